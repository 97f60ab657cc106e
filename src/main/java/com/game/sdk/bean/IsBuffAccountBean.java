/*
 * Parses whether the current account is a buff account. Every kind of failure collapses into a
 * bean with code 1 and a false flag.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className：IsBuffAccountBean
 * @description：是否是bufF账号
 */
public class IsBuffAccountBean extends BaseBean {
    private static final int SERVER_ERROR = -1;
    private boolean isBuffAccount;

    public IsBuffAccountBean(int code, String message) {
        super(code, message);
    }

    public static IsBuffAccountBean parse(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        // A non-zero code, or code 0 without a "buffAccount" field, both end up as SERVER_ERROR,
        // so a missing answer is never read as "not a buff account" with a success code.
        int buffAccount = code == 0 ? jsonObject.optInt("buffAccount", SERVER_ERROR) : SERVER_ERROR;
        IsBuffAccountBean bean;
        // In the error case the stored code is forced to 1 even if the server sent 0. Otherwise
        // only a value of exactly 1 means true; 0 or 2 both give false.
        if(buffAccount==SERVER_ERROR){
            bean = new IsBuffAccountBean(1,message);
            bean.isBuffAccount = false;
        }else {
            bean = new IsBuffAccountBean(code, message);
            bean.isBuffAccount = buffAccount == 1;
        }
        return bean;
    }

    public boolean isBuffAccount() {
        return isBuffAccount;
    }
}
