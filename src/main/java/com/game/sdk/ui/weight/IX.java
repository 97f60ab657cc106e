/*
 * Exposes methods of a host Activity to page JavaScript through the WebView bridge. Each
 * @JavascriptInterface method runs on the WebView's bridge thread, not the UI thread, so any
 * method that shows dialogs or touches the WebView first posts its work with runOnUiThread. Most
 * calls hand off to SDK helpers and read or change shared static state on SDKAppService and
 * GameSDKApi, such as user info, pay parameters, listeners and click counters. Results go back to
 * script as strings: "0"/"1" or "true"/"false" flags, or JSON text. setWebView must be called from
 * Java before webviewGoBack can move back through the page history.
 */
package com.game.sdk.ui.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.ChangeAntiAddictionBean;
import com.game.sdk.domain.PayResult;
import com.game.sdk.download.DownloadM;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SignUtils;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IX {

    /**
     * Host Activity used as the Context for every helper, dialog and finish() call. Only
     * getPackageInfo and showToast check it for null; the other methods assume it is set.
     */
    private Activity instance;
    /**
     * Set only through setWebView. While it is null, webviewGoBack does nothing.
     */
    private WebView mWebView;
    private static final String TAG = "ix_log";

    public IX(Activity activity) {
        this.instance = activity;
    }

    /**
     * 当前支持情况，
     *
     * @return 0，我们认为支持   1,不支持
     */
    @JavascriptInterface
    public String XXX() {
        // Always answers "0", the value the doc comment treats as supported.
        return "0";
    }

    /**
     * 老方法，唯一功能，又去调用权威认证
     */
    @JavascriptInterface
    public void antiAddiction() {
        LogUtil.getInstance(TAG).e("antiAddiction is call");
        // Sets the static flag at once on the bridge thread, so it is already raised before the
        // posted login call runs on the UI thread.
        FloatWebActivity.closeFromWebAtAddiction = true;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs the login-success path again with the stored login callback, passing the
                // literal 1 through unchanged.
                GameSDKApi.getInstance(instance)
                        .LoginSuccess(GameSDKApi.getAcontext(), 1, SDKAppService.logincallBack);
            }
        });
    }

    /**
     * 监听防沉迷值的变化
     *
     * @param json {"code":0,"msg":"!2","data":"!!@@"} 动态防沉迷值类  code==0 成功，msg当前的防沉迷token
     */
    @JavascriptInterface
    public void changeAntiAddiction(String json) {
        LogUtil.getInstance(TAG).e("changeAntiAddiction = " + json);
        try {
            ChangeAntiAddictionBean bean = ChangeAntiAddictionBean.parse(json);
            // A non-zero code reports the bean's message as the failure. Code 0 hands the cp token
            // to onSuccess. If parsing throws, both branches are skipped and the catch reports a
            // generic failure instead.
            if (bean.code != 0) {
                GameSDKApi.antiAddictionCallBack.onFail(bean.message);
            } else {
                GameSDKApi.antiAddictionCallBack.onSuccess(bean.getCpToken());
            }
        } catch (Exception e) {
            GameSDKApi.antiAddictionCallBack.onFail("未知错误");
            e.printStackTrace();
        }

    }

    /**
     * 请先使用checkFileProvider检测文件是否引入
     *
     * @return 是否成功，这个不能自测 0 成功  1 失败
     */
    @JavascriptInterface
    public String chec_provider() {
        // Turns the provider check into the string flag script expects: true becomes "0", false
        // becomes "1".
        return GameFileProvider.checkFileProvider(instance) ? "0" : "1";
    }

    /**
     * 自测提示，若不掉用设置一个默认测试
     */
    @JavascriptInterface
    public void chec_provider_self_toast() {
        GameFileProvider.check(instance);
    }

    /**
     * 清除token信息
     */
    @JavascriptInterface
    public void clear_token() {
        // Blanks the token and username instead of dropping the object, so getBaseData still sends
        // both keys afterwards, as empty strings.
        if (SDKAppService.yxfUserInfo != null) {
            SDKAppService.yxfUserInfo.setToken("");
            SDKAppService.yxfUserInfo.username = "";
        }
    }

    /**
     * 统一数据收集接口 非用户主动触发
     * @param json 格式 {"actionType":"!xxx","eventid":"xxx","msg":"扩展字段(建议为JSON格式)"}   actionType 0进入游戏页面 2进入充值页面 4切换用户 5游戏内部 eventid 若为通用游戏则为gameid myaddge所有 其他 则是具体的包名,msg扩展字段 暂不定义
     */
    @JavascriptInterface
    public void collectUserEventWithJson(String json) {
        CollectData.getInstance().collect(instance, json);
    }

    /**
     * 询问对话框
     */
    @JavascriptInterface
    public void exitGame(final String message) {
        // The dialog has to be built and shown on the UI thread, not on the bridge thread that
        // calls this method.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // message + "" turns a null message into the text "null" instead of failing. The
                // dialog is not cancelable, so the confirm button is the only way to dismiss it.
                new AlertDialog.Builder(instance)
                        .setMessage(message + "")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Finishes the Activity first, then asks for the logout dialog
                                // through the SDK's stored context rather than the finishing
                                // Activity.
                                instance.finish();
                                JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * 强制退出游戏
     */
    @JavascriptInterface
    public void exitGame_now(String gamesdk_openbyweb) {
        // Runs straight on the bridge thread with no confirmation. The parameter is not read.
        instance.finish();
        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
    }

    /**
     * IX 获取SDK 的基础信息
     * "token":"",
     * "username":"",
     * "gameUsername":"",
     * "gameUserid":"",
     * "gameid":"",
     * "netEnv":"1",
     * "sdkVersion":"",
     * "phoneSupplier":"",
     * "phoneModel":"",
     * "phoneOS":"android",
     * "phoneOSVer":"5.1",
     * "agent":"",
     * "imeil":"123456",
     * "isAutoLogin":"yes/no",
     * "version":"5.8"
     *
     * @return
     */
    @JavascriptInterface
    public String getBaseData() {

        // Reads the same preferences file and key that setAutoLogin writes. With the empty
        // default, isAutoLogin stays "no" until "yes" is stored.
        String auto = instance.getSharedPreferences("config", Context.MODE_PRIVATE).getString("is_auto_login_5.3", "");

        JSONObject json = new JSONObject();
        try {
            // The user and game-user keys are added only when those objects exist. Before login,
            // the JSON therefore has no token, username, gameUsername or gameUserid keys.
            if (SDKAppService.yxfUserInfo != null) {
                json.put("token", SDKAppService.yxfUserInfo.getToken());
                json.put("username", SDKAppService.yxfUserInfo.username);
            }
            if (SDKAppService.gameUserInfo != null) {
                json.put("gameUsername", SDKAppService.gameUserInfo.gameUsername);
                json.put("gameUserid", SDKAppService.gameUserInfo.gameUserid);
            }
            json.put("gameid", SDKAppService.gameid);
            json.put("netEnv", SDKAppService.dm.netType);
            json.put("sdkVersion", "5.8");
            json.put("phoneSupplier", Build.BRAND);
            json.put("phoneModel", Build.MODEL);
            json.put("phoneOS", "android");
            json.put("phoneOSVer", Build.VERSION.RELEASE);
            json.put("agent", SDKAppService.agentid);
            json.put("imeil", SDKAppService.dm.getImeil());
            // Anything other than exactly "yes", a missing key included, is reported as "no".
            json.put("isAutoLogin", auto.equals("yes") ? "yes" : "no");
            json.put("version", "5.8");
            json.put("closeStatus", SDKAppService.closeStatus);

            //对外新增游客id返回
            json.put("guestid", BffKit.getGuestId());
        } catch (JSONException e) {
            // A failed put is only printed. The object is still returned with whatever keys were
            // added before the failure.
            e.printStackTrace();
        }
        LogUtil.getInstance(TAG).d("getBaseData json == " + json.toString());
        return json.toString();
    }

    /**
     * 获取最后编译时间
     */
    @JavascriptInterface
    public String getBuildLastTime() {
        return "202009171804";
    }

    /**
     * 获取当前下载百分比
     *
     * @return {"url":"url","pro":"比例"}
     */
    @JavascriptInterface
    public String getDownloadProcess4Url(String url) {

        return "";
    }

    /**
     * 返回当前包名 版本号 versionCode versionName
     *
     * @return {"packageName":"xxx","versionCode":"xxx","versionName":"xxx"}
     */
    @JavascriptInterface
    public String getPackageInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With no Activity this returns an empty string, not "{}".
            if (instance == null) {
                return "";
            }
            String packageName = instance.getPackageName();
            jsonObject.put("packageName", packageName + "");
            PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(packageName, 0);
            // Both values are turned into strings with + "", so a null versionName comes out as
            // "null".
            jsonObject.put("versionCode", packageInfo.versionCode + "");
            jsonObject.put("versionName", packageInfo.versionName + "");
        } catch (Exception e) {
        }
        // If the package lookup throws, the empty catch keeps the keys already put, for example
        // only packageName. Otherwise all three keys are present.
        return jsonObject.toString();
    }

    /**
     * 获得充值参数
     *
     * @return {"money":"","orderid":"","version":"","productName":"","productDesc":"","gameUserid":"","serverId":"","serverName":"","roleName":"",”roleid":"","userlevel":"","rolevip":"","rolepower":"","extern":"","attach":""}
     */
    @JavascriptInterface
    public String getRechargeParams() {
        LogUtil.getInstance(TAG).e("payParams = " + SDKAppService.payParams);
        // Returns whatever the shared static payParams holds right now; nothing in this class
        // builds or changes it.
        return SDKAppService.payParams;
    }

    /**
     * 该方法暂时不用提供
     *
     * @return Md5转字符串
     */
    @JavascriptInterface
    public String getsignMD5String() {
        String sign = SignUtils.getSign(instance);
        // The value is also written to logcat at error level under its own tag.
        Log.e("sign_value", sign + "");
        return sign;
    }

    /**
     * 该方法暂时不用提供
     *
     * @return 制定包的md5字符串
     */
    @JavascriptInterface
    public String getsignMD5String_pack(String packname) {
        String sig = SignUtils.getSign(instance, packname);
        Log.e("sign_value", "getsignMD5String_pack   " + sig);
        return sig;
    }

    /**
     * 验签
     *
     * @return 当前包的SHA1字符串
     */
    @JavascriptInterface
    public String getsignSHA1String() {
        String sig = SignUtils.getSHA1(instance);
        Log.e("sign_value sha1", sig + "");
        return sig;
    }

    /**
     * 验签
     *
     * @return 制定包的SHA1字符串
     */
    @JavascriptInterface
    public String getsignSHA1String_pack(String packname) {
        String sig = SignUtils.getSHA1(instance, packname);
        Log.e("sign_value sha1", "getsignMD5String_pack   " + sig);
        return sig;
    }

    /**
     * 添加下载任务
     *
     * @param url      下载地址
     * @param extra    任务显示名称
     * @param typeTask 任务的类别标记
     * @return 0 请检查url
     * -1 当前已存在该下载任务
     */
    @JavascriptInterface
    public long gotoDownload(String url, String extra, String typeTask) {
        // Returns goDown's long result directly to script.
        return DownloadM.getInstance(instance).goDown(url, extra);
    }

    /**
     * 隐藏消息红点
     */
    @JavascriptInterface
    public void hideRedPoint() {
        FloatManager.getInstance(instance).hideRedPoint();
    }

    /**
     * 调用系统控制台
     */
    @JavascriptInterface
    public void invoke_android_log(String str) {
        // Sends page messages to logcat at error level under the same tag as TAG; a null str is
        // logged as "null".
        Log.e("ix_log", "" + str);
    }

    /**
     * 检查安装软件
     *
     * @param packagename 包名
     * @return "true" or "false"
     */
    @JavascriptInterface
    public String isAppAvailable(String packagename) {

        // Booleans cross the bridge as the strings "true" and "false", the same pattern used by
        // isBuffAvailable and isContainsPackageName.
        if (KeFuUtil.isAppAvailable(instance, packagename)) {
            return "true";
        }
        return "false";
    }

    /**
     * 判断是否安装BUFF
     */
    @JavascriptInterface
    public String isBuffAvailable() {
        if (KeFuUtil.isBuffAvailable(instance)) {
            return "true";
        }
        return "false";
    }

    /**
     * 检测完整包名
     *
     * @param packageName 包名
     * @return "false" or "true"
     */
    @JavascriptInterface
    public String isContainsPackageName(String packageName) {
        if (KeFuUtil.isContainsPackageName(instance, packageName)) {
            return "true";
        }
        return "false";
    }

    /**
     * 是否安装防沉迷
     *
     * @return "true" or "false"
     */
    @JavascriptInterface
    public String isGuardianAvailable() {
        // A fixed package name, checked with the same helper that isContainsPackageName uses.
        String packageName = "com.anjiu.guardian";
        if (KeFuUtil.isContainsPackageName(instance, packageName)) {
            return "true";
        }
        return "false";
    }

    /**
     * 新建CP 接口内嵌webview
     *
     * @param url         网页地址
     * @param orientation 网页的方向横竖屏
     */
    @JavascriptInterface
    public void jumpNewFullWebView(String url, String orientation) {
        // Opens a page that is not centered, using the caller's orientation string. url + "" turns
        // a null url into the text "null".
        FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().orientation(orientation).isCenter("false");
        FloatWebActivity.jump(instance, url + "", settings, false);
    }

    /**
     * 关闭游戏进行
     */
    @JavascriptInterface
    public void killGameProcess() {
        // Ends the whole app process at once, without finishing the Activity first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 打开第三方App
     *
     * @param uri 三方app 协议内容
     */
    @JavascriptInterface
    public void leaveWebview(String uri) {
        try {
            // Parses an intent-scheme URI. Any parse or launch error is printed and dropped, so
            // script gets no signal of failure.
            Intent intent = Intent
                    .parseUri(
                            uri,
                            Intent.URI_INTENT_SCHEME);
            // Adding BROWSABLE and clearing both the component and the selector means the URI
            // cannot target one exact component. Only activities that accept browsable implicit
            // intents can receive it.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变用户信息
     */
    @JavascriptInterface
    public void onChangeUserAvatar() {

    }

    /**
     * 地址复制
     *
     * @param url 复制的地址
     */
    @JavascriptInterface
    public void onClipboard(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(url);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
        }
        // The success toast is shown after either clipboard branch.
        ToastUtils.showToast(instance, Tip.COPY_SUCC);
    }

    /**
     * 关闭指定的页面
     */
    @JavascriptInterface
    public void onCloseView() {
        // Closes the whole host Activity, whatever page it is showing.
        instance.finish();
    }

    /**
     * 拉起客服功能
     *
     * @param jsonString 格式 {"type":"","value":""} type有qq wechat phone 服务群 phong为手机号 value则为值
     */
    @JavascriptInterface
    public void onCustomerService(String jsonString) {
        LogUtil.getInstance(TAG).d("onCustomerService jsonString==" + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String type;
            // isNull counts both a missing key and a JSON null as absent, so each field falls back
            // to an empty string.
            if (jsonObject.isNull("type")) {
                type = "";
            } else {
                type = jsonObject.getString("type");
            }
            String value;
            if (jsonObject.isNull("value")) {
                value = "";
            } else {
                value = jsonObject.getString("value");
            }
            // Only "wechat", "phone" and "qq" are handled. Any other type, such as a service
            // group, does nothing.
            if ("wechat".equals(type)) {
                KeFuUtil.initWeChat(instance, value);
            } else if ("phone".equals(type)) {
                KeFuUtil.initPhone(instance, value);
            } else if ("qq".equals(type)) {
                KeFuUtil.initQQ(instance, value);
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and ignored, and no handler runs.
            e.printStackTrace();
        }
    }

    /**
     * json字符串参数
     *
     * @param jsonString
     *          {
     *          "type":"toast", //toast类型没有title
     *          "message":"消息内容",
     *          "title":"标题/toast类型没有"
     *          }
     */
    @JavascriptInterface
    public void onHandleTip(String jsonString) {
        LogUtil.getInstance(TAG).d("onHandleTip jsonString==" + jsonString);
    }

    /**
     * 支付结果回调
     *
     * @param cpOrderNo cp订单号
     * @param status    0,支付成功,
     *                  1表示支付失败；
     *                  2表示支付取消
     *                  3 是交易结果未知
     *                  4 是资金未到账
     */
    @JavascriptInterface
    public void onPayStatusChange(String cpOrderNo, String status) {
        Log.e("ix_log", "onPayStatusChange() called with: order = [" + cpOrderNo + "], status = [" + status + "]");

        // Without a registered listener, the result is only logged.
        if (GameSDKApi.sOnPayStatusChanged == null) {
            return;
        }
        // Page codes are remapped before they reach the listener: "0" becomes 1, "1" becomes 2,
        // "2" becomes 3 and "3" becomes 5. For "4" and any unlisted code, no callback is made.
        switch (status) {
            case "0":
                GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(1, cpOrderNo));
                break;
            case "1":
                GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(2, cpOrderNo));
                break;
            case "2":
                GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(3, cpOrderNo));
                break;
            case "3":
                GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(5, cpOrderNo));
                break;
            case "4":
                break;
        }
    }

    /**
     * 打开第三方App
     *
     * @param packageName 包名
     */
    @JavascriptInterface
    public void openApp(String packageName) {
        KeFuUtil.openApp(instance, packageName);
    }

    /**
     * 打开三方app 指定页面
     *
     * @param packageName 包名
     * @param activity    Activity全路径
     */
    @JavascriptInterface
    public void openAppActivity(String packageName, String activity) {
        KeFuUtil.openAppActivity(instance, packageName, activity);
    }

    /**
     * 根据包名打开app里面的Activity
     *
     * @param packageName 包名
     */
    @JavascriptInterface
    public void openAppForPackageName(String packageName) {
        KeFuUtil.openAppForPackageName(instance, packageName);
    }

    /**
     * 打开Buff 主页
     */
    @JavascriptInterface
    public void openBuffApp() {
        KeFuUtil.openBuffApp(instance);
    }

    /**
     * 跳转到游戏信息页面方法，比如安装 启动 支付 等，
     *
     * @param packageName
     *      针对Buff跳转到游戏信息页面
     */
    @JavascriptInterface
    public void openBuffGameInfoActivity(String packageName) {
        KeFuUtil.openBuffGameInfoActivity(instance, packageName);
    }

    /**
     * 设置是否自动登陆，这个协议，已经走，以前的
     *
     * @param isAuto "yes"自动登陆，"no"不自动登陆
     */
    @JavascriptInterface
    public void setAutoLogin(String isAuto) {
        LogUtil.getInstance(TAG).d("setAutoLogin text==" + isAuto);
        // Writes under the key that getBaseData reads. The static isAutomatic changes at once,
        // while apply() saves the file asynchronously.
        SharedPreferences.Editor editor = instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putString("is_auto_login_5.3", isAuto);
        // Only an exact "yes" sets isAutomatic. "no", null or any other text clears it.
        SDKAppService.isAutomatic = "yes".equals(isAuto);
        editor.apply();
    }

    /**
     * 弹出设置悬浮球显示状态的对话框
     */
    @JavascriptInterface
    public void setFloatBallShowStatus() {
        JSUtils.showSetFloatBallShowStatusDialog(instance);
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    /**
     * 分享图片到QQ
     *
     * @param path 文件路径
     */
    @JavascriptInterface
    public void shareToQQFriend(String path) {
        KeFuUtil.shareToQQFriend(instance, path);
    }

    /**
     * 分享图片到朋友圈
     *
     * @param path 文件路径
     */
    @JavascriptInterface
    public void shareToTimeLine(String path) {
        // Unlike the QQ and friend variants, this one wraps the path in a File before passing it
        // on, so a null path throws here.
        KeFuUtil.shareToTimeLine(instance, new File(path));
    }

    /**
     * 分享图片到朋友
     *
     * @param path 文件路径
     * @permission path是一个绝对路径，比如/mnt/sdcard/Android/data/packageName/shared_prefs/share.jpg，需要动态权限，写sd卡权限
     */
    @JavascriptInterface
    public void shareToWxFriend(String path) {
        KeFuUtil.shareToWxFriend(instance, path);
    }

    /**
     * 显示安全提示Dialog
     *
     * @param message
     */
    @JavascriptInterface
    public void showSafetyDialog(String message) {
        SafeDialog.show(instance, message);
    }

    /**
     * 显示toast
     *
     * @param msg 显示内容
     */
    @JavascriptInterface
    public void showToast(final String msg) {
        // Does nothing when no Activity is held.
        if (instance == null) {
            return;
        }
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // new Handler() needs a Looper thread, so it is created inside the UI-thread
                // runnable. The toast then appears about 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
                    }
                }, 100);
            }
        });
    }

    /**
     * 用户事件监听,这里比较多，调用的非常随意，所以，这里都做一下兼容
     *
     * @param text 用户行为点击
     */
    @JavascriptInterface
    public void userEven(String text) {
        LogUtil.getInstance(TAG).d("userEven text==" + text);
        // Each known label increments its own static counter on SDKAppService. Unknown or null
        // text is only logged.
        if ("packages".equals(text)) {
            SDKAppService.click_packages++;
        } else if ("pay".equals(text)) {
            SDKAppService.click_pay++;
        } else if ("floatball".equals(text)) {
            SDKAppService.click_floatball++;
        } else if ("account".equals(text)) {
            SDKAppService.click_account++;
        } else if ("message".equals(text)) {
            SDKAppService.click_message++;
        } else if ("strategy".equals(text)) {
            SDKAppService.click_strategy++;
        } else if ("service".equals(text)) {
            SDKAppService.click_service++;
        }
    }

    /**
     * 返回，这里控制WebView的返回
     */
    @JavascriptInterface
    public void webviewGoBack() {
        // canGoBack and goBack must run on the UI thread, so the check is posted there. A null
        // WebView or an empty history leaves the page as it is.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
    }

}
