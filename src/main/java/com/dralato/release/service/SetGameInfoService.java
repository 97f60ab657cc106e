/*
 * Reports role info to the platform and gives the game the time the report started; failures
 * become onError code 4.
 */
package com.dralato.release.service;

import android.app.Activity;

import com.dralato.release.ICallback;
import com.dralato.release.model.GameInfo;
import com.dralato.release.platform.BasePlatform;

public class SetGameInfoService {

    public interface SetGameInfoListener {
        void onSuccess();

        void onFail(String msg);
    }

    //上报成功时回给游戏角色进入游戏的时间（毫秒）
    public static void setGameInfo(BasePlatform platform, Activity activity, GameInfo gameInfo, final ICallback callback) {
        // Taken before the platform call, so it marks when the report began, not when the platform
        // answered.
        final String enterTime = String.valueOf(System.currentTimeMillis());
        platform.setGameInfo(activity, gameInfo, new SetGameInfoListener() {
            @Override
            public void onSuccess() {
                callback.setGameInfoSuccess(enterTime);
            }

            @Override
            public void onFail(String msg) {
                callback.onError(4, msg);
            }
        });
    }
}
