/*
 * Single logging point; every message goes out at error level through android.util.Log.
 */
package com.dralato.release.util;

import android.util.Log;

public class SDKLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
