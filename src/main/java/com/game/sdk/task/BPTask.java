/*
 * Call runs a GET request off the main thread, parses the body into a BuffPhoneRes and reports the
 * result to the callback on the main thread. Only CODE_OK counts as success. Replies from the
 * buff-token check endpoint are also cached in SDKAppService.preLoadBuffToken before success or
 * failure is decided.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import java.util.Map;

public class BPTask extends AsyncTask<Void, Void, BuffPhoneRes> {
    private IBaseCallBack<BuffPhoneRes> mCallBack;

    private String url;
    private Map<String, String> params;

    private static final String TAG = "-----BP_TASK-----";

    public static void Call(String url, Map<String, String> params, IBaseCallBack<BuffPhoneRes> callBack) {
        // Per AsyncTask, execute must be called from the main thread.
        new BPTask(callBack, url, params).execute();
    }

    private BPTask(IBaseCallBack<BuffPhoneRes> callBack, String url, Map<String, String> params) {
        mCallBack = callBack;
        this.url = url;
        this.params = params;
    }

    @Override
    protected BuffPhoneRes doInBackground(Void... params) {
        String result = GetDataImpl.doGetRequest(url, this.params);
        return BuffPhoneRes.parseJson(result);
    }

    @Override
    protected void onPostExecute(BuffPhoneRes bean) {
        super.onPostExecute(bean);
        // With no callback, the method returns here, so even the token caching below is skipped.
        if (mCallBack == null) return;
        if (bean == null) {
            LogUtil.getInstance(TAG).e("bean is null");
            mCallBack.onFail("未知错误");
            return;
        }
        // 校验接口返回的结果缓存为预加载的 token
        if (url.equals("https://api.sdk.example/sdkapi/apiv2/checkbufftoken")) {
            // The bean is cached whatever its code, so a failed check still replaces the earlier
            // token.
            SDKAppService.preLoadBuffToken = bean;
            LogUtil.getInstance(TAG).business("更新preLoadBuffToken：" + SDKAppService.preLoadBuffToken);
        }
        if (bean.getCode() == BuffPhoneRes.CODE_OK) {
            mCallBack.onSuccess(bean);
        } else {
            LogUtil.getInstance(TAG).e(bean.getMessage());
            mCallBack.onFail(bean.getMessage());
        }
    }
}
