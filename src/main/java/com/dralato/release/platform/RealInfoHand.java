/*
 * Keeps one static anti-addiction handler; register replaces any earlier one, and
 * changeAntiAddiction forwards the activity and callback to it, doing nothing, with back never
 * called, when none is registered.
 */
package com.dralato.release.platform;

import android.app.Activity;

import com.dralato.release.inter.StringCallBack;

public class RealInfoHand {
    private static OnChangeAntiAddiction sAddiction;


    public static void changeAntiAddiction(Activity activity, StringCallBack back) {
        if (sAddiction != null) {
            sAddiction.changeAntiAddiction(activity, back);
        }
    }

    //注册功能
    public static void register(OnChangeAntiAddiction onAntiAddiction) {
        sAddiction = onAntiAddiction;
    }

    public interface OnChangeAntiAddiction {
        void changeAntiAddiction(Activity activity, StringCallBack back);
    }
}
