/*
 * Bridges the host game's SDK calls onto the channel's GameSDKApi. An int state (EXIT 0, INIT 1,
 * LOGIN 2) is set by init, login, logout and exit, and it decides whether exit reports role data
 * and whether onResume and onStop show or remove the floating view. Role events turn a GameInfo
 * into a RoleInfo with "-1" for missing fields, report it through getRoleInfo with a type
 * constant, and forward the SDK result to the caller's listener. Login hands the SDK udtoken to
 * NetHandle.getuid. Pay first checks the amount, then fetches a signature, then opens the SDK
 * payment view.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.GameSDKApi;
import com.game.sdk.GameSDKApplication;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ToastUtils;
import com.dralato.release.ICallback;
import com.dralato.release.api.Url;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.inter.StringCallBack;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.net.newnet.YYHttp;
import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;
import com.dralato.release.net.newnet.interfaces.YYNetCallBack;
import com.dralato.release.net.newnet.utils.NetTextUtils;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.SDKLog;
import com.dralato.release.util.SDKUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public override logs its method name through SDKLog before doing any work, so the log shows
 * the order of calls.
 */
public class YXFPlatform extends BasePlatform {
    /**
     * Until init runs, curState holds Java's default 0, which equals EXIT. The constants are
     * ordered so that atLeastState can compare them with >=, which means a new state must be given
     * a value that keeps this ordering.
     */
    @State
    private int curState;
    /**
     * Placeholder put in every RoleInfo field whose GameInfo source is null or empty, so the SDK
     * never receives a blank field.
     */
    private static final String NO_VALUE = "-1";
    public static final String TAG = "YXFPlatform";

    /**
     * 退出
     */
    public static final int EXIT = 0;
    /**
     * 初始化
     */
    public static final int INIT = 1;
    /**
     * 登录
     */
    public static final int LOGIN = 2;

    /**
     * 游戏状态定义
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {
    }

    /**
     * 当前状态是否至少是某一状态
     */
    private boolean atLeastState(@State int state) {
        // Example: with curState at LOGIN (2), atLeastState(INIT) is true because 2 >= 1. After
        // exit sets EXIT (0), both INIT and LOGIN checks fail.
        return currentState() >= state;
    }

    /**
     * 当前游戏所处状态
     */
    private int currentState() {
        return curState;
    }

    /**
     * 转换GameInfo为RoleInfo
     */
    private RoleInfo getRoleInfoInstance(GameInfo model) {
        RoleInfo roleInfo = new RoleInfo();
        // A null model gives a RoleInfo with all six fields set to "-1", so the report callers can
        // still send it.
        if (model == null) {
            roleInfo.setRoleName(NO_VALUE);
            roleInfo.setRoleVIP(NO_VALUE);
            roleInfo.setRoleLevel(NO_VALUE);
            roleInfo.setServerID(NO_VALUE);
            roleInfo.setServerName(NO_VALUE);
            roleInfo.setRoleID(NO_VALUE);
            return roleInfo;
        }
        // Each field is checked on its own, so a partly filled model mixes real values and
        // placeholders. Example: vipLevel "" and roleLevel "12" give roleVIP "-1" and roleLevel
        // "12".
        roleInfo.setRoleName(TextUtils.isEmpty(model.getRoleName()) ? NO_VALUE : model.getRoleName());
        roleInfo.setRoleVIP(TextUtils.isEmpty(model.getVipLevel()) ? NO_VALUE : model.getVipLevel());
        roleInfo.setRoleLevel(TextUtils.isEmpty(model.getRoleLevel()) ? NO_VALUE : model.getRoleLevel());
        roleInfo.setServerID(TextUtils.isEmpty(model.getZoneId()) ? NO_VALUE : model.getZoneId());
        roleInfo.setServerName(TextUtils.isEmpty(model.getZoneName()) ? NO_VALUE : model.getZoneName());
        roleInfo.setRoleID(TextUtils.isEmpty(model.getRoleId()) ? NO_VALUE : model.getRoleId());
        // Logs the input and the converted object together, so a field mapping can be checked in
        // the log.
        SDKLog.e("GameInfo_RoleInfo", model.toString() + "\n\n" + roleInfo.toString());
        return roleInfo;
    }

