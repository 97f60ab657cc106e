/*
 * Routes in-app jump requests by a numeric type. Types 2–4 open a path under a fixed SDK web host
 * in FloatWebActivity, type 5 launches a URI-scheme intent only when one particular package is
 * installed, and type 6 opens the given URL unchanged in FloatWebActivity. Package presence is
 * checked by scanning the installed package list, which openBuffApp also uses before either
 * launching that package or showing a toast.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.game.sdk.ui.mainUI.FloatWebActivity;

import java.util.List;

/***
 * 跳转工具
 */
public class JumpKit {
    public static boolean isBuffAvailable(Context context) {
        // Scans the whole installed package list on every call; flags 0 asks only for basic info,
        // which is enough for packageName.
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                if (pn.equals("com.anjiu.buff")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void jump(Activity activity, int appJumpType, String appJumpContent) {
        // Types outside 2–6 are ignored.
        switch (appJumpType) {
            case 2:
            case 3:
            case 4:
                if (activity != null) {
                    FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("false");
                    // appJumpContent is appended directly to the host, so it must carry its own
                    // leading slash.
                    FloatWebActivity.jump(activity, "https://sdk4.gamesdk.example" + appJumpContent, settings, true);
                }
                break;
            case 5:
                jumpBuffWithScheme(activity, appJumpContent);
                break;
            case 6:
                FloatWebActivity.jump(activity, appJumpContent, FloatWebActivity.Settings.create().orientation("s"), false);
                break;
        }
    }

    /***
     * 跳转其他app
     */
    public static void jumpAppWithScheme(Activity activity, String schemeUrl) {
        if (activity == null) {
            return;
        }
        try {
            // URI_INTENT_SCHEME accepts intent: URIs as well as plain scheme URIs. Adding
            // BROWSABLE and clearing the component limits the result to activities that accept
            // browsable links rather than one named component. Parse errors and a missing handler
            // are caught and only logged.
            Intent intent = Intent.parseUri(schemeUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 跳转buff
     */
    public static void jumpBuffWithScheme(Activity activity, String schemeUrl) {
        if (isBuffAvailable(activity)) {
            jumpAppWithScheme(activity, schemeUrl);
        }
    }

    public static void openBuffApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (isBuffAvailable(context)) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity.
            context.startActivity(packageManager.getLaunchIntentForPackage("com.anjiu.buff"));
        } else {
            DialogUtil.toast(context, "没有安装buff应用app");
        }
    }
}
