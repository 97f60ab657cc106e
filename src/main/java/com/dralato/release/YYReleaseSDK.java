/*
 * Single facade the game calls. Each business call (init, login, pay, role creation, info report,
 * level update, logout, exit) is handed to a static service method together with the one platform
 * object, and the service turns the platform's listener result into an ICallback call. Lifecycle,
 * back-key and float-window calls skip the services and go straight to the platform. The platform
 * is built once with the singleton, so every call shares its state, including the activity and
 * callback that init stores. onAppCreate is reached from the Application's onCreate, ahead of any
 * activity call.
 */
package com.dralato.release;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.inter.StringCallBack;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.platform.RealInfoHand;
import com.dralato.release.platform.YXFPlatform;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;

/**
 * 发行sdk入口，游戏的调用经各服务类交给平台
 */
public class YYReleaseSDK {
    private static YYReleaseSDK instance;
    /**
     * Fixed to YXFPlatform; every method below reads this one field, so this line alone selects
     * the platform.
     */
    private final BasePlatform platform = new YXFPlatform();

    private YYReleaseSDK() {
    }

    /**
     * synchronized keeps two threads from each creating an instance, and with it a second platform
     * object.
     */
    public static synchronized YYReleaseSDK getInstance() {
        if (instance == null) {
            instance = new YYReleaseSDK();
        }
        return instance;
    }

    //由 YYApplication.onCreate 调用
    public void onAppCreate(Application application) {
        platform.onAppCreate(application);
    }

    //在游戏界面上显示闪屏，片刻后移除
    public void showSplash(Activity activity) {
        // The splash is laid over the existing content with addContentView instead of replacing
        // it, so the game's views stay in place underneath while the clickable splash takes the
        // touches.
        final View splash = YYSplashActivity.createSplashView(activity);
        activity.addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // After SPLASH_TIME (2000 ms) the view removes itself from the parent that addContentView
        // attached it to.
        splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) splash.getParent()).removeView(splash);
            }
        }, YYSplashActivity.SPLASH_TIME);
    }

    /**
     * BasePlatform.init keeps this activity and callback in fields that later platform calls
     * share.
     */
    public void sdkInit(Activity activity, ICallback callback) {
        InitService.init(platform, activity, callback);
    }

    public void sdkLogin(Activity activity, ICallback callback) {
        LoginService.login(platform, activity, callback);
    }

    /**
     * The order id the game receives on success is generated in OrderGenerateService, not taken
     * from payInfo.
     */
    public void doPay(Activity activity, GameInfo gameInfo, GamePayInfo payInfo, ICallback callback) {
        OrderGenerateService.doPay(platform, activity, gameInfo, payInfo, callback);
    }

    public void createRole(Activity activity, GameInfo gameInfo, ICallback callback) {
        CreateRoleService.createRole(platform, activity, gameInfo, callback);
    }

    /**
     * On success the game receives the report time as a millisecond string through
     * setGameInfoSuccess.
     */
    public void setGameInfo(Activity activity, GameInfo gameInfo, boolean isEnter, ICallback callback) {
        SetGameInfoService.setGameInfo(platform, activity, gameInfo, callback);
    }

    /**
     * Takes no callback: LevelUpdateService only logs the level result.
     */
    public void levelUpdate(Activity activity, GameInfo gameInfo) {
        LevelUpdateService.levelUpdate(platform, activity, gameInfo);
    }

    /**
     * Returns without doing anything when FunctionSupport.passCheckLogOut rejects the activity;
     * the callback is then never called.
     */
    public void onSdkLogOut(Activity activity, GameInfo gameInfo, ICallback callback) {
        LogOutService.logOut(platform, activity, gameInfo, callback);
    }

    public void onSdkExit(Activity activity, GameInfo gameInfo, ICallback callback) {
        ExitService.exit(platform, activity, gameInfo, callback);
    }

    /**
     * Handled by the platform alone; no service wraps it, so no ICallback result comes from the
     * back key.
     */
    public void onBackKey(Activity activity, OnKeyPress onKeyPress) {
        platform.onBackKey(activity, onKeyPress);
    }

    /**
     * Goes to RealInfoHand's static method instead of the platform instance; the result arrives
     * through the StringCallBack.
     */
    public void changeAntiAddiction(Activity activity, StringCallBack callBack) {
        RealInfoHand.changeAntiAddiction(activity, callBack);
    }

    /**
     * The BasePlatform versions of this and of the lifecycle forwards below are empty, so only a
     * platform that overrides them reacts.
     */
    public void showWinFloat(Activity activity) {
        platform.showWinFloat(activity);
    }

    public void hideWinFloat(Activity activity) {
        platform.hideWinFloat(activity);
    }

    /**
     * Each of these passes one lifecycle event of the game activity through to the platform
     * unchanged.
     */
    public void onCreate(Activity activity) {
        platform.onCreate(activity);
    }

    public void onSdkStart(Activity activity) {
        platform.onStart(activity);
    }

    public void onSdkResume(Activity activity) {
        platform.onResume(activity);
    }

    public void onSdkPause(Activity activity) {
        platform.onPause(activity);
    }

    public void onSdkStop(Activity activity) {
        platform.onStop(activity);
    }

    public void onRestart(Activity activity) {
        platform.onRestart(activity);
    }

    public void onSdkDestory(Activity activity) {
        platform.onDestory(activity);
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    /**
     * Passes activity results through unchanged, so a platform can receive the results of screens
     * it started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }
}
