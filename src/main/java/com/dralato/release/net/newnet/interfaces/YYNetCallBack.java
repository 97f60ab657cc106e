/*
 * Callback that gets either an RResult on success or an RError on failure.
 */
package com.dralato.release.net.newnet.interfaces;

import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;

public interface YYNetCallBack {
    void onSucces(RResult result);

    void onFail(RError error);
}
