package com.zenrotor.huounion.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.util.MaterialDialogUtil, drawn with the
 * system AlertDialog.
 */
public class MaterialDialogUtil {
    /** 提示缺少权限，可去应用设置页开启 */
    public static void showAppSettingDialog(final Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(msg)
                .setPositiveButton("去设置", (dialog, which) -> context.startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()))))
                .setNegativeButton("取消", null)
                .show();
    }
}
