/*
 * Runs platform login; on success it stores the user in InitService.mUserInfoModel before telling
 * the game, and on failure it reports onError code 2.
 */
package com.dralato.release.service;

import android.app.Activity;

import com.dralato.release.ICallback;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.platform.BasePlatform;

public class LoginService {

    public interface GameLoginListener {
        void LoginSuccess(UserInfoModel userInfo);

        void LoginFail(String msg);
    }

    public static void login(BasePlatform platform, Activity activity, final ICallback callback) {
        platform.login(activity, new GameLoginListener() {
            @Override
            public void LoginSuccess(UserInfoModel userInfo) {
                // Stored first, so the user is already set if the game starts a payment from
                // inside loginSuccess.
                InitService.mUserInfoModel = userInfo;
                callback.loginSuccess(userInfo);
            }

            @Override
            public void LoginFail(String msg) {
                callback.onError(2, msg);
            }
        });
    }
}