    /**
     * logout style
     * status:  0 -> gameDestroy (nothing to do)
     * 1 -> logout
     * 2 -> exit
     */
    private void logoutStyle(int status, Activity activity, LogOutService.GameLogoutListener logoutListener, ExitService.GameExitListener exitListener, RoleInfo model) {
        SDKLog.e(TAG, "Method->logoutStyle " + status);
        // Status 0 matches no case, so that call does nothing. Case 1 signs out with
        // LoginOut(false), needs a non-null logoutListener, and drops the state back to INIT so
        // login can run again. Case 2 signs out with LoginOut(true), needs a non-null
        // exitListener, and leaves the state unchanged.
        switch (status) {
            case 1:
                GameSDKApi.getInstance(activity).LoginOut(false);
                logoutListener.logoutSuccess();
                moveState(INIT);
                break;
            case 2:
                GameSDKApi.getInstance(activity).LoginOut(true);
                exitListener.onSuccess();
                break;
        }
    }

    private void moveState(@State int state) {
        curState = state;
    }

    @Override
    public void createRole(final Activity activity, GameInfo model, final CreateRoleService.CreateRoleListener listener) {
        SDKLog.e(TAG, "Method->createRole " + model.toString());
        // Reports role creation with TYPE_CREATE_ROLE. On error, the SDK's msg text goes to
        // listener.onFail unchanged.
        RoleInfo roleInfo = getRoleInfoInstance(model);
        /*
         * status	int	角色状态：
         * 1：创建
         */
        GameSDKApi.getInstance(activity).getRoleInfo(activity, roleInfo, Constants.TYPE_CREATE_ROLE, new onRoleListener() {
            @Override
            public void onError(RolecallBack error) {
                SDKLog.e(TAG, "Method->createRole error");
                listener.onFail(error.msg);
            }

            @Override
            public void onSuccess(RolecallBack success) {
                SDKLog.e(TAG, "Method->createRole succ");
                listener.onSuccess();
            }
        });


    }

    @Override
    public void exit(Activity activity, final ExitService.GameExitListener listener, GameInfo model) {
        SDKLog.e(TAG, "Method->exit ");
        RoleInfo roleInfo = getRoleInfoInstance(model);
        // Role data is reported as TYPE_EXIT_GAME only while logged in. Its result is only logged,
        // and the exit view below opens at once without waiting for it.
        if (atLeastState(LOGIN)) {
            GameSDKApi.getInstance(activity).getRoleInfo(activity, roleInfo, Constants.TYPE_EXIT_GAME, new onRoleListener() {
                @Override
                public void onError(RolecallBack rolecallBack) {
                    SDKLog.e(TAG, "Method->exit error");
                }

                @Override
                public void onSuccess(RolecallBack rolecallBack) {
                    SDKLog.e(TAG, "Method->exit succ");
                }
            });
        }

        // Only when the view reports isYYSDKExit as true does the state drop to EXIT and the
        // listener get onSuccess. A false value leaves both the state and the listener untouched.
        GameSDKApi.showExitView(activity, new OnExitCallBack() {
            @Override
            public void exit(boolean isYYSDKExit) {
                if (isYYSDKExit) {
                    moveState(EXIT);
                    listener.onSuccess();
                }
            }
        });
    }

    @Override
    public String getPlatformId() {
        // This fixed id is sent as platformId to NetHandle.getuid at login and to token2token for
        // the anti-addiction token exchange.
        return "4";
    }

    @Override
    public void hideWinFloat(Activity activity) {
        super.hideWinFloat(activity);
        SDKLog.e(TAG, "Method->hideWinFloat ");
        GameSDKApi.getInstance(activity).removeFloatView();
    }

