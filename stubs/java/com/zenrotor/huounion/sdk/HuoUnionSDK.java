package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.plugin.IApplicationListener;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.user.IUser;
import com.zenrotor.huounion.sdk.util.LogUtils;

import java.util.function.Consumer;

/**
 * Stand-in for the union SDK host com.zenrotor.huounion.sdk.HuoUnionSDK (outside this project). Keeps what
 * the host keeps for its channel plug-in: the game activity, the last submitted role, the plug-in's activity
 * listener, the plug-in objects it loads by class name, and the game's callback, which gets every result on
 * the main thread.
 */
public class HuoUnionSDK {
    /** 渠道插件所在的包，按类名加载其中的 ProxyApplication、UserImpl、PayImpl */
    private static final String CHANNEL = "com.zenrotor.huounion.youxifanmix.";
    private static final HuoUnionSDK INSTANCE = new HuoUnionSDK();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity context;
    HuoUnionUserInfo gameRole;
    IActivityListener activityListener;
    IApplicationListener application;
    IUser user;
    IPay pay;
    IHuoUnionSDKCallback callback;

    public static HuoUnionSDK getInstance() {
        return INSTANCE;
    }

    public Activity getContext() {
        return context;
    }

    void setContext(Activity context) {
        this.context = context;
    }

    public HuoUnionUserInfo getGameRole() {
        return gameRole;
    }

    public void setActivityListener(IActivityListener activityListener) {
        this.activityListener = activityListener;
    }

    /** 按类名加载渠道插件；UserImpl 构造时渠道即开始初始化 */
    void loadPlugin(Activity activity) {
        context = activity;
        try {
            if (application == null) {
                Application app = activity.getApplication();
                application = (IApplicationListener) Class.forName(CHANNEL + "ProxyApplication").newInstance();
                application.onProxyAttachBaseContext(app, app.getBaseContext());
                application.onProxyCreate(app);
            }
            user = (IUser) newPlugin("UserImpl", activity);
            pay = (IPay) newPlugin("PayImpl", activity);
        } catch (ReflectiveOperationException e) {
            LogUtils.e("加载渠道插件失败:" + e);
            post(c -> c.onInitResult(-1, "加载渠道插件失败"));
        }
    }

    private Object newPlugin(String name, Activity activity) throws ReflectiveOperationException {
        return Class.forName(CHANNEL + name).getConstructor(Activity.class).newInstance(activity);
    }

    /** 把结果交给游戏的回调（主线程）；游戏还没有 init 时无人接收 */
    public void post(final Consumer<IHuoUnionSDKCallback> result) {
        final IHuoUnionSDKCallback c = callback;
        if (c == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            result.accept(c);
        } else {
            mainHandler.post(() -> result.accept(c));
        }
    }

    /** 退出结果 1 确认 0 取消 -1 渠道无退出界面；游戏没有 init 时由宿主自己处理 */
    public void exitResult(final int resultId) {
        if (callback != null) {
            post(c -> c.onExitGameResult(resultId));
        } else if (resultId == 1) {
            HuoUnionHelper.getInstance().killGame(context);
        } else if (resultId == -1) {
            HuoUnionHelper.getInstance().showDefaultExitUI();
        }
    }
}
