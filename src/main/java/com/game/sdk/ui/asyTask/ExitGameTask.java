/*
 * Fetches exit-time popup data for the current user in the background and hands it to the caller's
 * GetUrl callback. doInBackground sends the user token, or an empty token when no user is logged
 * in, and returns the raw reply. onPostExecute parses that reply into a PushBean and calls back
 * only when the code is 0 and a data object is present.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitGameTask extends AsyncTask<Void, Void, String> {

    public Activity mActivity;
    GetUrl callBack;
    private static final String TAG = "ExitGameTask";

    public interface GetUrl {
        void getUrl(PushBean pushBean);
    }

    public ExitGameTask(Activity activity, GetUrl callBack) {
        mActivity = activity;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Void... params) {
        String s = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("token", SDKAppService.yxfUserInfo == null ? "" : SDKAppService.yxfUserInfo.getToken() + "");

            s = GetDataImpl.getInstance(mActivity).exitGame(jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply stays empty if building the JSON fails. An empty string then fails parsing in
        // onPostExecute, and the catch there swallows the error.
        return s;
    }

    @Override
    protected void onPostExecute(String s) {
        if (s == null) {
            Log.e(TAG, "ExitGameTask: null" );
            return;
        }
        try {
            JSONObject object = new JSONObject(s);
            // This runs before the code check, so every parsable reply goes through loginPopup,
            // even a failing one.
            PushBean pushBean = ResultCode.loginPopup(object);

            // A missing code counts as 1, a failure, so no callback fires.
            int code = object.optInt("code", 1);
            switch (code) {
                case 0:
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        if (callBack != null){
                            callBack.getUrl(pushBean);
                        }
                    }
                    break;
                default:
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //退出时获取地址
    public static void getExitUrl(Activity act, GetUrl callBack) {
        // Convenience entry point that builds a task and starts it; each AsyncTask instance can
        // run only once.
        new ExitGameTask(act, callBack).execute();
    }
}
