/*
 * Parses the reply for the floating-window message. The code defaults to 1 when absent, and only a
 * code of 0 copies the icon, link, show status, tips and type out of "data". The getters expose
 * these values, and the show status is reduced to a boolean.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className：FloatMessageBean
 * @description：浮窗全部消息
 */
public class FloatMessageBean extends BaseBean {
    private String iconUrl;
    private String linkUrl;
    private String showStatus;
    private String tips;
    private String type;
    private static final String STATUS_SHOW = "1";

    public FloatMessageBean(int code, String message) {
        super(code, message);
    }

    public static FloatMessageBean parse(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        FloatMessageBean bean = new FloatMessageBean(code, message);
        if (code == 0) {
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            bean.iconUrl = dataJsonObject.optString("iconUrl");
            bean.linkUrl = dataJsonObject.optString("linkUrl");
            bean.showStatus = dataJsonObject.optString("showStatus");
            bean.tips = dataJsonObject.optString("tips");
            bean.type = dataJsonObject.optString("type");
        }
        return bean;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * True only when the server sent exactly the string "1"; for example "0" or "" give false.
     * showStatus is set only by a parse that saw code 0.
     */
    public boolean getShowStatus() {
        return showStatus.equals(STATUS_SHOW);
    }

    public String getTips() {
        return tips;
    }

    public String getType() {
        return type;
    }
}
