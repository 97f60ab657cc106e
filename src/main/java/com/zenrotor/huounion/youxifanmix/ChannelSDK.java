/*
 * Bridges the HuoUnion framework to the YYReleaseSDK singleton. Framework calls for init, login,
 * logout, pay and role submission become YYReleaseSDK calls, and one shared ICallback turns each
 * channel result back into a HuoUnionAppFetcher, HuoUnionUserFetcher or HuoUnionPayFetcher report.
 * sdkInitWrapper must run first: it registers this object as the activity listener so Activity
 * lifecycle events get forwarded, and it starts the channel init only once the phone-state and
 * storage permissions are held. Most calls take their Activity from HuoUnionSDK's context and
 * either stop or report failure when it is null. The fields orderId and setRoleFlag carry state
 * from a request to its later callback.
 */
package com.zenrotor.huounion.youxifanmix;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.gson.JsonSyntaxException;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.MaterialDialogUtil;
import com.zenrotor.huounion.sdk.util.PermissionUtils;
import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.util.SDKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道内容
 */
public class ChannelSDK implements IActivityListener {
    private static final String TAG = "ChannelSDK";

    /**
     * Framework order id of the latest pay call, read back by paySuccess; a second pay before the
     * first succeeds overwrites it, so success is then reported for the newer order.
     */
    private String orderId;
    /**
     * Passed to accountResult only when login fails; it is set from outside through
     * setSwitchAccount.
     */
    private boolean isSwitchAccount = false;
    /**
     * True from a role-creation submit until the next setGameInfoSuccess, so that success does not
     * report a second role-event result; paySuccess and a pay cancellation also clear it.
     */
    private boolean setRoleFlag = false;
    /**
     * Shared message for permission failures, used both as the init failure text and in the
     * app-settings dialog.
     */
    private static String hint = "游戏需要读取手机状态以及SDCard存储权限";


