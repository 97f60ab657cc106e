/*
 * Data holder that Gson fills from the order ext JSON in ChannelSDK.pay. Each field is set from
 * the JSON key of the same name, including callback_url with its underscore, and a missing key
 * leaves its field null.
 */
package com.zenrotor.huounion.youxifanmix;

import com.zenrotor.huounion.sdk.domain.NotProguard;

/**
 * 下单返回的扩展信息
 */

@NotProguard
public class PreOrder {
    private String ext;
    private String appId;
    private String cpOrderId;
    private String uid;
    private String roleId;
    private String zoneId;
    /**
     * amount stays a string and goes to the channel's money setter as is; sign is likewise
     * forwarded unchanged, since no signing happens on the client.
     */
    private String amount;
    private String sign;
    private String callback_url;

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }


}
