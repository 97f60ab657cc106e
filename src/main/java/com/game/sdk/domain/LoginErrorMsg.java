/*
 * Public code and message pair describing why a login failed.
 */
package com.game.sdk.domain;

/**
 * 登录失败信息
 */
public class LoginErrorMsg {
    public int code;
    public String msg;
}
