package com.zenrotor.huounion.sdk.domain.pojo;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.domain.pojo.Mem:
 * the channel account the plug-in reports after its login.
 */
public class Mem {
    private String sdkMemId;
    private String sdkToken;
    private String sdkExt;

    public String getSdkMemId() {
        return sdkMemId;
    }

    public void setSdkMemId(String sdkMemId) {
        this.sdkMemId = sdkMemId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSdkExt(String sdkExt) {
        this.sdkExt = sdkExt;
    }
}