    /**
     * Returns the single instance, created when SingletonHolder is first loaded, which the JVM
     * does lazily and only once.
     */
    public static ChannelSDK getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static ChannelSDK instance = new ChannelSDK();
    }


    /**
     * sdk初始化
     */
    private void sdkInit() {
        try {
            Activity activity = HuoUnionSDK.getInstance().getContext();
            // Without an activity the channel cannot start, so init fails at once. onCreate is
            // called before sdkInit, and the init outcome arrives later through initSuccess or
            // onError code 1; any exception here is also reported as an init failure.
            if (activity == null) {
                HuoUnionAppFetcher.onResult(-1, "初始化失败");
                return;
            }
            //在此回调中获得初始化状态
            YYReleaseSDK.getInstance().onCreate(activity);
            YYReleaseSDK.getInstance().sdkInit(activity, callback);
        } catch (Exception e) {
            e.printStackTrace();
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
        }
    }

    /**
     * 渠道sdk回调
     */
    private ICallback callback = new ICallback() {

        // The same callback object is passed to every YYReleaseSDK call in this class, so its
        // methods fire for results of all of them and rely on orderId and setRoleFlag for context.
        @Override
        public void initSuccess() {
            HuoUnionAppFetcher.onResult(1, "初始化成功");
        }

        @Override
        public void loginSuccess(UserInfoModel userInfoModel) {

            /**
             * 登录成功回调
             */

            Mem mem = new Mem();
            // The member id is always the fixed string "1" and the channel's session id becomes
            // the token.
            mem.setSdkMemId("1");
            mem.setSdkToken(userInfoModel.sessionId);

            Map<String, String> params = new HashMap<String, String>();
            params.put("pid", userInfoModel.pid);
            params.put("appId", userInfoModel.appId);

            // pid and appId are packed as one JSON object into the ext field; for example pid "p1"
            // and appId "a1" give an object with exactly those two keys.
            mem.setSdkExt(new Gson().toJson(params));

            HuoUnionUserFetcher.accountSuccess(mem);
        }

        @Override
        public void exitSuccess() {
            HuoUnionAppFetcher.onExistResult(true);
        }

        @Override
        public void setGameInfoSuccess(String s) {
            /**
             * 角色信息数据上报成功回调
             */
            //角色创建时已回调过结果，此次不再重复回调
            if (!setRoleFlag) {
                HuoUnionUserFetcher.onSubmitRoleEventResult(1, s);
            }
            // Cleared after every setGameInfo success, so only the first success after a role
            // creation is muted; for example submitRole with event "2" sets the flag,
            // createRoleSuccess reports, and this success stays silent.
            setRoleFlag = false;

        }

        @Override
        public void paySuccess(String s) {
            /**
             * 成功支付回调
             */
            setRoleFlag = false;
            // Reports the id stored by pay, not anything taken from the channel's message s.
            HuoUnionPayFetcher.onChannelPaySuccess(orderId);
        }

        // For a creation this report is the only role-event result, which is why setRoleFlag mutes
        // the setGameInfo success that follows it.
        @Override
        public void createRoleSuccess() {
            /**
             * 角色创建成功回调
             */
            HuoUnionUserFetcher.onSubmitRoleEventResult(1, "创建角色成功");
        }

        @Override
        public void logoutSuccess() {
            /**
             * 登出成功回调
             */
            HuoUnionUserFetcher.onLogoutFinished(0);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            /**
             * 状态码 errorCode
             * 1：初始化失败
             * 2：重新调起登录
             * 3：支付取消
             * 4：角色数据上报失败
             * 6：登出
             */
            SDKLog.e(TAG, "onError >>>>>>>  " + errorCode + "   " + errorMessage);
            Activity activity = HuoUnionSDK.getInstance().getContext();
            // With no activity, every error code is reported as an init failure and the switch
            // below is skipped.
            if (activity == null) {
                HuoUnionAppFetcher.onResult(-1, "初始化失败");
                return;
            }
            // Codes not listed, such as 5, are only logged.
            switch (errorCode) {
                case 1:
                    HuoUnionAppFetcher.onResult(-1, "初始化失败");
                    break;
                case 2:
                    SDKLog.e(TAG, "**************** ");
                    // Code 2 restarts login with the same callback, so a later loginSuccess still
                    // reaches accountSuccess.
                    YYReleaseSDK.getInstance().sdkLogin(activity, callback);
                    break;
                case 3:
                    // Cancellation clears setRoleFlag as paySuccess does, and is reported with
                    // code 0 rather than -1.
                    setRoleFlag = false;
                    HuoUnionPayFetcher.onChannelPayResult(0, "支付取消");
                    break;
                case 4:
                    HuoUnionUserFetcher.onSubmitRoleEventResult(-1, errorMessage);
                    break;
                case 6:
                    HuoUnionUserFetcher.onLogoutFinished(0);
                    break;
            }

        }
    };


    /**
     * Builds the GameInfo sent with role submits and payments. With null data the result has role
     * id "0" and empty strings elsewhere; an empty role id also becomes "0", but name, server id
     * and server name are copied as they are, even if null.
     */
    public GameInfo getGameInfo(HuoUnionUserInfo data) {

        String roleName = "";
        String level = "";
        String vipLevel = "";
        String roleId = "0";
        String zoneId = "";
        String zoneName = "";

        if (data != null) {
            roleName = data.getRoleName();
            vipLevel = data.getRoleVip() + "";
            // Level and VIP become strings by concatenation, so a level of 12 becomes "12".
            level = data.getRoleLevel() + "";
            if (!TextUtils.isEmpty(data.getRoleId())) {
                roleId = data.getRoleId();
            }
            zoneId = data.getServerId();
            zoneName = data.getServerName();
        }
        GameInfo gameInfo = new GameInfo();
        gameInfo.setRoleId(roleId); //游戏角色id
        gameInfo.setRoleName(roleName); //游戏角色名称
        gameInfo.setRoleLevel(level);   //游戏角色等级
        // The framework's server id fills both the server id and the zone id.
        gameInfo.setServerId(zoneId);   //游戏的服务器id
        gameInfo.setZoneId(zoneId);  //游戏角色区服id
        gameInfo.setZoneName(zoneName);//游戏角色区服名称
        gameInfo.setVipLevel(vipLevel);//游戏角色VIP等级
        return gameInfo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded without an activity check, as onNewIntent is, unlike the lifecycle hooks
        // below.
        YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false with no activity leaves the back key to the host; otherwise true marks
        // it handled and the channel decides whether to exit, reporting only through exitGame.
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return false;
        }
        YYReleaseSDK.getInstance().onBackKey(activity, new OnKeyPress() {
            @Override
            public void exitGame() {
                HuoUnionAppFetcher.onExistResult(1);
            }
        });
        return true;
    }


    @Override
    public void onDestroy() {
        // This hook and onPause, onRestart, onResume, onStart and onStop each forward to the
        // matching YYReleaseSDK method and skip the call when the framework has no activity.
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        YYReleaseSDK.getInstance().onSdkDestory(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        YYReleaseSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        YYReleaseSDK.getInstance().onSdkPause(activity);
    }

    /**
     * Nothing is forwarded here; the permission request in sdkInitWrapper gets its outcome through
     * the PermissionUtils callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        YYReleaseSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onResume() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        YYReleaseSDK.getInstance().onSdkResume(activity);
    }

    @Override
    public void onStart() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        YYReleaseSDK.getInstance().onSdkStart(activity);
    }

    @Override
    public void onStop() {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        YYReleaseSDK.getInstance().onSdkStop(activity);
    }


    /**
     * 渠道支付，所需参数从 wrapper 中获取
     */
    public void pay(PayInfoWrapper wrapper) {
        // Called by PayImpl, which catches anything thrown here. Without an activity it returns
        // and reports no result.
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        // Stored before any channel call so that paySuccess can report this order.
        orderId = wrapper.orderInfo.getOrderId();
        HuoUnionUserInfo userInfo = HuoUnionSDK.getInstance().getGameRole();
        GameInfo gameInfo = getGameInfo(userInfo);


        //解析下单扩展信息
        PreOrder orderinfo;
        try {
            // The order's ext string must be JSON matching PreOrder's fields. Bad JSON fails the
            // payment with -1; a null ext makes Gson return null, so the first getter below throws
            // into PayImpl's catch.
            orderinfo = new Gson().fromJson(wrapper.orderInfo.getExt(), PreOrder.class);
        } catch (JsonSyntaxException e) {
            LogUtils.d("youxifanmix preorder=" + wrapper.payInfo.getCpOrderId());
            HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败,sign生成失败");
            e.printStackTrace();
            return;
        }
        //提交角色信息
        YYReleaseSDK.getInstance().setGameInfo(activity, getGameInfo(userInfo), true, callback);

        //调用支付接口
        GamePayInfo payInfo = new GamePayInfo();
        // Role info was submitted just above, and its success goes to setGameInfoSuccess. Money,
        // CP order id, ext, notify URL and sign all come from the parsed ext as strings and are
        // passed on unchanged; only the product id, count and name come from wrapper.payInfo.
        payInfo.setMoney(orderinfo.getAmount());//设置金额
        payInfo.setCpOrderId(orderinfo.getCpOrderId());//设置cp订单id
        payInfo.setExtInfo(orderinfo.getExt());//设置扩展信息
        payInfo.setNotifyUrl(orderinfo.getCallback_url());//设置支付回调地址

        payInfo.setProductId(wrapper.payInfo.getProductId());
        payInfo.setProductCount(wrapper.payInfo.getProductCnt());
        payInfo.setProductName(wrapper.payInfo.getProductName());

        //设置签名
        payInfo.setSign(orderinfo.getSign());

        LogUtils.e("huounion: " + payInfo.toString());
        // The channel answers through paySuccess, or onError code 3 on cancel.
        YYReleaseSDK.getInstance().doPay(activity, gameInfo, payInfo, callback);

    }


    /**
     * 渠道sdk初始化入口
     */
    public void sdkInitWrapper(final Activity activity) {


        // Registered first, so lifecycle forwarding starts even while permissions are still
        // pending.
        HuoUnionSDK.getInstance().setActivityListener(this);
        // Dialogs, toasts and retries all use the framework's context.
        final Activity context = HuoUnionSDK.getInstance().getContext();

        //渠道所需的权限
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!PermissionUtils.isGranted(permissions)) {
            // Below Android M permissions cannot be requested at run time, so a missing one fails
            // init and points the user to app settings.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                HuoUnionAppFetcher.onResult(-1, hint);
                MaterialDialogUtil.showAppSettingDialog(context, hint);
            } else {
                LogUtils.e("开始申请权限");
                PermissionUtils.permission(permissions).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        LogUtils.i("所有权限均已获得");
                        // Re-entering runs the permission check again, which now passes and
                        // reaches sdkInit.
                        sdkInitWrapper(context);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Denied for good, the request would be refused again at once: init fails
                        // and the user is sent to app settings, as below Android M.
                        if (!permissionsDeniedForever.isEmpty()) {
                            HuoUnionAppFetcher.onResult(-1, hint);
                            MaterialDialogUtil.showAppSettingDialog(context, hint);
                            return;
                        }
                        LogUtils.i("部分权限未获得，重新调起初始化获取授权");
                        Toast.makeText(context, "部分权限未获得，重新调起初始化获取授权", Toast.LENGTH_SHORT).show();
                        // Any other denial re-enters as well, so the request repeats until every
                        // permission is granted or one is denied for good.
                        sdkInitWrapper(context);
                    }
                }).request();
            }

        } else {
            sdkInit();
        }
    }

    /**
     * 渠道sdk登录方法
     */
    public void sdkLogin() {
        // Failures reported here carry isSwitchAccount; success arrives later through
        // loginSuccess, and onError code 2 retries the login.
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            HuoUnionUserFetcher.accountResult(-1, "登录失败", isSwitchAccount);
            return;
        }
        try {
            YYReleaseSDK.getInstance().sdkLogin(activity, callback);
        } catch (Exception e) {
            e.printStackTrace();
            HuoUnionUserFetcher.accountResult(-1, "登录失败", isSwitchAccount);
        }

    }

    /**
     * 渠道sdk注销方法
     */
    public void sdkLogout(Activity activity) {


        // Builds the logout GameInfo itself rather than through getGameInfo: the server id
        // defaults to "0", an empty server id or name keeps its default, and no VIP level is set.
        HuoUnionUserInfo data = HuoUnionSDK.getInstance().getGameRole();
        String roleName = "";
        String level = "";
        String vipLevel = "";
        String roleId = "0";
        String zoneId = "0";
        String zoneName = "";
        if (data != null) {
            roleName = data.getRoleName();
            vipLevel = data.getRoleVip() + "";
            level = data.getRoleLevel() + "";
            if (!TextUtils.isEmpty(data.getRoleId())) {
                roleId = data.getRoleId();
            }
            if (!TextUtils.isEmpty(data.getServerId())) {
                zoneId = data.getServerId();
            }
            if (!TextUtils.isEmpty(data.getServerName())) {
                zoneName = data.getServerName();
            }
        }
        GameInfo gameInfo = new GameInfo();
        gameInfo.setRoleId(roleId); //游戏角色id
        gameInfo.setRoleName(roleName); //游戏角色名称
        gameInfo.setRoleLevel(level);   //游戏角色等级
        gameInfo.setServerId(zoneId);   //游戏的服务器id
        gameInfo.setZoneId(zoneId);  //游戏角色区服id
        gameInfo.setZoneName(zoneName);//游戏角色区服名称
        // The result arrives as logoutSuccess or onError code 6, and both report logout finished
        // with 0.
        YYReleaseSDK.getInstance().onSdkLogOut(activity, gameInfo, callback);
    }


    public void setSwitchAccount(boolean isSwitchAccount) {
        this.isSwitchAccount = isSwitchAccount;
    }


    /**
     * 提交数据入口
     *
     * @param data 角色信息
     */
    public void submitRole(HuoUnionUserInfo data) {
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        // data must not be null, since its event is read directly. Event "2" sets setRoleFlag
        // before both channel calls so the setGameInfo success after createRole stays silent;
        // event "3" calls levelUpdate with no callback, so no role result is reported; any other
        // event is a plain setGameInfo.
        if ("2".equals(data.getEvent())) { //角色创建
            setRoleFlag = true;
            //角色创建提交
            YYReleaseSDK.getInstance().createRole(activity, getGameInfo(data), callback);
            YYReleaseSDK.getInstance().setGameInfo(activity, getGameInfo(data), true, callback);

        } else if ("3".equals(data.getEvent())) { //角色升级
            //角色升级提交
            YYReleaseSDK.getInstance().levelUpdate(activity, getGameInfo(data));

        } else {
            //提交角色信息
            YYReleaseSDK.getInstance().setGameInfo(activity, getGameInfo(data), true, callback);
        }

    }

}
