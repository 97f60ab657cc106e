/*
 * Application subclass whose only job is to forward process creation to the SDK singleton, so the
 * platform layer starts before any activity.
 */
package com.dralato.release;

import android.app.Application;

/**
 * 应用入口，把创建事件交给平台（平台sdk在此初始化）
 */
public class YYApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YYReleaseSDK.getInstance().onAppCreate(this);
    }
}
