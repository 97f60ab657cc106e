/*
 * Request for a payment signature: the constructor fixes the endpoint as BASE_URL plus pay/sign,
 * and each setter puts one form field into params. Calling a setter twice keeps only the last
 * value, and a setter never called leaves its field out of the form.
 */
package com.dralato.release.platform;

import com.dralato.release.api.Url;
import com.dralato.release.net.Request;

/**
 * 向发行服务器取支付签名，返回字段 sigin
 */
public class SignApi extends Request {

    public SignApi() {
        super(Url.BASE_URL + "pay/sign");
    }

    public void setAppId(String appId) {
        params.put("appId", appId);
    }

    public void setPlatformId(String platformId) {
        params.put("platformId", platformId);
    }

    public void setRoleId(String roleId) {
        params.put("roleId", roleId);
    }

    //金额，单位为元
    public void setMoney(String money) {
        params.put("money", money);
    }

    public void setServerId(String serverId) {
        params.put("serverId", serverId);
    }

    public void setCpOrderId(String cpOrderId) {
        params.put("cpOrderId", cpOrderId);
    }

    public void setUid(String uid) {
        params.put("uid", uid);
    }
}
