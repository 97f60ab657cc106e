/*
 * Helpers that need an Activity: reading the app id string resource by name and showing a short
 * toast.
 */
package com.dralato.release.util;

import android.app.Activity;
import android.widget.Toast;

public class SDKUtils {
    //游戏在发行平台的 appId，取自应用资源 string/release_app_id
    public static String getAppId(Activity activity) {
        // Looked up by name at runtime; getIdentifier returns 0 when the resource is missing, and
        // getString(0) then throws.
        int id = activity.getResources().getIdentifier("release_app_id", "string", activity.getPackageName());
        return activity.getString(id);
    }

    public static void showNotSupportLogOut(Activity activity) {
        Toast.makeText(activity, "当前平台不支持注销登录", Toast.LENGTH_SHORT).show();
    }
}
