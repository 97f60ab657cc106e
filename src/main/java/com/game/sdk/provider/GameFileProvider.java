/*
 * A FileProvider subclass that, on creation, stores its Context in a static field and passes it to
 * GameSDKApi.onProviderCreate before the support-library setup runs. Static helpers check, on
 * Android 7.0 and later, that this class is declared with the authority package name plus
 * ".sdkinsapk". They show a delayed toast from check when that fails and the SDK enables error
 * toasts, and they build content URIs with that same authority.
 */
package com.game.sdk.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;

import java.io.File;

public class GameFileProvider extends FileProvider {
    private static final String TAG = "GameFileProvider";

    @SuppressLint("StaticFieldLeak")
    static Context sContext;

    @Override
    public boolean onCreate() {
        Log.e(TAG, "onCreate() called");
        sContext = getContext();
        GameSDKApi.onProviderCreate(sContext);
        return super.onCreate();
    }

    public static void check(final Activity activity) {
        boolean isFine = checkFileProvider(activity);
        if (GameSDKApi.isShowFileProviderErrorToast()) {
            if (!isFine) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created inside runOnUiThread, so it binds to the main
                        // looper and shows the toast about 10 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "-" + TAG + "的authorities未按照规定配置-", Toast.LENGTH_LONG).show();
                            }
                        }, 10);
                    }
                });
            }
        }
    }

    /**
     * Always true below Android 7.0. From 7.0 on, it is true only when the declared authority
     * equals the expected string exactly. For example, package com.x.game needs
     * com.x.game.sdkinsapk. An entry with several authorities fails, because pi.authority then
     * holds them all separated by semicolons. A missing component also gives false.
     */
    public static boolean checkFileProvider(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ComponentName componentName = new ComponentName(context, GameFileProvider.class);
            try {
                ProviderInfo pi = context.getPackageManager().getProviderInfo(componentName, PackageManager.GET_META_DATA);
                if (pi == null) {
                    return false;
                }
                if (TextUtils.equals(pi.authority, getAuthorityFullName(context))) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            return false;
        }
        return true;
    }

    public static String getAuthorityFullName(Context context) {
        return context.getPackageName() + ".sdkinsapk";
    }

    public static Uri getUriForFile(Context context, File file) {
        // Uses the same authority that checkFileProvider verifies against the manifest.
        return getUriForFile(context, getAuthorityFullName(context), file);
    }
}
