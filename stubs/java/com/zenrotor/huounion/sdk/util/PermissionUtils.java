package com.zenrotor.huounion.sdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.util.PermissionUtils: checks and asks through
 * ContextCompat/ActivityCompat on the game activity, for the asked permissions the manifest declares
 * (others cannot be granted and are left out). The game activity hands the answer back through
 * HuoUnionHelper.onRequestPermissionsResult.
 */
public class PermissionUtils {
    private static final int REQUEST_CODE = 0x4855;
    private static PermissionUtils pending;
    private final List<String> permissions;
    private FullCallback callback;

    private PermissionUtils(String... permissions) {
        this.permissions = declared(permissions);
    }

    public static boolean isGranted(String... permissions) {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        for (String permission : declared(permissions)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        pending = this;
        ActivityCompat.requestPermissions(HuoUnionSDK.getInstance().getContext(),
                permissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 申请结果：重新检查每一项，被拒且不再提示的记为永久拒绝。空结果是系统取消了这次申请（已有申请未答时
     * 再申请即如此），不算拒绝：仍等正在显示的那次申请的结果
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions) {
        PermissionUtils request = pending;
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (requestCode != REQUEST_CODE || permissions.length == 0 || request == null || activity == null) {
            return;
        }
        pending = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : request.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (request.callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            request.callback.onGranted(granted);
        } else {
            request.callback.onDenied(deniedForever, denied);
        }
    }

    private static List<String> declared(String... permissions) {
        List<String> list = new ArrayList<>();
        Activity activity = HuoUnionSDK.getInstance().getContext();
        try {
            String[] inManifest = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : permissions) {
                if (inManifest != null && Arrays.asList(inManifest).contains(permission)) {
                    list.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("读取清单权限失败:" + e);
        }
        return list;
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
