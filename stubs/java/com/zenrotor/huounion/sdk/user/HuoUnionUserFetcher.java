package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher: where the channel
 * plug-in reports login, logout and role submits; turned into the game's IHuoUnionSDKCallback calls. The real
 * host trades the channel account for a union member at its server; this one gives the game the channel's
 * member id and token as they are.
 */
public class HuoUnionUserFetcher {
    private static UserToken userToken;

    public static UserToken getUserToken() {
        return userToken;
    }

    public static void accountSuccess(Mem mem) {
        final UserToken token = new UserToken();
        token.cp_mem_id = mem.getSdkMemId();
        token.cp_user_token = mem.getSdkToken();
        userToken = token;
        HuoUnionSDK.getInstance().post(c -> c.onLoginSuccess(token));
    }

    public static void accountResult(final int code, final String msg, boolean isSwitchAccount) {
        HuoUnionSDK.getInstance().post(c -> c.onLoginFail(code, msg));
    }

    public static void onLogoutFinished(final int code) {
        if (code != -1) {
            userToken = null;
        }
        HuoUnionSDK.getInstance().post(c -> c.onLogoutFinished(code));
    }

    public static void onSubmitRoleEventResult(final int code, final String msg) {
        HuoUnionSDK.getInstance().post(c -> c.submitRoleEventResult(code, msg));
    }
}
