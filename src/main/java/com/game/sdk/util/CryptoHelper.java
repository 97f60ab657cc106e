/*
 * Hashes bytes with a named MessageDigest algorithm and renders the result as lowercase hex.
 */
package com.game.sdk.util;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class CryptoHelper {

    /**
     * MD5，返回32位小写十六进制
     */
    public static String encryptMD5(byte[] data) {
        return digest("MD5", data);
    }

    static String digest(String algorithm, byte[] data) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF makes negative bytes print as two digits, e.g. -1 gives ff.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown algorithm or other failure returns an empty string.
            return "";
        }
    }
}
