package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.PermissionUtils;

/**
 * Stand-in for the union SDK host's game-facing com.zenrotor.huounion.sdk.HuoUnionHelper: routes the game's
 * calls to the channel plug-in (IUser, IPay) and the game activity's events to the plug-in's IActivityListener.
 */
public class HuoUnionHelper {
    private static final HuoUnionHelper INSTANCE = new HuoUnionHelper();
    private final HuoUnionSDK sdk = HuoUnionSDK.getInstance();
    /** 登录失败回调里游戏会再次调用 login，同一调用栈里不再进入 */
    private boolean inLogin;

    public static HuoUnionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean showLog) {
        LogUtils.showLog = showLog;
        sdk.callback = callback;
        sdk.loadPlugin(activity);
    }

    public void login() {
        if (inLogin) {
            return;
        }
        inLogin = true;
        try {
            if (sdk.user == null) {
                HuoUnionUserFetcher.accountResult(-1, "请先初始化", false);
            } else {
                sdk.user.login();
            }
        } finally {
            inLogin = false;
        }
    }

    public void logout() {
        if (sdk.user != null) sdk.user.logout();
    }

    public void switchLogin() {
        if (sdk.user != null) sdk.user.switchLogin();
    }

    public void showFloatButton() {
        if (sdk.user != null) sdk.user.showFloatButton();
    }

    public void hideFloatButton() {
        if (sdk.user != null) sdk.user.hideFloatButton();
    }

    /** 记下最近一次提交的角色，渠道支付、登出时读取 */
    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        sdk.gameRole = userInfo;
        if (sdk.user != null) sdk.user.submitRoleEvent(userInfo);
    }

    /** 由游戏订单生成聚合订单（扩展信息即渠道读取的下单信息）交给渠道支付 */
    public void pay(Order order) {
        if (sdk.pay == null) {
            HuoUnionPayFetcher.onChannelPayResult(-1, "请先初始化");
            return;
        }
        sdk.pay.pay(new PayInfoWrapper("HU" + System.currentTimeMillis(), order), HuoUnionUserFetcher.getUserToken());
    }

    /** 渠道接管返回键时由渠道弹退出框，否则游戏收到 -1 走默认退出框 */
    public void exitGame() {
        IActivityListener listener = sdk.activityListener;
        if (listener == null || !listener.onBackPressed()) {
            sdk.exitResult(-1);
        }
    }

    public void showDefaultExitUI() {
        Activity activity = sdk.getContext();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> sdk.exitResult(1))
                .setNegativeButton("取消", (dialog, which) -> sdk.exitResult(0))
                .show();
    }

    public void killGame(Activity activity) {
        if (activity != null) activity.finish();
    }

    public void onCreate(Activity activity) {
        sdk.setContext(activity);
    }

    public void onStart() {
        if (sdk.activityListener != null) sdk.activityListener.onStart();
    }

    public void onRestart() {
        if (sdk.activityListener != null) sdk.activityListener.onRestart();
    }

    public void onResume() {
        if (sdk.activityListener != null) sdk.activityListener.onResume();
    }

    public void onPause() {
        if (sdk.activityListener != null) sdk.activityListener.onPause();
    }

    public void onStop() {
        if (sdk.activityListener != null) sdk.activityListener.onStop();
    }

    public void onDestroy(Activity activity) {
        if (sdk.activityListener != null) sdk.activityListener.onDestroy();
        if (sdk.getContext() == activity) sdk.setContext(null);
    }

    public void onNewIntent(Intent intent) {
        if (sdk.activityListener != null) sdk.activityListener.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdk.activityListener != null) sdk.activityListener.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions);
        if (sdk.activityListener != null) sdk.activityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
