package com.dralato.release;

import com.dralato.release.model.UserInfoModel;

/**
 * 游戏回调，sdk 的每个结果都通过它告诉游戏
 * onError 状态码：1 初始化失败，2 登录失败，3 支付失败或取消，4 角色数据上报失败，6 登出，8 支付页关闭
 */
public interface ICallback {
    void initSuccess();

    void loginSuccess(UserInfoModel userInfo);

    void logoutSuccess();

    void paySuccess(String orderId);

    void createRoleSuccess();

    void exitSuccess();

    void setGameInfoSuccess(String enterTime);

    /**
     * errorCode is one of the codes listed above. msg is passed on from the platform as it was
     * given.
     */
    void onError(int errorCode, String msg);
}
