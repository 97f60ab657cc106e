/*
 * Turns a raw response string into a JSON object and routes it: an empty string reports ERROR_NET,
 * unparsable text reports ERROR_JSON_PARSE, a "code" of 0 calls onSuccess with the object, and any
 * other code calls onFail with the "msg" text. Subclasses may override codeOk and getRespMsg.
 */
package com.dralato.release.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json请求回调
 */
public abstract class JsonCallback implements IHttpResponse {

    public static final String ERROR_NET = "网络异常";
    public static final String ERROR_JSON_PARSE = "数据解析异常";
    private static final int CODE_OK = 0;
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";

    @Override
    public void response(String response) {
        if (TextUtils.isEmpty(response)) {
            onFail(ERROR_NET);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (codeOk(json)) {
                onSuccess(json);
            } else {
                onFail(getRespMsg(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(ERROR_JSON_PARSE);
        }
    }

    public boolean codeOk(JSONObject bean) {
        // optInt yields 0 when "code" is absent or not numeric, so such a response counts as
        // success.
        int code = bean.optInt(KEY_CODE);
        return code == CODE_OK;
    }

    public String getRespMsg(JSONObject bean) {
        return bean.optString(KEY_MSG);
    }

    public abstract void onSuccess(JSONObject json);

    public abstract void onFail(String error);
}
