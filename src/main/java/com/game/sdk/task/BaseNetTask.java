/*
 * A template for JSON network calls. Subclasses supply the URL, body and optional headers.
 * doInBackground sends them through GetDataImpl.doRequest and calls parse, and onPostExecute maps
 * the outcome to the callback on the main thread.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Tip;

import java.util.Map;

import org.json.JSONException;

public abstract class BaseNetTask<Result extends BaseBean> extends AsyncTask<Void, Void, Result> {

    private IBaseCallBack<Result> callBack;

    public BaseNetTask(IBaseCallBack<Result> callBack) {
        // onPostExecute calls the callback without a null check, so it must be non-null.
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Result doInBackground(Void... voids) {
        // Any exception, whether from getParams, the request or parse, becomes a null result,
        // which is reported as Tip.NET_WORSE.
        try {
            String result = GetDataImpl.doRequest(getUrl(), getParams(), getHeader());
            return parse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract String getParams();

    public abstract String getUrl();

    /**
     * Subclasses override this to add request headers; null means none.
     */
    public Map<String, String> getHeader() {
        return null;
    }


    public abstract Result parse(String result) throws JSONException;

    @Override
    protected void onPostExecute(Result bean) {
        super.onPostExecute(bean);
        if (bean == null) {
            callBack.onFail(Tip.NET_WORSE);
        } else if (bean.code != 0) {
            callBack.onFail(bean.message);
        } else {
            callBack.onSuccess(bean);
        }
    }
}
