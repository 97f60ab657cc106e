package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.domain.pojo.UserToken;

/**
 * Stand-in for the union SDK host's game callback com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback:
 * what the game hears back from init, login, logout, role submit, pay and exit.
 */
public interface IHuoUnionSDKCallback {
    /** 1: exit confirmed, 0: exit cancelled, -1: no channel exit flow, the game shows the default one. */
    void onExitGameResult(int resultId);

    void onLogoutFinished(int resultId);

    void submitRoleEventResult(int resultId, String msg);

    void onPaySuccess();

    void onPayFail(int resultId, String resultMsg);

    /** 1: success. */
    void onInitResult(int resultId, String msg);

    void onLoginSuccess(UserToken userToken);

    void onLoginFail(int resultId, String resultMsg);
}
