/*
 * Generic result callback: a typed value on success, a message string on failure.
 */
package com.game.sdk.domain;

/**
 * 网络请求的通用回调
 */
public interface IBaseCallBack<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
