/*
 * Sends the SDK version and device details (ids, network type, maker, model, OS release, user
 * agent) to the init endpoint on a background thread. When the reply parses with code 0, it stores
 * the reply's online time in SDKAppService.onlineTime. OnlineTask reads that same field and sends
 * no heartbeat while it is 0, so this init has to succeed before heartbeats do anything.
 */
package com.game.sdk.task;

import android.os.AsyncTask;
import android.os.Build;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.InitBean;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

/**
 * 初始化请求
 */
public class InitTask extends AsyncTask<String, Void, InitBean> {

    private static final String TAG = "-----初始化-----";

    @Override
    protected InitBean doInBackground(String... params) {
        // Any exception while building the body, requesting or parsing is printed and becomes
        // null, which onPostExecute logs as a null bean.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("versionNumber", SDKAppService.versionNumber);
            jsonObject.put("androidId", SDKAppService.dm.android_id);
            jsonObject.put("mac", SDKAppService.dm.mac);
            jsonObject.put("networkType", SDKAppService.dm.netType);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("systemVersion", Build.VERSION.RELEASE);

            // 顺便在这里赋值ua
            jsonObject.put("ua", SDKAppService.dm.userua);
            String jsonStr = GetDataImpl.doRequest("https://api.sdk.example/sdkapi/apiv2/init", jsonObject.toString());
            return InitBean.parse(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(InitBean result) {
        if (result == null) {
            LogUtil.getInstance(TAG).e("异常. bean is null");
            return;
        }
        // A non-zero code is logged with its message, and onlineTime keeps its old value.
        if (result.code != 0) {
            LogUtil.getInstance(TAG).e(String.format("异常. code = %s, msg = %s", result.code, result.message));
            return;
        }

        // 上报时间
        SDKAppService.onlineTime = result.getOnlineTime();
    }
}
