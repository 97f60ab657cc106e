/*
 * Posts a prepared JSON string to a URL the caller gives, on a background thread, and parses the
 * reply into a NewPhoneLoginBean. The bean is then handed to the callback on the main thread.
 * Tasks are built only through the static Call, which creates one and executes it at once.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.GetDataImpl;

public class LoginPhoneTask extends AsyncTask<Void, Void, NewPhoneLoginBean> {

    private static final String TAG = "-----手机登陆Task-----";

    private NewPhoneLoginCallBack mCallBack;

    private String url;

    private String paramJsonString;

    private LoginPhoneTask(NewPhoneLoginCallBack call, String url, String paramJsonString) {
        mCallBack = call;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    public static void Call(String url, String paramJsonString, NewPhoneLoginCallBack call) {
        new LoginPhoneTask(call, url, paramJsonString).execute();
    }

    @Override
    protected NewPhoneLoginBean doInBackground(Void... strings) {
        // Whatever parseJson returns, null included, is passed on to the callback, and nothing is
        // caught here.
        return NewPhoneLoginBean.parseJson(GetDataImpl.doRequest(url, paramJsonString));
    }

    @Override
    protected void onPostExecute(NewPhoneLoginBean loginBean) {
        super.onPostExecute(loginBean);
        // The callback may be null, and the result is then dropped.
        if (mCallBack != null) {
            mCallBack.call(loginBean);
        }
    }
}
