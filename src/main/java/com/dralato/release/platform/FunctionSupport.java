/*
 * Holds platform capability flags as mutable statics; passCheckLogOut returns true when log-out is
 * supported, otherwise shows a not-supported notice through SDKUtils and returns false.
 */
package com.dralato.release.platform;

import android.app.Activity;

import com.dralato.release.util.SDKUtils;

public class FunctionSupport {
    public static boolean supportPayCloseCallback=true;//平台是否支持支付窗口关闭时的回调。布尔值。true、支持 false、不支持
    public static boolean supportLogOut=true;//平台是否支持注销登录的通知。布尔值true、支持 false、不支持
    public static boolean passCheckLogOut(Activity activity) {
        if (supportLogOut)
            return true;

        SDKUtils.showNotSupportLogOut(activity);
        return false;
    }
}
