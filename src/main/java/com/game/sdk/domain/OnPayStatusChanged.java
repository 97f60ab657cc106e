/*
 * Single-method listener receiving each payment status as a PayResult.
 */
package com.game.sdk.domain;

/**
 * 支付状态回调
 */
public interface OnPayStatusChanged {
    void onPayStatusChanged(PayResult result);
}
