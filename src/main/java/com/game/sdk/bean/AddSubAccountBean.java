/*
 * Turns a server reply to an add-sub-account request into a bean. The status code and message
 * always go to BaseBean, and only a code of 0 fills the phone token, the list of user names and a
 * map from each user name to a LoginUserDataBean built from that entry's game name. For any other
 * code those three fields stay null, so callers should check the code before reading them.
 */
package com.game.sdk.bean;

import com.game.sdk.domain.LoginUserDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className：AddSubAccountBean
 * @description：添加子账号
 */
public class AddSubAccountBean extends BaseBean {
    private String phoneToken;
    public List<String> userNames;
    public HashMap<String,LoginUserDataBean> gameInfoMap;
    public AddSubAccountBean(int code, String message) {
        super(code, message);
    }

    public static AddSubAccountBean parse(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        // A missing "code" defaults to 1, so a reply without one counts as unsuccessful and the
        // data block is never read.
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        AddSubAccountBean bean = new AddSubAccountBean(code, message);
        if(code==0){
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            bean.phoneToken = dataJsonObject.optString("phoneToken");
            JSONArray userNamesJsonArray = dataJsonObject.optJSONArray("userNames");
            // The 5 is only the starting capacity; the list grows to hold every name in the array,
            // in the server's order.
            bean.userNames = new ArrayList<>(5);
            for (int i = 0; i < userNamesJsonArray.length(); i++) {
                String userName = userNamesJsonArray.optString(i);
                bean.userNames.add(userName);
            }
            JSONArray infoJsonArray  = dataJsonObject.optJSONArray("userDataList");
            HashMap<String,LoginUserDataBean> loginUserDatas = new HashMap<>();
            // An entry that is not a JSON object throws inside the try, is logged and skipped, so
            // the map can hold fewer entries than the array; a repeated user name keeps the game
            // name of its last entry.
            for(int i=0; i<infoJsonArray.length(); i++) {
                try {
                    JSONObject info = infoJsonArray.getJSONObject(i);
                    LoginUserDataBean userDataBean = new LoginUserDataBean(info.optString("gameName"));
                    loginUserDatas.put(info.optString("userName"),userDataBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            bean.gameInfoMap = loginUserDatas;
        }
        return bean;
    }

    public String getPhoneToken() {
        return phoneToken;
    }
}
