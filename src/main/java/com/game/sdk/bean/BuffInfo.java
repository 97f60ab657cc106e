/*
 * Holds the fields of a JSON buff-info payload and offers static lookups for the app user id and
 * fan channel. Those lookups prefer the values already set on SDKAppService. Otherwise they fall
 * back to SDKAppService.preLoadBuffInfo when Util.hasPreLoadBuffInfo() reports one, and return
 * null when neither source applies.
 */
package com.game.sdk.bean;

import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BuffInfo {
    public int status;
    public String token;
    private String fanChannel;
    private String appUserId;
    private String phone;

    public static String getAppUserId() {
        // TextUtils.isEmpty treats both null and "" as absent, so an empty service value still
        // falls through to the preloaded info.
        if (!TextUtils.isEmpty(SDKAppService.appUserId)) {
            return SDKAppService.appUserId;
        }else {
            if (Util.hasPreLoadBuffInfo()){
                return SDKAppService.preLoadBuffInfo.appUserId;
            }
        }
        return null;
    }

    public static String getFanChannel() {
        if (!TextUtils.isEmpty(SDKAppService.fanChannel)) {
            return SDKAppService.fanChannel;
        }else {
            if (Util.hasPreLoadBuffInfo()){
                return SDKAppService.preLoadBuffInfo.fanChannel;
            }
        }
        return null;
    }

    /**
     * optInt and optString give 0 and "" for missing keys, so only malformed JSON throws; note
     * that the user id comes from the key "appUserid", spelled with a lower-case "id".
     */
    public static BuffInfo parse(String s) throws JSONException {
        BuffInfo buffInfo = new BuffInfo();
        JSONObject jsonObject = new JSONObject(s);
        buffInfo.status = jsonObject.optInt("status");
        buffInfo.token = jsonObject.optString("token");
        buffInfo.fanChannel = jsonObject.optString("fanChannel");
        buffInfo.appUserId = jsonObject.optString("appUserid");
        buffInfo.phone = jsonObject.optString("phone");
        return buffInfo;
    }

    public String getPhone() {
        return this.phone;
    }

    public String toString() {
        return "BuffInfo{status='" + this.status + '\'' + ", token='" + this.token + '\'' + ", fanChannel='" + this.fanChannel + '\'' + ", appUserId='" + this.appUserId + '\'' + ", phone='" + this.phone + '\'' + '}';
    }
}
