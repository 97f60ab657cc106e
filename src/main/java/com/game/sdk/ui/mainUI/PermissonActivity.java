/*
 * Requests the permissions listed in the needRequest extra with request code 1 and closes once the
 * system reports, whatever was granted; a missing or empty list closes at once.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * 动态申请权限，申请列表由 needRequest 传入，结果返回后关闭
 */
public class PermissonActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> needRequest = getIntent().getStringArrayListExtra("needRequest");
        if (needRequest == null || needRequest.isEmpty()) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, needRequest.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are not inspected; callers must check permission state themselves.
        finish();
    }
}
