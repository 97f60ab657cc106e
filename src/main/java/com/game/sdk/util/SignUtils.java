/*
 * Digests the first signing certificate of a package, MD5 through getSign and SHA-1 through
 * getSHA1. Both default to the app's own package.
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 应用签名证书的MD5/SHA1，取不到时返回空字符串
 */
public class SignUtils {

    public static String getSign(Context context) {
        return getSign(context, context.getPackageName());
    }

    public static String getSign(Context context, String packageName) {
        return certDigest(context, packageName, "MD5");
    }

    public static String getSHA1(Context context) {
        return getSHA1(context, context.getPackageName());
    }

    public static String getSHA1(Context context, String packageName) {
        return certDigest(context, packageName, "SHA-1");
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static String certDigest(Context context, String packageName, String algorithm) {
        try {
            Signature[] signs = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; a missing or empty array gives "".
            if (signs == null || signs.length == 0) return "";
            // The algorithm name is passed straight to CryptoHelper.digest.
            return CryptoHelper.digest(algorithm, signs[0].toByteArray());
        } catch (Exception e) {
            // An unknown package or any failure while digesting also returns "".
            return "";
        }
    }
}
