/*
 * Runs platform init and passes success to the game without needUpdate or msg; it also owns the
 * static current-user slot that LoginService fills.
 */
package com.dralato.release.service;

import android.app.Activity;

import com.dralato.release.ICallback;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.platform.BasePlatform;

public class InitService {
    //当前登录用户，登录成功时保存，支付时读取
    public static UserInfoModel mUserInfoModel;

    public interface GameInitListener {
        void initSuccess(boolean needUpdate, String msg);
    }

    public static void init(BasePlatform platform, Activity activity, final ICallback callback) {
        platform.init(activity, new GameInitListener() {
            @Override
            public void initSuccess(boolean needUpdate, String msg) {
                callback.initSuccess();
            }
        }, callback);
    }
}
