package com.zenrotor.huounion.sdk.util;

import android.util.Log;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.util.LogUtils; hands on to android.util.Log.
 * The game switches it with the last argument of HuoUnionHelper.init.
 */
public class LogUtils {
    private static final String TAG = "HuoUnion";
    public static boolean showLog = true;

    public static void d(String msg) {
        if (showLog) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (showLog) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (showLog) Log.e(TAG, msg);
    }
}
