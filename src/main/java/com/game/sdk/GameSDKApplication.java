/*
 * Hands the Application to ContextManager as both app and global context, then sets
 * SDKAppService.applicationCheck to record that init ran.
 */
package com.game.sdk;

import android.app.Application;

import com.game.sdk.util.ContextManager;

/**
 * 接入方Application的onCreate中调用init，SDK才能登录
 */
public class GameSDKApplication {

    public static void init(Application application) {
        ContextManager.injectApplication(application);
        ContextManager.injectGlobalContext(application);
        SDKAppService.applicationCheck = true;
    }
}
