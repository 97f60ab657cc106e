package com.dralato.release.inter;

/**
 * Two-outcome callback used by YYReleaseSDK.changeAntiAddiction: a result string on success, a
 * message on failure.
 */
public interface StringCallBack {
    void onSuccess(String result);

    void onFail(String msg);
}
