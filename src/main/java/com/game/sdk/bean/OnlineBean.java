/*
 * Parses an online-duration reply. The code defaults to 1 when absent, and only a code of 0 reads
 * the status and warning text from "data". Otherwise status stays 0 and warnText stays null. The
 * setters let callers overwrite both after parsing.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 在线时长相关的bean
 */
public class OnlineBean extends BaseBean {
    private int status;
    private String warnText; //服务器返回的警告消息

    public OnlineBean(int code, String message) {
        super(code, message);
    }

    public static OnlineBean parse(String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        OnlineBean bean = new OnlineBean(code, message);
        if (code == 0) {
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            // Within a code-0 reply, a missing "status" reads as 0 and a missing "warnText" as "",
            // so success never leaves warnText null.
            bean.status = dataJsonObject.optInt("status");
            bean.warnText = dataJsonObject.optString("warnText");
        }
        return bean;
    }

    public int getStatus() {
        return status;
    }

    public String getWarnText() {
        return warnText;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWarnText(String warnText) {
        this.warnText = warnText;
    }
}
