/*
 * Wraps android.util.Log for one tag fixed at creation. getInstance builds a new object on each
 * call, with no caching.
 */
package com.game.sdk.util;

import android.util.Log;

import com.game.sdk.BuildConfig;

/**
 * 按TAG打印日志，d只在调试包输出，e和business总是输出
 */
public class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil getInstance(String tag) {
        return new LogUtil(tag);
    }

    public void d(String msg) {
        // Concatenating with "" turns a null msg into the text "null".
        if (BuildConfig.DEBUG) Log.d(tag, "" + msg);
    }

    public void e(String msg) {
        Log.e(tag, "" + msg);
    }

    /**
     * 业务流程节点
     */
    public void business(String msg) {
        Log.i(tag, "[business] " + msg);
    }
}
