/*
 * Captures OS, device and app fields. The platform fields come from Build, and the package fields
 * come from the activity held by HuoUnionSDK.
 */
package com.zenrotor.h5app.model;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/**
 * 应用与设备环境，序列化后附在 UserAgent 的 "#data=" 后面供页面读取
 */
public class H5AppEnvironment {
    private String os = "android";
    private String os_version = Build.VERSION.RELEASE;
    private String brand = Build.BRAND;
    private String model = Build.MODEL;
    private String package_name;
    private String version_name;

    public H5AppEnvironment() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        // Without that activity, package_name and version_name stay null.
        if (activity == null) {
            return;
        }
        package_name = activity.getPackageName();
        try {
            version_name = activity.getPackageManager().getPackageInfo(package_name, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
