/*
 * Parses a login reply into a Serializable bean with a code, a message and an optional
 * NewLoginData. That data holds the tokens, the game user name and id, and two status flags. The
 * String overload returns null for empty input or malformed JSON, logging the JSONException, and
 * otherwise hands off to the JSONObject overload. That overload returns null only for a null
 * object. When there is no "data" object, the bean comes back with data null, and toString prints
 * that as "null".
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginBean implements Serializable {
    private int code;
    private String message;
    private NewLoginData data;

    public NewLoginBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public NewLoginBean(int code, String message, NewLoginData data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static NewLoginBean parseJson(String response) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the JSONObject
        // constructor.
        if (TextUtils.isEmpty(response)) return null;
        try {
            JSONObject responseObject = new JSONObject(response);
            return parseJson(responseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static NewLoginBean parseJson(JSONObject responseObject) {
        if (responseObject == null) return null;
        // Here a missing code defaults to 0, not 1 as in the BaseBean parsers, so a reply with no
        // "code" field reads as code 0.
        int code = responseObject.optInt("code");
        String message = responseObject.optString("message");
        NewLoginBean mLoginBean = new NewLoginBean(code, message);
        JSONObject dataObject = responseObject.optJSONObject("data");
        // Returning early keeps data null, so callers must null-check getData() even when the code
        // looks successful.
        if (dataObject == null) {
            return mLoginBean;
        }
        NewLoginData mLoginData = new NewLoginData();
        String token = dataObject.optString("token");
        String cpToken = dataObject.optString("cpToken");
        String gameUsername = dataObject.optString("gameUsername");
        String gameUserid = dataObject.optString("gameUserid");
        // closeStatus defaults to 1 when absent while popupStatus defaults to 0; every string
        // field defaults to "" rather than null.
        int closeStatus = dataObject.optInt("closeStatus", 1);
        int popupStatus = dataObject.optInt("popupStatus");
        mLoginData.setToken(token);
        mLoginData.setCpToken(cpToken);
        mLoginData.setGameUsername(gameUsername);
        mLoginData.setGameUserid(gameUserid);
        mLoginData.setCloseStatus(closeStatus);
        mLoginData.setPopupStatus(popupStatus);
        mLoginBean.setData(mLoginData);
        return mLoginBean;
    }

    public int getCode() {
        return code;
    }

    public NewLoginData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(NewLoginData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Guards against a null data so that printing a bean built by the two-argument
        // constructor, or from a reply without "data", does not fail.
        String dataStr = "null";
        if (data != null) {
            dataStr = data.toString();
        }
        return "NewLoginBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + dataStr +
                '}';
    }

    /**
     * Plain holder filled field by field by parseJson. Because it is Serializable, it can travel
     * together with its enclosing bean.
     */
    public static class NewLoginData implements Serializable {
        private String token;
        private String cpToken;
        private String gameUsername;
        private String gameUserid;
        private int closeStatus;
        private int popupStatus;

        public int getCloseStatus() {
            return closeStatus;
        }

        public String getCpToken() {
            return cpToken;
        }

        public String getGameUserid() {
            return gameUserid;
        }

        public String getGameUsername() {
            return gameUsername;
        }

        public int getPopupStatus() {
            return popupStatus;
        }

        public String getToken() {
            return token;
        }

        public void setCloseStatus(int closeStatus) {
            this.closeStatus = closeStatus;
        }

        public void setCpToken(String cpToken) {
            this.cpToken = cpToken;
        }

        public void setGameUserid(String gameUserid) {
            this.gameUserid = gameUserid;
        }

        public void setGameUsername(String gameUsername) {
            this.gameUsername = gameUsername;
        }

        public void setPopupStatus(int popupStatus) {
            this.popupStatus = popupStatus;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return "NewLoginData{" +
                    "token='" + token + '\'' +
                    ", cpToken='" + cpToken + '\'' +
                    ", gameUsername='" + gameUsername + '\'' +
                    ", gameUserid='" + gameUserid + '\'' +
                    ", closeStatus=" + closeStatus +
                    ", popupStatus=" + popupStatus +
                    '}';
        }
    }
}
