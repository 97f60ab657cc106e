/*
 * Inspects a platform response and, when its code is 3 and it carries a popupWindow object, shows
 * SafeDialog with the full response on the UI thread. Responses that don't parse are ignored.
 */
package com.game.sdk.util;

import android.app.Activity;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.dialog.SafeDialog;

import org.json.JSONObject;

/**
 * 平台接口返回的统一检查：code为3且带popupWindow时，在主线程弹出安全提示框
 */
public class V2Safe {

    public static void handle(final String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code") != 3 || json.optJSONObject("popupWindow") == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // 优先显示在当前前台的页面上，它已关闭时用SDK初始化时的页面
        Activity current = GameSDKApi.currAct;
        if (current == null || current.isFinishing()) {
            current = GameSDKApi.getAcontext();
        }
        if (current == null) {
            return;
        }
        final Activity activity = current;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may finish before the posted task runs.
                if (!activity.isFinishing()) {
                    SafeDialog.show(activity, response);
                }
            }
        });
    }
}
