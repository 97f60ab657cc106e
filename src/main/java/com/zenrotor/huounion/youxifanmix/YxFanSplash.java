/*
 * Splash screen that, once the channel splash stops, starts GameActivity in this package by class
 * name and then closes itself.
 */
package com.zenrotor.huounion.youxifanmix;

import android.content.Intent;

import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.dralato.release.YYSplashActivity;

@NotProguard
public class YxFanSplash extends YYSplashActivity {
    @Override
    public void onSplashStop() {
        super.onSplashStop();
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.zenrotor.h5app.GameActivity");
        startActivity(intent);
        finish();
    }
}
