/*
 * Wraps the game's callback in an exit listener for the platform; the listener has only a success
 * path, so exit never sends the game an error code.
 */
package com.dralato.release.service;

import android.app.Activity;

import com.dralato.release.ICallback;
import com.dralato.release.model.GameInfo;
import com.dralato.release.platform.BasePlatform;

public class ExitService {

    public interface GameExitListener {
        void onSuccess();
    }

    public static void exit(BasePlatform platform, Activity activity, GameInfo gameInfo, final ICallback callback) {
        platform.exit(activity, new GameExitListener() {
            @Override
            public void onSuccess() {
                callback.exitSuccess();
            }
        }, gameInfo);
    }
}
