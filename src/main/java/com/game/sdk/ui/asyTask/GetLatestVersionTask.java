/*
 * Asks the server whether a newer build exists, then sends the player either to a download dialog
 * or to the login UI. The request carries the game id, the agent id, the installed version code
 * and, when present, the Base64 meta config. When the reply arrives, onPostExecute first runs
 * Util.checkBuffLogin, and only in its callback does it call handleData, which picks the next
 * screen.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestVersionTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----GetLatestVersionTask-----";
    private Activity mActivity;
    private Context mContext;

    public GetLatestVersionTask(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("gameid", SDKAppService.gameid);
            object.put("agent", SDKAppService.agentid);
            object.put("currentVersion", Util.getVersionCode(mContext));
            // Errors while reading or encoding the meta config are ignored, so the version check
            // still goes out without channelInfo.
            try {
                String metaConfig = Util.getMetaConfig(mContext);
                if (!TextUtils.isEmpty(metaConfig)) {
                    // NO_WRAP, so the value has no line breaks inside the JSON.
                    String s = Base64.encodeToString(metaConfig.getBytes(), Base64.NO_WRAP);
                    Log.e("metaConfig", s + "");
                    object.put("channelInfo", s + "");
                }
            } catch (Exception e) {
            }
            result = GetDataImpl.getInstance(mContext).getLatestVersion(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is null when building the JSON fails, and handleData treats that like any
        // other failure.
        return result;
    }


    /**
     * Only code 0 with a non-empty url opens the download dialog, passing the reply's method
     * along. A null result, any other code or an empty url all lead to showUiLogin.
     */
    private void handleData(ResultCode result) {

        try {
            // Dismissing is wrapped in a try so that an error here cannot stop the next screen
            // from showing.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            GameSDKApi.getInstance(mActivity).showUiLogin();
            return;
        } else {
            switch (result.code) {
                case 0:
                    if (result.url != null && !"".equals(result.url)) {
                        GameSDKApi.getInstance(mActivity).showDownApkDialog(
                                mActivity, result.url,
                                result.method);
                    } else {
                        GameSDKApi.getInstance(mActivity).showUiLogin();
                    }
                    break;

                default:

                    GameSDKApi.getInstance(mActivity).showUiLogin();
                    break;
            }

        }

    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        LogUtil.getInstance(TAG).business("预加载Buff信息");
        // Both branches pass the same result to handleData, so the buff check delays the version
        // handling but does not change it.
        Util.checkBuffLogin(mActivity, new IBaseCallBack<BuffPhoneRes>() {

            @Override
            public void onSuccess(BuffPhoneRes tag) {
                handleData(result);

            }

            @Override
            public void onFail(String message) {
                handleData(result);
            }
        });
    }
}
