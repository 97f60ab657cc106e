package com.zenrotor.huounion.sdk.plugin;

import android.content.Intent;

/**
 * Stand-in for the union SDK host's plug-in hook com.zenrotor.huounion.sdk.plugin.IActivityListener:
 * the game activity's events, which the host hands on to the channel plug-in.
 */
public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** true when the plug-in takes the back key itself (its own exit flow). */
    boolean onBackPressed();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
