package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.pojo.UserToken;

/**
 * Stand-in for the union SDK host's plug-in interface com.zenrotor.huounion.sdk.pay.IPay:
 * the channel's pay side. The host builds it by class name with an (Activity) constructor.
 */
public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayInfoWrapper payInfoWrapper, UserToken userToken);
}
