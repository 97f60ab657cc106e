/*
 * Implements the framework's IPay by handing payment to ChannelSDK.pay. It fails the payment at
 * once when there is no activity and turns any exception from ChannelSDK.pay into a failed result,
 * so on those paths the caller still gets a report.
 */
package com.zenrotor.huounion.youxifanmix;

import android.app.Activity;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;

/**
 * 支付接口
 */
public class PayImpl implements IPay {
    public PayImpl(Activity activity) {

    }

    /**
     * Every method name is reported as supported.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayInfoWrapper payInfoWrapper, UserToken userToken) {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败，关闭游戏重启试试");
            return;
        }
        try {
            ChannelSDK.getInstance().pay(payInfoWrapper);
        } catch (Exception e) {
            e.printStackTrace();
            HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败");
        }
    }

}
