/*
 * Bridges role creation from the platform to the game: listener success becomes createRoleSuccess
 * and failure becomes onError code 4, the same code SetGameInfoService uses.
 */
package com.dralato.release.service;

import android.app.Activity;

import com.dralato.release.ICallback;
import com.dralato.release.model.GameInfo;
import com.dralato.release.platform.BasePlatform;

public class CreateRoleService {

    public interface CreateRoleListener {
        void onSuccess();

        void onFail(String msg);
    }

    public static void createRole(BasePlatform platform, Activity activity, GameInfo gameInfo, final ICallback callback) {
        platform.createRole(activity, gameInfo, new CreateRoleListener() {
            @Override
            public void onSuccess() {
                callback.createRoleSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.onError(4, msg);
            }
        });
    }
}
