/*
 * Success delivers a LogincallBack; failure delivers a LoginErrorMsg with code and message.
 */
package com.game.sdk.domain;

/**
 * 登录结果回调
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
