/*
 * Wraps a form-encoded parameter string as a request whose body is its UTF-8 bytes, and forwards
 * the success or failure result to the given listener.
 */
package com.dralato.release.net.newnet;

import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;
import com.dralato.release.net.newnet.interfaces.YYNetCallBack;
import com.dralato.release.net.newnet.request.HttpRequest;
import com.dralato.release.net.newnet.utils.NetTextUtils;

public class PostRequest extends HttpRequest {
    private YYNetCallBack listener;


    public PostRequest(String url,String params, YYNetCallBack listener) {
        super(url);
        this.data= NetTextUtils.getBytesUTF8(params);
        this.listener = listener;
    }


    @Override
    public void onFail(RError error) {
        // A null listener is allowed; the result is then dropped.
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
