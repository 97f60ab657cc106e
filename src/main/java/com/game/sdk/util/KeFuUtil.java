/*
 * Launches other apps for support contact, sharing and store pages, and reports missing apps with
 * toasts. Installation checks go through isAppAvailable, and every launch goes through start,
 * which turns a failed startActivity into false so callers can fall back or toast instead of
 * crashing. Several public methods are thin aliases of others.
 */
package com.game.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.game.sdk.provider.GameFileProvider;

import java.io.File;

/**
 * 客服、第三方应用相关工具
 */
public class KeFuUtil {
    private static final String WX = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * chars, or an empty string on failure.
     */
    public static String stringToMD5(String s) {
        return CryptoHelper.encryptMD5(s.getBytes());
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        try {
            // Any lookup error, not only a missing package, is reported as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same check as isAppAvailable, kept under another name.
     */
    public static boolean isContainsPackageName(Context context, String packageName) {
        return isAppAvailable(context, packageName);
    }

    public static boolean isWeixinAvilible(Context context) {
        return isAppAvailable(context, WX);
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isAppAvailable(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isBuffAvailable(Context context) {
        return JumpKit.isBuffAvailable(context);
    }

    public static void openBuffApp(Context context) {
        JumpKit.openBuffApp(context);
    }

    /**
     * 在Buff中打开指定游戏的详情页
     */
    public static void openBuffGameInfoActivity(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(Constants.BUFF_PACKAGE_NAME);
        // If no activity in that package handles the market Uri, the app is opened instead.
        if (!start(context, intent)) openBuffApp(context);
    }

    public static void initQQ(Context context, String qq) {
        if (!isAppAvailable(context, QQ)) {
            ToastUtils.showToast(context, "请先安装手机QQ");
            return;
        }
        // Skips the launch with a toast when the QQ package is missing; a failed launch is silent.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
    }

    /**
     * 复制微信号后打开微信
     */
    public static void initWeChat(Context context, String wechat) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is set before the install check, so the ID is copied even when the app is
        // missing.
        cm.setPrimaryClip(ClipData.newPlainText(null, wechat));
        if (!isAppAvailable(context, WX)) {
            ToastUtils.showToast(context, "微信号已复制，请先安装手机微信");
            return;
        }
        ToastUtils.showToast(context, "微信号已复制，请在微信中搜索添加");
        openApp(context, WX);
    }

    public static void initPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package without a launchable activity gives a null intent and the same toast as a
        // failed launch.
        if (intent == null || !start(context, intent)) {
            ToastUtils.showToast(context, "未安装该应用");
        }
    }

    public static void openAppForPackageName(Context context, String packageName) {
        openApp(context, packageName);
    }

    public static void openAppActivity(Context context, String packageName, String activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activity));
        if (!start(context, intent)) {
            ToastUtils.showToast(context, "未安装该应用");
        }
    }

    public static void shareToQQFriend(Context context, String path) {
        shareImage(context, new File(path), QQ, "com.tencent.mobileqq.activity.JumpActivity", "请先安装手机QQ");
    }

    public static void shareToWxFriend(Context context, String path) {
        shareImage(context, new File(path), WX, "com.tencent.mm.ui.tools.ShareImgUI", "请先安装手机微信");
    }

    public static void shareToTimeLine(Context context, File file) {
        shareImage(context, file, WX, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "请先安装手机微信");
    }

    private static void shareImage(Context context, File file, String pkg, String cls, String notInstalled) {
        if (!isAppAvailable(context, pkg)) {
            ToastUtils.showToast(context, notInstalled);
            return;
        }
        // Checks run in order: app installed, then file exists; each failure shows its own toast.
        if (!file.exists()) {
            ToastUtils.showToast(context, "分享的图片不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(pkg, cls));
        intent.setType("image/*");
        // The content Uri from GameFileProvider with the read-grant flag lets the receiving app
        // open the file.
        intent.putExtra(Intent.EXTRA_STREAM, GameFileProvider.getUriForFile(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A failed share launch is ignored silently.
        start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
