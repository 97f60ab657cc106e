/*
 * Produces a device identifier string for the SDK. getIMEI wraps getIMEI_, which reads the
 * telephony device ID only when READ_PHONE_STATE is granted. If that result is null, blank, "0" or
 * "1", getIMEI_ falls back to getXjhuiIMEI, which builds a UUID from the hash codes of the
 * ANDROID_ID, the device ID and the SIM serial, and returns an empty string without the
 * permission. getMD5DeviceId and getSerialNumber form a further chain: device ID, then the
 * ro.serialno system property, then ANDROID_ID, hashed with MD5.
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 获取设备唯一码：IMEI
 */
public class IMEIGet {
    /**
     * Logs the identifier at error level before returning it, so the value appears in logcat on
     * every call.
     */
    public static String getIMEI(Context context) {
        String imei = getIMEI_(context);
        Log.e("DEJAVU getIMEI", "IEMI-> " + imei);
        return imei;
    }

    private static String getMD5DeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = tm.getDeviceId();
        // Tries the device ID, then the serial number, then ANDROID_ID; the chosen text is hashed
        // from its platform-default-charset bytes.
        if (TextUtils.isEmpty(szImei)) szImei = getSerialNumber();
        if (TextUtils.isEmpty(szImei)) {
            szImei = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return CryptoHelper.encryptMD5(szImei.getBytes());
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI_(Context context) {
        if (context == null) {
            return "";
        }

        String imei = "";
        // Without the permission imei stays empty, so the check below routes it to the fallback,
        // which then also returns an empty string.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") ==
                PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        }

        // Trimmed values "0" and "1" are treated the same as a missing ID.
        if (imei == null || "".equals(imei.trim()) || "0".equals(imei.trim()) || "1".equals(imei.trim())) {
            imei = getXjhuiIMEI(context);
        }

        return imei;
    }

    private static String getSerialNumber() {
        String serial = null;
        try {
            // android.os.SystemProperties is reached through reflection; any failure to find the
            // class or method, or to invoke it, is swallowed and null is returned.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
        }
        return serial;
    }

    //备用设备唯一码获取
    public static String getXjhuiIMEI(Context context) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") ==
                PackageManager.PERMISSION_GRANTED) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Concatenating with "" turns a null result into the text "null", so hashCode below is
            // never called on null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();

            androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The high 64 bits come from the ANDROID_ID hash; the low 64 bits put the device-ID
            // hash in the upper 32 bits, OR-ed with the SIM serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode()
                    << 32) | tmSerial.hashCode());


            if (!TextUtils.isEmpty(deviceUuid.toString())) {
                return deviceUuid.toString();
            } else {
                return getMD5DeviceId(context);
            }
        } else
            return "";
    }
}
