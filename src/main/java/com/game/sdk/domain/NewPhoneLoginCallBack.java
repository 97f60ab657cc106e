/*
 * Single-method callback; LoginQuickActivity implements it to route to sub-account selection.
 */
package com.game.sdk.domain;

/**
 * 手机号登录回调，失败时为null
 */
public interface NewPhoneLoginCallBack {
    void call(NewPhoneLoginBean bean);
}
