/*
 * Requests float-ball red-point data through BaseNetTask with a null body and no headers, and
 * parses the reply into a FloatMessageBean; the base class handles the callback.
 */
package com.game.sdk.task;

import com.game.sdk.bean.FloatMessageBean;
import com.game.sdk.domain.IBaseCallBack;

import org.json.JSONException;

public class FloatMessageTask extends BaseNetTask<FloatMessageBean> {

    public FloatMessageTask(IBaseCallBack<FloatMessageBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public String getUrl() {
        return "https://sdkapi.gamesdk.example/sdkapi/redPoint/floatball";
    }

    @Override
    public FloatMessageBean parse(String result) throws JSONException {
        return FloatMessageBean.parse(result);
    }
}
