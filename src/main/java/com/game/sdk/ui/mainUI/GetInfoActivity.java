/*
 * Keeps the latest role info text and report result in static fields so they outlive the screen,
 * and shows them whenever an instance exists. setInfo with a String starts a new report and clears
 * the old result; setInfo with a RoleResult fills in the result.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.game.sdk.domain.RoleResult;
import com.game.sdk.util.MResource;

/**
 * 角色信息上报调试页，未打开时只记录最近一次的信息
 */
public class GetInfoActivity extends Activity {
    private static String info = "";
    private static String result = "";
    private static GetInfoActivity instance;
    private TextView tv_info;

    public static void setInfo(String s) {
        info = s;
        result = "";
        show();
    }

    public static void setInfo(RoleResult roleResult) {
        result = String.valueOf(roleResult);
        show();
    }

    private static void show() {
        if (instance != null) {
            // Layout: info, a blank line, then result.
            instance.tv_info.setText(info + "\n\n" + result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_getinfo"));
        tv_info = findViewById(MResource.getIdentifier(this, "id", "tv_info"));
        instance = this;
        if (!info.isEmpty() || !result.isEmpty()) {
            show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only if no newer instance has replaced this one.
        if (instance == this) {
            instance = null;
        }
    }
}
