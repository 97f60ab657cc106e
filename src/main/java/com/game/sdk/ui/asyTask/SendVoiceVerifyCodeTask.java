/*
 * Asks the server in the background to send a voice verification code to a mobile number. Then, on
 * the main thread, it dismisses the dialog held by DialogUtil and reports the outcome: code 0
 * calls the listener's taskVoice, and any other code toasts the server message.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVoiceVerifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----GetRedPointTask-----";

    private Context mContext;
    private Activity mActivity;
    private String mobile;
    SendVerifyListener sendVerifyListener;

    public SendVoiceVerifyCodeTask(Context context, Activity activity, String mobile, SendVerifyListener sendVerifyListener) {
        this.mContext = context;
        this.mActivity = activity;
        this.mobile = mobile;
        this.sendVerifyListener = sendVerifyListener;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        ResultCode ret = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is a JSON object with the single field "mobile".
            jsonObject.put("mobile", mobile);
            LogUtil.getInstance(TAG).d("jsonObject="+jsonObject);
            ret = GetDataImpl.getInstance(mContext).sendVoiceVerifyCode(jsonObject.toString());
            if (ret != null) {
                LogUtil.getInstance(TAG).d("发送语音验证码-----code = " + ret.code);
                LogUtil.getInstance(TAG).d("发送语音验证码-----msg = " + ret.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result, from a JSON error or a null response, only dismisses the dialog; neither
        // the listener nor a toast is called.
        if (result== null) {
            return ;
        }
        if (result.code == 0) {
            sendVerifyListener.taskVoice();
        }else {
            DialogUtil.toast(mContext,result.message);
        }
    }
}
