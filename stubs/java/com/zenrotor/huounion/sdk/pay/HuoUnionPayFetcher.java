package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher: where the channel
 * plug-in reports pay results; turned into the game's IHuoUnionSDKCallback calls.
 */
public class HuoUnionPayFetcher {
    public static void onChannelPaySuccess(String orderId) {
        HuoUnionSDK.getInstance().post(c -> c.onPaySuccess());
    }

    /** 1: 成功, 0: 取消, -1: 失败 */
    public static void onChannelPayResult(final int code, final String msg) {
        if (code == 1) {
            HuoUnionSDK.getInstance().post(c -> c.onPaySuccess());
        } else {
            HuoUnionSDK.getInstance().post(c -> c.onPayFail(code, msg));
        }
    }
}
