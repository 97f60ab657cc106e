/*
 * Holds a response's numeric code and message; both fields are public and mutable.
 */
package com.game.sdk.bean;

/**
 * 接口返回的基础bean，code为0表示成功
 */
public class BaseBean {
    public int code;
    public String message;

    public BaseBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
