package com.zenrotor.huounion.sdk.app;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher: where the channel
 * plug-in reports init and exit; turned into the game's IHuoUnionSDKCallback calls.
 */
public class HuoUnionAppFetcher {
    private static boolean initialized;

    /** 1: 初始化成功 */
    public static void onResult(final int code, final String msg) {
        initialized = code == 1;
        HuoUnionSDK.getInstance().post(c -> c.onInitResult(code, msg));
    }

    public static void onExistResult(boolean exit) {
        onExistResult(exit ? 1 : 0);
    }

    public static void onExistResult(int resultId) {
        HuoUnionSDK.getInstance().exitResult(resultId);
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }
}
