/*
 * Holds one private helper that posts an empty parameter map to an empty URL through YYHttp.Post,
 * with a callback whose success and failure handlers do nothing.
 */
package com.dralato.release.net.newnet;

import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;
import com.dralato.release.net.newnet.interfaces.NetCB;
import com.dralato.release.net.newnet.interfaces.YYNetCallBack;

import java.util.HashMap;

public class YYNetHandler {

    private static void test(NetCB<RResult> cb) {
        YYHttp.Post("", new HashMap<String, String>(), new YYNetCallBack() {
            @Override
            public void onSucces(RResult result) {

            }

            @Override
            public void onFail(RError error) {

            }
        });

    }
}
