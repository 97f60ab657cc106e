/*
 * Sends a heartbeat carrying the online time that InitTask stored in SDKAppService.onlineTime,
 * then parses the reply into an OnlineBean. On the main thread it acts on the reply's status,
 * either logging it or reporting to the PushBean callback. While onlineTime is still 0 nothing is
 * sent and nothing is called back.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

/**
 * 成功返回 OnlineBean
 * <p>
 * 错误返回  code message,
 * SDKAppService.onlineTime = 0 | code != 0 | bean == null 时不回调
 */
public class OnlineTask extends AsyncTask<String, Void, OnlineBean> {

    private static final String TAG = "-----心跳-----";
    private IBaseCallBack<PushBean> mCallBack;

    public OnlineTask(IBaseCallBack<PushBean> callBack) {
        this.mCallBack = callBack;
    }

    @Override
    protected OnlineBean doInBackground(String... params) {
        // A 0 here means init has not yet stored a time, so the request is skipped and
        // onPostExecute receives null.
        if (SDKAppService.onlineTime == 0) {
            LogUtil.getInstance(TAG).e("异常. 上报时间 == 0");
            return null;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("onlineTime", SDKAppService.onlineTime);
            String result = GetDataImpl.doRequest("https://api.sdk.example/sdkapi/apiv2/online", jo.toString());
            return OnlineBean.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(OnlineBean result) {
        if (null == result) {
            LogUtil.getInstance(TAG).e("异常. bean is null");
            return;
        }
        if (0 != result.code) {
            LogUtil.getInstance(TAG).e(String.format("异常. code = %s, msg = %s", result.code, result.message));
            return;
        }

        // Status 1 only logs. Status 2 calls onFail with an empty message. Status 3 wraps the
        // warning text with PushMessage.asTipPushBean and passes it to onSuccess. Any other value
        // is logged.
        switch (result.getStatus()) {
            case 1:
                LogUtil.getInstance(TAG).e("normal game time.");
                break;
            case 2:
                // The callback is used here without a null check, so a non-null callback is
                // required whenever a reply may carry status 2 or 3.
                mCallBack.onFail("");
                break;
            case 3:
                mCallBack.onSuccess(PushMessage.asTipPushBean(result.getWarnText()));
                break;
            default:
                LogUtil.getInstance(TAG).e("unknown status!");
        }
    }

}
