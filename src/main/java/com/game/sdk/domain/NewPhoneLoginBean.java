/*
 * Parses a phone-login reply into a Serializable bean with a code, a message and a
 * NewPhoneLoginData. That data holds the phone token, the list of user names and a map from user
 * name to LoginUserDataBean. The String overload returns null for empty input or malformed JSON
 * and logs the exception; otherwise it hands off to the JSONObject overload. That overload returns
 * null only for a null object, and leaves data null when "data" is not an object.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPhoneLoginBean implements Serializable {
    private int code;
    private String message;
    private NewPhoneLoginData data;

    public NewPhoneLoginBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static NewPhoneLoginBean parseJson(String response) {
        if (TextUtils.isEmpty(response)) return null;
        try {
            JSONObject responseObject = new JSONObject(response);
            return parseJson(responseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing code defaults to 0. A missing "userNames" or "userDataList" array gives an empty
     * list or map.
     */
    public static NewPhoneLoginBean parseJson(JSONObject responseObject) {
        if (responseObject == null) return null;
        int code = responseObject.optInt("code");
        String message = responseObject.optString("message");
        NewPhoneLoginBean mPhoneLoginBean = new NewPhoneLoginBean(code, message);
        JSONObject dataObject = responseObject.optJSONObject("data");
        if (dataObject == null) {
            return mPhoneLoginBean;
        }
        // The token is read from the key "phoneToken" and is "" when absent.
        String token = dataObject.optString("phoneToken");
        JSONArray nameArray = dataObject.optJSONArray("userNames");
        JSONArray userDataArray = dataObject.optJSONArray("userDataList");
        HashMap<String,LoginUserDataBean> loginUserDatas = new HashMap<>();
        // Putting the null check in the loop condition means a missing array just skips the loop.
        // Entries that are not objects are logged and skipped, and a repeated user name keeps the
        // last entry's game name.
        for(int i=0; userDataArray != null && i<userDataArray.length(); i++) {
            try {
                JSONObject info = userDataArray.getJSONObject(i);
                LoginUserDataBean bean = new LoginUserDataBean(info.optString("gameName"));
                loginUserDatas.put(info.optString("userName"),bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayList<String> usernames = new ArrayList<>();
        // Treating a missing array as length 0 means usernames is never null, only empty.
        int namesLength = nameArray == null ? 0 : nameArray.length();
        if (namesLength > 0) {
            for (int i = 0; i < namesLength; i++) {
                usernames.add(nameArray.optString(i));
            }
        }
        // The constructor takes the names first and the token second, which is a different order
        // from the fields above.
        NewPhoneLoginData mPhoneLoginData = new NewPhoneLoginData(usernames, token,loginUserDatas);
        mPhoneLoginBean.setData(mPhoneLoginData);
        return mPhoneLoginBean;
    }

    public int getCode() {
        return code;
    }

    public NewPhoneLoginData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(NewPhoneLoginData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        String dataStr = "null";
        if (data != null) {
            dataStr = data.toString();
        }
        return "NewPhoneLoginBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + dataStr +
                '}';
    }

    /**
     * userDataMap is public and has no getter or setter, and toString leaves it out, so logs show
     * only the names and the token.
     */
    public static class NewPhoneLoginData implements Serializable {
        private String phoneToken;
        private ArrayList<String> usernames;
        public HashMap<String,LoginUserDataBean> userDataMap;

        /**
         * Stores the given list and map objects directly, so later changes made through either
         * reference show up in both places.
         */
        public NewPhoneLoginData(ArrayList<String> usernames, String phoneToken,HashMap<String,LoginUserDataBean> userDataMap) {
            this.usernames = usernames;
            this.phoneToken = phoneToken;
            this.userDataMap = userDataMap;
        }

        public String getPhoneToken() {
            return phoneToken;
        }

        public ArrayList<String> getUsernames() {
            return usernames;
        }

        public void setPhoneToken(String phoneToken) {
            this.phoneToken = phoneToken;
        }

        public void setUsernames(ArrayList<String> usernames) {
            this.usernames = usernames;
        }

        @Override
        public String toString() {
            return "NewPhoneLoginData{" +
                    "usernames=" + usernames +
                    ", phoneToken='" + phoneToken + '\'' +
                    '}';
        }
    }
}
