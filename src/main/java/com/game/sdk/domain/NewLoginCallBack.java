/*
 * Single-method callback; LoginActivity implements it to finish account login.
 */
package com.game.sdk.domain;

/**
 * 账号登录回调，失败时为null
 */
public interface NewLoginCallBack {
    void call(NewLoginBean bean);
}
