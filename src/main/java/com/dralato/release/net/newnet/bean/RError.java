/*
 * Failure value pairing a key with an integer code; key "x" with code 404 prints as RError{x=404}.
 */
package com.dralato.release.net.newnet.bean;

/**
 * 请求失败：只带 http 状态码，-1 为网络异常
 */
public class RError {
    private final String key;
    private final int code;

    public RError(String key, int code) {
        this.key = key;
        this.code = code;
    }

    @Override
    public String toString() {
        return "RError{" + key + "=" + code + "}";
    }
}
