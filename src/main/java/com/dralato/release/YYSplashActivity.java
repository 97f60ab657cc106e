/*
 * Launch-style splash screen: it shows the shared splash view for SPLASH_TIME and then calls
 * onSplashStop, whose default only finishes the activity, so a subclass overrides it to start the
 * game. createSplashView is also reused by YYReleaseSDK.showSplash to lay the same view over a
 * game screen.
 */
package com.dralato.release;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 闪屏：显示片刻后调用 onSplashStop，子类在其中进入游戏
 */
public class YYSplashActivity extends Activity {
    /**
     * Milliseconds, so 2000 is two seconds; YYReleaseSDK.showSplash uses the same delay.
     */
    static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = createSplashView(this);
        setContentView(splash);
        // Posted on the view, so onSplashStop runs on the main thread.
        splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_TIME);
    }

    //闪屏结束
    public void onSplashStop() {
        finish();
    }

    //占位闪屏：纯色底上一行字，并拦下点击
    static View createSplashView(Context context) {
        TextView view = new TextView(context);
        view.setText("欢迎");
        view.setTextSize(32);
        view.setTextColor(Color.WHITE);
        // ARGB with alpha 0xFF, fully opaque, so nothing underneath shows through.
        view.setBackgroundColor(0xFF1E3A5F);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
        return view;
    }
}
