/*
 * Implements IApplicationListener with every callback empty, so application create, base-context
 * attach and configuration changes pass through with no channel work.
 */
package com.zenrotor.huounion.youxifanmix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenrotor.huounion.sdk.plugin.IApplicationListener;

/**
 * Application 生命周期代理，本渠道无需处理
 */
public class ProxyApplication implements IApplicationListener {

    @Override
    public void onProxyCreate(Application application) {

    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context context) {

    }


    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }
}
