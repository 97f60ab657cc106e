/*
 * Parses JSON replies from the server into result objects. The instance methods fill this object's
 * public fields in place. Each reads "code", falling back to 1 when the key is missing or JSON
 * null, and "message", falling back to an empty string. Some also read a few keys specific to
 * their call. The static methods instead build and return a new bean. A caller makes a ResultCode,
 * runs the parser that matches its request and then reads code and message. Fields a parser does
 * not touch keep whatever they held before, so a reused instance can still show values from an
 * earlier reply.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements Serializable {
    private static final String TAG = "-----ResultCode-----";

    /**
     * Stays 0 until a parser runs, then becomes 1 whenever the reply has no usable "code" key.
     */
    public int code;
    public String id;
    public String mobile;
    public String username;
    public String status;
    public String title;
    public String method;
    public String data;
    public String url;
    public String imageUrl;
    public String content;
    public String message;
    public String latestVersion;
    public String linkUrl;
    public YxfUserInfo yxfUserInfo;


    public void addReadRecord(JSONObject jsonObject) {
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // gives code 1. getInt throws for a value such as "abc", and then message is never
            // reached and keeps its earlier value. For example, {"code":0} gives code 0 and
            // message "".
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求手机验证码
     *
     * @param jsonObject
     */
    public void getMobileSms(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            // The same null-or-missing rule gives mobile "" when the reply leaves it out.
            mobile = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  找回密码通过短信
     * @param jsonObject
     */
    public void getPwdSms(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            mobile = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");
            // A failure on an earlier key skips this one, so username may still hold a previous
            // value after a partial reply.
            username = jsonObject.isNull("username") ? "" : jsonObject.getString("username");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getUserGameInfo(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过邮箱找回密码
     * @param jsonObject
     */
    public void getPwdByEmail(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过手机找回密码
     * @param jsonObject
     */
    public void getPwdByPhone(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getLatestVersion(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            // Every string here falls back to "" on its own. A reply with only
            // {"code":0,"url":"x"} gives latestVersion, message and method all "", with url "x".
            latestVersion = jsonObject.isNull("latestVersion") ? "" : jsonObject
                    .getString("latestVersion");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            method = jsonObject.isNull("method") ? "" : jsonObject.getString("method");
            url = jsonObject.isNull("url") ? "" : jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getQuickAccountPwd(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            // username is read before message, so a bad "username" value also leaves message
            // unset.
            username = jsonObject.isNull("username") ? "" : jsonObject.getString("username");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void submitIdentity(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏内小红点
     * @param jsonObject
     */
    public void getRedPoint(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            // status is kept as a string. A numeric status in the reply comes back in its text
            // form.
            status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*语音验证*/
    public void sendVoiceVerifyCode(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void uploadClickData(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clickPopup(JSONObject jsonObject) {
        // optInt and optString never throw, so unlike the methods above, a bad value here just
        // gives the fallback: 1 for code and "" for message.
        code = jsonObject.optInt("code",1);
        message = jsonObject.optString("message", "");
    }

    /**
     * 解析找回密码的数据
     *
     * @param jsonObject
     * @return
     */
    public static ForgetPasswdBean ForGetJson(JSONObject jsonObject) {
        // Always returns a new bean and never null. optString with no fallback gives "" for
        // missing keys, and optInt with no fallback gives 0.
        ForgetPasswdBean mForgetPasswdBean = new ForgetPasswdBean();
        mForgetPasswdBean.setCode(jsonObject.optInt("code",1));
        mForgetPasswdBean.setEmail(jsonObject.optString("email"));
        mForgetPasswdBean.setUserid(jsonObject.optString("userid"));
        mForgetPasswdBean.setMobile(jsonObject.optString("mobile"));
        mForgetPasswdBean.setUsername(jsonObject.optString("username"));
        mForgetPasswdBean.setMessage(jsonObject.optString("message"));

        mForgetPasswdBean.setPopupWindow(jsonObject.optString("popupWindow"));
        // A missing "popupWindowType" becomes 0, while a missing "code" becomes 1.
        mForgetPasswdBean.setPopupWindowType(jsonObject.optInt("popupWindowType"));
        return mForgetPasswdBean;
    }

    /**
     * 解析登录弹窗数据
     *
     * @param jsonObject
     * @return
     */
    public static PushBean loginPopup(JSONObject jsonObject) {
        // The string fallbacks here are a single space, not an empty string. Callers testing for
        // emptiness will see " " for absent fields.
        PushBean pushBean = new PushBean();
        PushBean.DataBean dataBean = new PushBean.DataBean();
        pushBean.setCode(jsonObject.optInt("code", 1));
        pushBean.setMessage(jsonObject.optString("message", " "));
        // popStatus falls back to 1 when missing, the same default as code.
        pushBean.setPopStatus(jsonObject.optInt("popStatus", 1));

        JSONObject dataObject = jsonObject.optJSONObject("data");
        // With no "data" object, the DataBean stays as freshly built and is still attached below,
        // so getData never yields null from this method.
        if (dataObject != null) {
            dataBean.setCloseable(dataObject.optInt("closeable", 0));
            dataBean.setId(dataObject.optInt("id", 0));
            dataBean.setIcon(dataObject.optString("icon", " "));
            dataBean.setLinkUrl(dataObject.optString("linkUrl", " "));
            dataBean.setPopImg(dataObject.optString("popImg", " "));
            dataBean.setPopTitle(dataObject.optString("popTitle", " "));
            dataBean.setPopType(dataObject.optInt("popType", 0));
            dataBean.setPopContent(dataObject.optString("popContent", " "));
            dataBean.setPushFrequency(dataObject.optInt("pushFrequency", 0));
            dataBean.setLinkType(dataObject.optInt("linkType", 0));
        }
        pushBean.setData(dataBean);
        return pushBean;
    }

    /**
     * Returns null when str is not valid JSON, because the exception is caught and mBaseBean stays
     * null. Callers must check for null.
     */
    public static BaseBean parseBuriedPoint(String str) {
        BaseBean mBaseBean = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            int code = jsonObject.optInt("code", 1);
            String message = jsonObject.optString("message");
            mBaseBean = new BaseBean(code, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBaseBean;
    }


}
