package com.zenrotor.huounion.sdk.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the union SDK host's plug-in hook com.zenrotor.huounion.sdk.plugin.IApplicationListener:
 * the Application events the host hands on to the channel plug-in's ProxyApplication.
 */
public interface IApplicationListener {
    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Application application, Context context);

    void onProxyConfigurationChanged(Configuration configuration);
}
