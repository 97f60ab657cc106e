/*
 * Loads the red-point notice count for this game and agent in the background. On success it stores
 * the count in SDKAppService.redNoticesCount and shows the red-point view; code 1001 instead
 * triggers the SDK's offline callback.
 */
package com.game.sdk.ui.asyTask;

import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedPointTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----GetRedPointTask-----";
    /**
     * This is false unless the one-argument constructor is used, and it is passed to
     * showRedPointView.
     */
    boolean noanim;

    public GetRedPointTask() {

    }

    public GetRedPointTask(boolean noanim) {
        this.noanim = noanim;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("gameid", SDKAppService.gameid);
            object.put("agent", SDKAppService.agentid);
            object.put("sdkVersion", "5.8");
            // Uses the context held by GameSDKApi, so the task needs no Activity of its own.
            result = GetDataImpl.getInstance(GameSDKApi.getAcontext()).getRedPoint(
                    object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);

        try {
            // Any open dialog is dismissed before the reply is examined, even when the reply is
            // null.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return;
        } else {
            switch (result.code) {
                case 0:
                    // The status arrives as a string and is parsed as a decimal integer; for
                    // example, "3" gives a count of 3.
                    SDKAppService.redNoticesCount = Integer.parseInt(result.status);
                    GameSDKApi.getInstance(GameSDKApi.getAcontext()).showRedPointView(noanim);
                    break;
                case 1001:
                    GameSDKApi.sOnOfflineCallBack.Finish();
                    break;
                // Other codes leave the stored count and the view unchanged.
                default:
                    break;
            }
        }

    }

}
