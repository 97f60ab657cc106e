/*
 * Adapter that lets callers override two plain hooks instead of JsonCallback's methods; both hooks
 * have empty bodies, so an unoverridden outcome is silently ignored.
 */
package com.dralato.release.net;

import org.json.JSONObject;

/**
 * Json请求结果：code 为 0 时 requestSuccess，否则 requestError(msg)，解析规则同 JsonCallback
 */
public class JsonResponse extends JsonCallback {

    @Override
    public void onSuccess(JSONObject json) {
        requestSuccess(json);
    }

    @Override
    public void onFail(String error) {
        requestError(error);
    }

    public void requestSuccess(JSONObject object) {
    }

    public void requestError(String msg) {
    }
}
