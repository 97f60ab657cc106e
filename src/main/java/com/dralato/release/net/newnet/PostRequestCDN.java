/*
 * Builds a request with no body (data is null) for the given URL, as used by YYHttp.Get. Success
 * and failure results go to the listener, or are dropped when it is null.
 */
package com.dralato.release.net.newnet;

import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;
import com.dralato.release.net.newnet.interfaces.YYNetCallBack;
import com.dralato.release.net.newnet.request.HttpRequest;

public class PostRequestCDN extends HttpRequest {
    private YYNetCallBack listener;


    public PostRequestCDN(String url, YYNetCallBack listener) {
        super(url);
        this.data= null;
        this.listener = listener;
    }


    @Override
    public void onFail(RError error) {
        if (listener != null) {
            listener.onFail(error);
        }
    }

    @Override
    public void onSucces(RResult result) {
        if (listener != null) {
            listener.onSucces(result);
        }
    }
}
