/*
 * Immutable wrapper around a successful response's text; getData returns it unchanged.
 */
package com.dralato.release.net.newnet.bean;

/**
 * 请求成功的返回内容
 */
public class RResult {
    private final String data;

    public RResult(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
