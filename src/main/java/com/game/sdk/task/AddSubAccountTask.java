/*
 * Posts a mobile number and phone token to the account-binding endpoint through BaseNetTask and
 * parses the reply into an AddSubAccountBean. The base class then routes the result to the
 * callback.
 */
package com.game.sdk.task;

import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubAccountTask extends BaseNetTask<AddSubAccountBean> {
    private String mobile;
    private String phoneToken;

    public AddSubAccountTask(String mobile, String phoneToken, IBaseCallBack<AddSubAccountBean> callBack) {
        super(callBack);
        this.mobile = mobile;
        this.phoneToken = phoneToken;
    }

    @Override
    public String getParams() {
        JSONObject object = new JSONObject();
        try {
            // A null mobile or phoneToken leaves that key out of the body, because JSONObject.put
            // with a null value removes the mapping.
            object.put("mobile", mobile);
            object.put("phoneToken", phoneToken);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null body is returned only if building the JSON fails.
        return null;
    }

    @Override
    public String getUrl() {
        return "https://sdkapi.gamesdk.example/sdkapi/apiv2/bindingaccout";
    }

    @Override
    public AddSubAccountBean parse(String result) throws JSONException {
        return AddSubAccountBean.parse(result);
    }


}
