/*
 * Sends a level change to the platform and only logs the outcome under the LevelUpdateService tag.
 */
package com.dralato.release.service;

import android.app.Activity;

import com.dralato.release.model.GameInfo;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.util.SDKLog;

public class LevelUpdateService {
    private static final String TAG = "LevelUpdateService";

    public interface LevelUpdateListener {
        void LevelUpdateSuccess();

        void LevelUpdateFail();
    }

    //游戏不接收升级结果，只记录日志
    public static void levelUpdate(BasePlatform platform, Activity activity, GameInfo gameInfo) {
        platform.levelUpdate(activity, gameInfo, new LevelUpdateListener() {
            @Override
            public void LevelUpdateSuccess() {
                // Success is logged at error level too, so both outcomes show when logcat is
                // filtered to errors.
                SDKLog.e(TAG, "LevelUpdateSuccess");
            }

            @Override
            public void LevelUpdateFail() {
                SDKLog.e(TAG, "LevelUpdateFail");
            }
        });
    }
}
