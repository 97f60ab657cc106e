/*
 * Creates an order id on the client for each payment and passes it with the game's pay data to the
 * platform; success returns that id to the game, and failure reports onError code 3.
 */
package com.dralato.release.service;

import android.app.Activity;

import com.dralato.release.ICallback;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.platform.BasePlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrderGenerateService {

    public interface OrderGenerateListener {
        void onSuccess(String msg);

        void onFail(String msg);
    }

    //每次支付生成新的发行订单号，支付成功时回给游戏
    public static void doPay(BasePlatform platform, Activity activity, GameInfo gameInfo, GamePayInfo payInfo, final ICallback callback) {
        // yyyyMMddHHmmssSSS gives 17 digits and %04d pads 0–9999 to four (42 becomes 0042), so
        // every id has 21 digits; two payments in the same millisecond differ only by the random
        // part.
        final String orderId = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", new Random().nextInt(10000));
        // gameInfo must not be null, since its role id is read here.
        platform.pay(activity, payInfo, orderId, gameInfo, gameInfo.getRoleId(), new OrderGenerateListener() {
            @Override
            public void onSuccess(String msg) {
                callback.paySuccess(orderId);
            }

            @Override
            public void onFail(String msg) {
                callback.onError(3, msg);
            }
        });
    }
}
