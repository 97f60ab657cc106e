/*
 * Three public string fields with no defaults; each stays null until assigned.
 */
package com.game.sdk.domain;

/**
 * 返回给游戏的登录结果，udtoken为cp token
 */
public class LogincallBack {
    public String username;
    public String userId;
    public String udtoken;
}
