/*
 * One-method listener receiving the exit dialog's outcome as a boolean.
 */
package com.game.sdk.domain;

/**
 * 退出框回调，isYYSDKExit为true表示确认退出
 */
public interface OnExitCallBack {
    void exit(boolean isYYSDKExit);
}
