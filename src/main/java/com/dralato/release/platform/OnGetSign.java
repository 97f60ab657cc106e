/*
 * Single-method callback whose only argument is the signature string.
 */
package com.dralato.release.platform;

/**
 * 取到支付签名
 */
public interface OnGetSign {
    void get(String sign);
}
