package com.zenrotor.huounion.sdk.user;

/**
 * Stand-in for the union SDK host's plug-in interface com.zenrotor.huounion.sdk.user.IUser:
 * the channel's account side. The host builds it by class name with an (Activity) constructor.
 */
public interface IUser {
    void login();

    void logout();

    boolean isSupportMethod(String methodName);

    void showAccountCenter();

    void switchLogin();

    void showFloatButton();

    void hideFloatButton();

    void submitRoleEvent(HuoUnionUserInfo userInfo);
}
