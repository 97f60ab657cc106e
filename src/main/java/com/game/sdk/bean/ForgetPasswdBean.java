/*
 * Mutable holder for the account details a password-recovery response carries, filled through
 * setters. Only code, email, mobile and message have getters; userid, username, popupWindow and
 * popupWindowType can be set but not read back through this class.
 */
package com.game.sdk.bean;

/**
 * 找回密码返回的账号信息
 */
public class ForgetPasswdBean {
    private int code;
    private String email;
    private String userid;
    private String mobile;
    private String username;
    private String message;
    private String popupWindow;
    /**
     * Defaults to 0 until set.
     */
    private int popupWindowType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPopupWindow(String popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setPopupWindowType(int popupWindowType) {
        this.popupWindowType = popupWindowType;
    }
}
