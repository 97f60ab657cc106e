package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 防沉迷修改页面回传的结果 {"code":0,"msg":"!2","data":"!!@@"}
 */
public class ChangeAntiAddictionBean extends BaseBean {
    private String cpToken;

    public ChangeAntiAddictionBean(int code, String message) {
        super(code, message);
    }

    /**
     * A missing code counts as failure (1). The token is "data"; without it "msg" carries it.
     */
    public static ChangeAntiAddictionBean parse(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        // A missing or non-numeric code gives 1, so the bean reads as failed.
        int code = jsonObject.optInt("code", 1);
        // A missing msg gives an empty string, not null.
        String message = jsonObject.optString("msg");
        ChangeAntiAddictionBean bean = new ChangeAntiAddictionBean(code, message);
        // Falls back to message only when "data" is absent. An empty "data" value stays empty.
        bean.cpToken = jsonObject.optString("data", message);
        return bean;
    }

    public String getCpToken() {
        return cpToken;
    }
}
