/*
 * String and stream helpers shared by NetTask and HTTPServer: UTF-8 byte conversion, building form
 * or query strings from a parameter map, and reading a whole stream as UTF-8 text.
 */
package com.dralato.release.net.newnet.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class NetTextUtils {

    public static byte[] getBytesUTF8(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    //拼接 GET 地址：url?key=value&key=value
    public static String getRqstUrl(String url, Map<String, String> params) {
        String query = getParamStr(params);
        // An empty map returns the URL untouched, with no stray '?'; "x" with {a=1} becomes
        // "x?a=1".
        return query.isEmpty() ? url : url + "?" + query;
    }

    //参数拼成 key=value&key=value，value 做 UTF-8 编码
    public static String getParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // '&' goes before every pair but the first, so {a=1, b=2} becomes a=1&b=2 in the
                // map's iteration order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as key= instead of the text null; keys are appended as
                // given, and values use form encoding, so "a b" becomes a+b.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String readString(InputStream in) throws IOException {
        // A null stream, which getErrorStream can return, yields null instead of throwing.
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // Closes the stream it was given once reading succeeds.
        in.close();
        // Bytes are buffered whole and decoded once, so a multi-byte character split across
        // 4096-byte reads is not broken.
        return out.toString("UTF-8");
    }
}
