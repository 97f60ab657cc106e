/*
 * Abstract contract each platform integration fills in. The services call the abstract business
 * methods with their own listener objects, and each platform reports back through those listeners,
 * which the services turn into ICallback calls. init is concrete and keeps the game activity and
 * callback in protected fields for subclasses. The lifecycle, intent, activity-result and
 * float-window hooks have empty bodies, so a subclass overrides only what its platform needs.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dralato.release.ICallback;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;

/**
 * 平台基类，YYReleaseSDK 的各项调用经服务类到这里
 */
public abstract class BasePlatform {
    /**
     * Set by init; still null if read before init has run.
     */
    protected Activity mActivity;
    protected ICallback mCallback;

    //保存游戏 activity 和回调，子类在此之后通知初始化结果
    public void init(Activity activity, InitService.GameInitListener listener, ICallback callback) {
        // The listener is neither stored nor called here, so an overriding subclass must call
        // super and then invoke listener.initSuccess, or the game's initSuccess is never reached.
        mActivity = activity;
        mCallback = callback;
    }

    public abstract void login(Activity activity, LoginService.GameLoginListener listener);

    /**
     * orderId is the one OrderGenerateService generated, and roleIdStr is model.getRoleId();
     * listener.onSuccess makes the game receive that same orderId.
     */
    public abstract void pay(Activity activity, GamePayInfo payInfo, String orderId, GameInfo model, String roleIdStr, OrderGenerateService.OrderGenerateListener listener);

    public abstract void createRole(Activity activity, GameInfo model, CreateRoleService.CreateRoleListener listener);

    public abstract void setGameInfo(Activity activity, GameInfo model, SetGameInfoService.SetGameInfoListener listener);

    /**
     * LevelUpdateService only logs the listener's results; the game gets no callback.
     */
    public abstract void levelUpdate(Activity activity, GameInfo model, LevelUpdateService.LevelUpdateListener listener);

    /**
     * Here and in exit the listener comes before the GameInfo, the reverse of the other business
     * methods.
     */
    public abstract void logOut(Activity activity, LogOutService.GameLogoutListener listener, GameInfo model);

    public abstract void exit(Activity activity, ExitService.GameExitListener listener, GameInfo model);

    public abstract String getPlatformId();

    public abstract void onBackKey(Activity activity, OnKeyPress onKeyPress);

    public abstract void showFloat(Activity activity);

    public abstract boolean suportLogoutUI();

    /**
     * Reached from YYApplication.onCreate through YYReleaseSDK.onAppCreate, before any activity
     * exists.
     */
    public void onAppCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * showWinFloat and hideWinFloat default to no-ops, unlike the abstract showFloat.
     */
    public void showWinFloat(Activity activity) {
    }

    public void hideWinFloat(Activity activity) {
    }
}
