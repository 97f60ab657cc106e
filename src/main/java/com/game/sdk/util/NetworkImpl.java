/*
 * Reads connectivity state from ConnectivityManager's active network, and the Wi-Fi MAC address
 * from WifiManager.
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态工具
 */
public class NetworkImpl {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service is unavailable, and callers treat that as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkConneted(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：0无网络 1WIFI 2移动网络 3其他
     */
    public static String getNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is still connecting counts as "0".
        if (info == null || !info.isConnected()) return "0";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "1";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "2";
        // Any other connected type, such as Ethernet or Bluetooth, gives "3".
        return "3";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // A null address or any exception, such as a missing WifiManager, gives an empty
            // string rather than null.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
