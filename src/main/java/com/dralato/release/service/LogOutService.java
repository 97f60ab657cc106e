/*
 * Runs platform logout behind a FunctionSupport check and passes success on as logoutSuccess.
 */
package com.dralato.release.service;

import android.app.Activity;

import com.dralato.release.ICallback;
import com.dralato.release.model.GameInfo;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.platform.FunctionSupport;

public class LogOutService {

    public interface GameLogoutListener {
        void logoutSuccess();
    }

    public static void logOut(BasePlatform platform, Activity activity, GameInfo gameInfo, final ICallback callback) {
        // When the check fails, the method returns silently: neither the platform nor the callback
        // is called.
        if (!FunctionSupport.passCheckLogOut(activity)) {
            return;
        }
        platform.logOut(activity, new GameLogoutListener() {
            @Override
            public void logoutSuccess() {
                callback.logoutSuccess();
            }
        }, gameInfo);
    }
}
