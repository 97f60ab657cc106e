/*
 * Parses the SDK init reply. On code 0 it reads the online time and tip link from "data" and also
 * writes the tip link into the static SDKAppService.tipLink, so parsing changes shared state as
 * well as building the bean.
 */
package com.game.sdk.bean;

import com.game.sdk.SDKAppService;

import org.json.JSONObject;

public class InitBean extends BaseBean {
    private int onlineTime;

    private String tipLink;


    public InitBean(int code, String message) {
        super(code, message);
    }

    public static InitBean parse(String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        InitBean bean = new InitBean(code, message);
        if (code == 0) {
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            bean.onlineTime = dataJsonObject.optInt("onlineTime");
            bean.tipLink = dataJsonObject.optString("tipLink");
            // Each successful parse overwrites the shared value with this reply's link, even when
            // the reply left it empty ("").
            SDKAppService.tipLink = bean.tipLink;
        }
        return bean;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

}
