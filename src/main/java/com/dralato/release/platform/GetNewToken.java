/*
 * Parses a JSON reply made of code, message and data, where data holds token, userid and username,
 * into string fields; isSuc treats code "0" as success. Each field is read with opt and joined to
 * "", so an absent key becomes the text "null" rather than a Java null.
 */
package com.dralato.release.platform;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewToken {
    private String code;
    private String message;
    private NewData data;

    public GetNewToken(String jsn) {
        // If jsn is not a JSON object the exception is only printed, and code, message and data
        // stay null; isSuc then returns false because null never equals "0".
        try {
            JSONObject j = new JSONObject(jsn);
            code = "" + j.opt("code");
            message = "" + j.opt("message");
            // The data value is turned back into text and parsed again by NewData; a missing or
            // non-object value makes that parse fail, leaving NewData's fields null.
            data = new NewData("" + j.opt("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public NewData getData() {
        return data;
    }

    public void setData(NewData data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuc() {
        return TextUtils.equals("0", code);
    }

    public class NewData {
        private String token;
        private String userid;
        private String username;

        public NewData(String jsn) {
            try {
                JSONObject j = new JSONObject(jsn);
                token = "" + j.opt("token");
                userid = "" + j.opt("userid");
                username = "" + j.opt("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
