/*
 * Reports a popup click to the server in the background. It sends SDKAppService.popup_id as "id"
 * and logs the server's message only when a reply arrives with a non-zero code.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickPopupTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----弹窗点击Task-----";
    private Activity mActivity;

    public ClickPopupTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        JSONObject object = new JSONObject();
        // If put fails, the request still goes out as an empty JSON object.
        try {
            object.put("id", SDKAppService.popup_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(mActivity).clickPopup(
                object.toString());
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        // A null result is dropped without a log, and code 0 is a silent success.
        if (result == null) return;
        switch (result.code) {
            case 0:
                break;
            default:
                LogUtil.getInstance(TAG).business(result.message);
                break;
        }
    }
}
