/*
 * Plain holder for device details; only imeil is private behind accessors, the rest are public
 * fields, and toString prints all six in declaration order.
 */
package com.game.sdk.domain;

/**
 * 设备信息
 */
public class DeviceMsg {
    private String imeil;
    public String userua;
    public String mac;
    public String android_id;
    public String deviceinfo;
    public String netType;

    public String getImeil() {
        return imeil;
    }

    public void setImeil(String imeil) {
        this.imeil = imeil;
    }

    @Override
    public String toString() {
        return "DeviceMsg{imeil=" + imeil + ", userua=" + userua + ", mac=" + mac + ", android_id=" + android_id
                + ", deviceinfo=" + deviceinfo + ", netType=" + netType + "}";
    }
}
