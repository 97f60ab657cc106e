/*
 * Lifecycle hooks a host Activity forwards to a plugin page; attac hands over the host Activity,
 * and onTouchEvent returns whether the event was consumed.
 */
package com.game.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 插件页面的生命周期，由宿主Activity转发
 */
public interface HotFixInterface {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestory();

    void onSaveInstanceState(Bundle out);

    void onCreate(Bundle savedInstanceState);

    void onBackPressed();

    boolean onTouchEvent(MotionEvent event);

    void attac(Activity activity);
}
