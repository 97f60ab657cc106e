/*
 * Runs one username-style login request. It posts the given JSON string to the given URL off the
 * main thread, parses the reply into a NewLoginBean and delivers it to the callback on the main
 * thread. Tasks are built only through the static Call, which executes them at once.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.util.GetDataImpl;

public class LoginTask extends AsyncTask<Void, Void, NewLoginBean> {

    private static final String TAG = "-----登陆Task-----";

    private NewLoginCallBack mCallBack;

    private String url;

    private String paramJsonString;

    private LoginTask(NewLoginCallBack call, String url, String paramJsonString) {
        mCallBack = call;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    public static void Call(String url, String paramJsonString, NewLoginCallBack call) {
        new LoginTask(call, url, paramJsonString).execute();
    }

    @Override
    protected NewLoginBean doInBackground(Void... strings) {
        // Nothing is caught here; a null from parseJson reaches the callback unchanged.
        return NewLoginBean.parseJson(GetDataImpl.doRequest(url, paramJsonString));
    }

    @Override
    protected void onPostExecute(NewLoginBean loginBean) {
        super.onPostExecute(loginBean);
        // With a null callback the parsed bean is discarded.
        if (mCallBack != null) {
            mCallBack.call(loginBean);
        }
    }
}
