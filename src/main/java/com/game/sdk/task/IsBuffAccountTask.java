/*
 * Asks the checkmobile endpoint about a mobile number by giving BaseNetTask this task's URL, JSON
 * body, header map and parser. The callback is passed straight up to BaseNetTask.
 */
package com.game.sdk.task;

import com.game.sdk.bean.IsBuffAccountBean;
import com.game.sdk.domain.IBaseCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsBuffAccountTask extends BaseNetTask<IsBuffAccountBean> {

    private String mobile;
    private String token;

    public IsBuffAccountTask(IBaseCallBack<IsBuffAccountBean> callBack, String mobile, String token) {
        super(callBack);
        this.mobile = mobile;
        this.token = token;
    }

    @Override
    public String getUrl() {
        return "https://api.sdk.example/sdkapi/apiv2/checkmobile";
    }

    @Override
    public String getParams() {
        // The body holds only the mobile; the token goes in the header map instead. If the put
        // fails, the method returns null in place of a body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IsBuffAccountBean parse(String jsonString) throws JSONException {
        return IsBuffAccountBean.parse(jsonString);
    }

    @Override
    public Map<String, String> getHeader() {
        // The map holds a single entry, the token under the key "token".
        HashMap<String, String> map = new HashMap<>(4);
        map.put("token", token);
        return map;
    }
}
