/*
 * Holds SDK-wide state as mutable static fields: screen size, device info, game and channel
 * identifiers, login flags, the current user records, pre-loaded buff login data, and click and
 * popup counters. Code anywhere in the process reads and writes these fields directly, and clean()
 * resets the login-related subset.
 */
package com.game.sdk;

import com.game.sdk.bean.BuffInfo;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.YxfUserInfo;

/**
 * Sdk存储的全局变量
 */
public class SDKAppService {
    public static int closeStatus = 0;

    /**
     * 屏幕宽度
     */
    public static int screenWidth;

    /**
     * 屏幕高度
     */
    public static int screenHeight;

    /**
     * 基本信息收集
     */
    public static DeviceMsg dm;
    /**
     * 版本号
     */
    public final static int versionNumber = 50;

    /**
     * 游戏ID
     */
    public static String gameid;

    /**
     * 游戏的下载渠道
     */
    public static String fanChannel;

    /**
     * APPID
     */
    public static String appid;

    public static String appUserId;

    /**
     * 代理ID
     */
    public static String agentid;

    /**
     * 是否开启自动登录
     * true--自动登录 false--手动登录
     */
    public static boolean isAutomatic;

    public static boolean isLogin;

    public static boolean buffLogin = false;

    /**
     * Starts as null and is set back to null by clean(), so readers of this field and the next
     * must check for null.
     */
    public static BuffInfo preLoadBuffInfo = null;

    public static BuffPhoneRes preLoadBuffToken = null;

    public static int redNoticesCount;
    // 游戏信息存储
    public static GameUserInfo gameUserInfo;
    public static YxfUserInfo yxfUserInfo;

    public static BuffPhoneRes sBuffData;

    public static String tipLink = "";
    public static String oaid = "";
    public static LogincallBack logincallBack;
    public static boolean applicationCheck;
    public static int popupStatus;
    public static String payParams;
    public static int onlineTime;
    public static long lastLoginTime;

    public static int click_pay;
    public static int click_message;
    public static int click_strategy;
    public static int click_packages;
    public static int click_account;
    public static int click_service;
    public static int click_floatball;
    public static int popup_id;
    public static String downUrlLocation = "";
    /**
     * Resets only the session state: both login flags, the two pre-loaded buff values and both
     * user records. Identifiers, device info, counters and sBuffData keep their values after a
     * logout.
     */
    public static void clean(){
        isLogin = false;
        buffLogin = false;
        preLoadBuffInfo = null;
        preLoadBuffToken = null;
        yxfUserInfo = null;
        gameUserInfo = null;
    }
}
