/*
 * Reads and writes flags and the saved Buff data in the private preferences file named by
 * Constants.CONFIG. config prefers the ContextManager context and falls back to
 * GameSDKApi.getAcontext().
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BuffInfo;

/**
 * "config"配置读写
 */
public class SpUtil {
    /**
     * Buff信息（BuffInfo的json），由Util.checkAndUpdateBuffInfo写入
     */
    static final String BUFF_INFO = "buff_info";
    /**
     * Each key is this prefix plus the phone, so every phone keeps its own flag.
     */
    private static final String TIP_STATE = "sub_account_tip_";

    static SharedPreferences config() {
        Context context = ContextManager.getGlobalContext() != null ? ContextManager.getGlobalContext() : GameSDKApi.getAcontext();
        return context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * 读取上次保存的Buff信息
     */
    public static void readBuffInfoFromSp(SharedPreferences preferences) {
        // Missing or empty data, or a parse failure, leaves preLoadBuffInfo as it was.
        String json = preferences.getString(BUFF_INFO, "");
        if (TextUtils.isEmpty(json)) return;
        try {
            SDKAppService.preLoadBuffInfo = BuffInfo.parse(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该手机号的子账号提示是否已关闭
     */
    public static boolean getTipState(String phone) {
        return config().getBoolean(TIP_STATE + phone, false);
    }

    public static void modifyTipState(boolean closed, String phone) {
        // apply writes to disk in the background, while the preferences in memory see the value at
        // once.
        config().edit().putBoolean(TIP_STATE + phone, closed).apply();
    }

    /**
     * 自动登录开关，存"yes"/"no"
     */
    public static void setAutoLogin(boolean auto) {
        config().edit().putString(Constants.ISAUTOLOGIN, auto ? "yes" : "no").apply();
        // Keeps the flag in memory in step with the stored one.
        SDKAppService.isAutomatic = auto;
    }
}