    @Override
    public void init(Activity activity, InitService.GameInitListener listener, ICallback callback) {
        super.init(activity, listener, callback);
        SDKLog.e(TAG, "Method->init");
        // Init reports success at once, passing false and null, without any SDK call. It then
        // moves to INIT, which onResume, onStop and onDestory check before touching the SDK.
        listener.initSuccess(false, null);
        moveState(INIT);

        // Registers the anti-addiction change handler. When the SDK returns a token, it is
        // exchanged through token2token, using the app id read from the inherited mActivity field,
        // which login fills in if it is still null.
        RealInfoHand.register(new RealInfoHand.OnChangeAntiAddiction() {
            @Override
            public void changeAntiAddiction(Activity currentActivity, final StringCallBack callBack) {
                // The SDK is obtained from the activity passed in at call time, while the app id
                // below comes from the stored mActivity.
                GameSDKApi.getInstance(currentActivity).changeAntiAddiction(currentActivity, new IBaseCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        String appId = SDKUtils.getAppId(YXFPlatform.this.mActivity);
                        String platformId = getPlatformId();
                        token2token(appId,platformId,token,callBack);
                    }

                    @Override
                    public void onFail(String s) {
                        // The string callback may be null, so a failure is dropped silently in
                        // that case.
                        if (callBack != null){
                            callBack.onFail(s);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void levelUpdate(Activity activity, GameInfo model, final LevelUpdateService.LevelUpdateListener listener) {
        SDKLog.e(TAG, "Method->levelUpdate 角色升级");
        RoleInfo roleInfo = getRoleInfoInstance(model);
        // Reports a level change with TYPE_LEVEL_UP. A failure reaches the listener without the
        // SDK message, which is only visible in the log.
        GameSDKApi.getInstance(activity).getRoleInfo(activity, roleInfo, Constants.TYPE_LEVEL_UP, new onRoleListener() {
            @Override
            public void onError(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->levelUpdate 角色升级 error");
                listener.LevelUpdateFail();
            }

            @Override
            public void onSuccess(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->levelUpdate 角色升级 succ");
                listener.LevelUpdateSuccess();
            }
        });
    }

    @Override
    public void logOut(Activity activity, LogOutService.GameLogoutListener listener, GameInfo model) {
        SDKLog.e(TAG, "Method->logOut");
        // Goes through logoutStyle with status 1, which signs out without exiting the game. The
        // null exit listener passed there is never read in that case.
        final RoleInfo info = getRoleInfoInstance(model);
        //切换账号  customExit = false  方法只做登出 不退出游戏
        logoutStyle(1, activity, listener, null, info);

    }

    @Override
    public void login(final Activity mActivity, final LoginService.GameLoginListener gameLoginListener) {
        SDKLog.e(TAG, "Method->login");
        //初始化时没有 activity 时在此补上
        if (this.mActivity == null && mActivity != null) {
            this.mActivity = mActivity;
        }
        GameSDKApi.getInstance(mActivity).showLogin(mActivity, true, new OnLoginListener() {
            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                SDKLog.e(TAG, "Method->login->loginError->" + errorMsg.msg);
                // The failure text joins code and message with a dash. Example: code 3 and msg
                // "timeout" give "3-timeout".
                gameLoginListener.LoginFail(errorMsg.code + "-" + errorMsg.msg);
            }

            @Override
            public void loginSuccess(LogincallBack loginResult) {
                SDKLog.e(TAG, "Method->login->loginSuccess");
                // The state moves to LOGIN before the uid request, so it stays LOGIN even if
                // NetHandle.getuid later fails. getuid then reports the final login outcome to
                // gameLoginListener.
                moveState(LOGIN);
                String udtoken = loginResult.udtoken;
                NetHandle.getuid(SDKUtils.getAppId(YXFPlatform.this.mActivity), getPlatformId(), udtoken, gameLoginListener);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKLog.e(TAG, "Method->onActivityResult ");
    }

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        SDKLog.e(TAG, "onAppCreate: ");
        // The channel SDK is set up from the Application, before any activity-level GameSDKApi
        // call.
        GameSDKApplication.init(application);
    }

    @Override
    public void onBackKey(Activity mActivity, final OnKeyPress onKeyPress) {
        SDKLog.e(TAG, "Method->onBackKey: ");
        // Shows the same exit view as exit() but does not change curState. onKeyPress.exitGame
        // runs only when the exit is confirmed and onKeyPress is non-null.
        GameSDKApi.showExitView(mActivity, new OnExitCallBack() {
            @Override
            public void exit(boolean isYYSDKExit) {
                if (isYYSDKExit) {
                    if (onKeyPress != null) {
                        onKeyPress.exitGame();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        SDKLog.e(TAG, "Method->onCreate ");
    }

    @Override
    public void onDestory(Activity activity) {
        super.onDestory(activity);
        SDKLog.e(TAG, "Method->onDestory ");
        // Status 0 matches no case in logoutStyle, so after the INIT check this call only logs.
        // The empty RoleInfo passed in is not read.
        if (atLeastState(INIT)) {
            logoutStyle(0, activity, null, null, new RoleInfo());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKLog.e(TAG, "Method->onNewIntent ");
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SDKLog.e(TAG, "Method->onPause ");
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        SDKLog.e(TAG, "Method->onRestart ");
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SDKLog.e(TAG, "Method->onResume ");
        // The floating view is shown on resume only after init, matching the removal in onStop, so
        // it appears only while the activity is visible.
        if (atLeastState(INIT)) {
            GameSDKApi.getInstance(activity).showFloatView();
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        SDKLog.e(TAG, "Method->onStart ");
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        SDKLog.e(TAG, "Method->onStop ");
        // This removal pairs with the showFloatView call in onResume and uses the same INIT check.
        if (atLeastState(INIT)) {
            GameSDKApi.getInstance(activity).removeFloatView();
        }

    }

    @Override
    public void pay(final Activity activity, final GamePayInfo payInfo, final String orderId, final GameInfo model, String roleIdStr, final OrderGenerateService.OrderGenerateListener listener) {
        SDKLog.e(TAG, "Method->pay " + payInfo.toString() + " " + model.toString() + " " + roleIdStr + " " + orderId);
        // The amount is in units of one hundredth and must be a whole multiple of 100, because the
        // SDK takes whole yuan. Example: "600" passes, while "650" is rejected with a toast,
        // listener.onFail and error 8 on mCallback.
        if (Integer.parseInt(payInfo.getMoney()) % 100 != 0) {
            ToastUtils.showToast(activity, "不支持小数金额");
            listener.onFail("不支持小数金额");
            mCallback.onError(8, "PAY_JUST_FINISHED");
            return;
        }
 //*************设置支付状态回调***********************
        GameSDKApi.setOnPayStatusChanged(new OnPayStatusChanged() {
            @Override
            public void onPayStatusChanged(PayResult result) {
                // Code 0 reports error 8 to mCallback and does not call the listener. Code 1 calls
                // onSuccess with an empty string, codes 2 to 5 call onFail with a fixed reason,
                // and any other code is ignored.
                switch (result.getResultCode()) {
                    case 0:
                        mCallback.onError(8, "PAY_JUST_FINISHED");
                        break;
                    case 1:
                        listener.onSuccess("");
                        break;
                    case 2:
                        listener.onFail("PAY_FAIL");
                        break;
                    case 3:
                        listener.onFail("PAY_CANCEL");
                        break;
                    case 4:
                        listener.onFail("PAY_ERROR");
                        break;
                    case 5:
                        listener.onFail("PAY_OTHER");
                        break;
                }
            }
        });

        // Converts to yuan by integer division, which is exact after the check above. Example:
        // "600" becomes 6, then "6".
        final String money = String.valueOf(Integer.valueOf(payInfo.getMoney()) / 100);
        // appId, pid and the user id come from the static InitService.mUserInfoModel, so that
        // model must be filled before pay runs. The signature is computed over the same money,
        // zone, role and orderId values that go into the payment map.
        NetHandle.checkSign(mCallback, activity, InitService.mUserInfoModel.appId, InitService.mUserInfoModel.pid
                , model.getRoleId(), money, model.getZoneId(), orderId, InitService.mUserInfoModel.id, new OnGetSign() {
                    @Override
                    public void get(String sign) {
                        // Keys expected by the SDK's showPay. productDesc carries the product id,
                        // not a description, and attach carries the orderId that was signed above.
                        HashMap<String, Object> payment_infor = new HashMap<String, Object>();
                        payment_infor.put("roleId", model.getRoleId());// 角色id
                        payment_infor.put("money", money);// 支付金额，单位为元
                        payment_infor.put("serverId", model.getZoneId());// 区id
                        payment_infor.put("productName", payInfo.getProductName());// 道具名称
                        payment_infor.put("productDesc", payInfo.getProductId());// 道具描述
                        payment_infor.put("attach", orderId);// 订单号
                        payment_infor.put("sign", sign);
                        payment_infor.put("uId", InitService.mUserInfoModel.id);
                        GameSDKApi.getInstance(activity).showPay(activity, payment_infor);
                    }
                });
    }


    @Override
    public void setGameInfo(Activity activity, GameInfo model, final SetGameInfoService.SetGameInfoListener listener) {
        SDKLog.e(TAG, "Method->setGameInfo ");
        RoleInfo roleInfo = getRoleInfoInstance(model);
        // Reports entering the game with TYPE_ENTER_GAME. The SDK's msg text goes to
        // listener.onFail unchanged.
        GameSDKApi.getInstance(activity).getRoleInfo(activity, roleInfo, Constants.TYPE_ENTER_GAME, new onRoleListener() {
            @Override
            public void onError(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->setGameInfo error");
                listener.onFail(rolecallBack.msg);
            }

            @Override
            public void onSuccess(RolecallBack rolecallBack) {
                SDKLog.e(TAG, "Method->setGameInfo succ");
                listener.onSuccess();
            }
        });
    }

    @Override
    public void showFloat(Activity activity) {
        SDKLog.e(TAG, "Method->showFloat");
        // Unlike onResume, this shows the floating view without checking the state.
        GameSDKApi.getInstance(activity).showFloatView();
    }


    @Override
    public void showWinFloat(Activity activity) {
        super.showWinFloat(activity);
        SDKLog.e(TAG, "Method->showWinFloat ");
        GameSDKApi.getInstance(activity).showFloatView();
    }


    @Override
    public boolean suportLogoutUI() {
        return true;
    }

    /**
     * Exchanges the SDK token for a new platform token through account/getuid. On success the
     * callback gets JSON of the form {"code":"0","token":...}. A failed request, a null result, or a
     * reply that is not a success, goes to onFail, and a null callback is tolerated.
     */
    void token2token(String appid, String platformId, String sdkToken, final StringCallBack callback) {
        // The request carries three query parameters: the app id, the fixed platform id and the
        // SDK's own token.
        Map<String, String> map = new HashMap<>();
        map.put("appId", appid);
        map.put("platformId", platformId);
        map.put("token", sdkToken);
        SDKLog.e("token2token", "Method->getuid map toString " + map.toString());
        // Builds a GET URL from the base URL plus the path account/getuid, with the map encoded as
        // query parameters by NetTextUtils.
        String getrequrl = NetTextUtils.getRqstUrl(Url.BASE_URL + "account/getuid", map);
        SDKLog.e("token2token", "Method->login->loginSuccess->getuid");
        YYHttp.Get(getrequrl, new YYNetCallBack() {
            @Override
            public void onFail(RError error) {
                SDKLog.e("token2token", "Method->login->loginSuccess->getuid->onFail");
                if (callback != null) {
                    callback.onFail(error.toString());
                }
            }

            @Override
            public void onSucces(RResult rResult) {
                if (rResult != null) {
                    String res = rResult.getData();
                    SDKLog.e("token2token", "Method->login->loginSuccess->getuid->onSucces  " + res);
                    // The raw response text is parsed by GetNewToken, and isSuc decides between
                    // the success and failure paths. On failure, the raw text itself is passed to
                    // onFail.
                    GetNewToken getNewToken = new GetNewToken(res);
                    if (getNewToken.isSuc()) {
                        String newToken = getNewToken.getData().getToken();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The code is written as the string "0", not a number, and the token
                            // is read from GetNewToken's data.
                            jsonObject.put("code","0");
                            jsonObject.put("token",newToken);
                            String newResult = jsonObject.toString();
                            if (callback != null) {
                                callback.onSuccess(newResult);
                            }
                        } catch (JSONException e) {
                            // If building the JSON fails, the stack trace is printed and the
                            // callback gets neither onSuccess nor onFail.
                            e.printStackTrace();
                        }
                    }else{
                        if (callback != null){
                            callback.onFail(res);
                        }
                    }
                }else{
                    if (callback != null){
                        // A null RResult is reported with a fixed message instead of being parsed.
                        callback.onFail("rResult is null");
                    }
                }
            }
        });
    }
}
