/*
 * Static helpers for the SDK: reading ids and channel config, device and app info, payment
 * parameter checks, phone number checks and Buff login. Buff data flows from a content provider
 * into SDKAppService.preLoadBuffInfo and into the config preferences. checkBuffLogin sends its
 * token to the server, and canBuffLogin then needs both that info and a successful
 * preLoadBuffToken.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BuffInfo;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.NewLoginNet;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * 通用工具
 */
public class Util {
    private static final String TAG = "-----Util-----";
    /**
     * 渠道配置文件名，放在Apk的META-INF或assets中
     */
    private static final String META_CONFIG = "yxfan_channel";

    /**
     * 游戏id、appid、渠道id取自应用自己的字符串资源
     */
    public static void getGameAndAppId(Activity activity) {
        // Each id falls back to "" when its string resource is missing.
        SDKAppService.gameid = appString(activity, "test_gameid");
        SDKAppService.appid = appString(activity, "test_appkey");
        SDKAppService.agentid = appString(activity, "test_appname");
    }

    private static String appString(Context context, String name) {
        int id = MResource.getIdentifier(context, "string", name);
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * 没有接入oaid时保持为空
     */
    public static void getOaid(Activity activity) {
        LogUtil.getInstance(TAG).d("oaid = " + SDKAppService.oaid);
    }

    public static String getUserUa(Activity activity) {
        try {
            // getDefaultUserAgent can throw, for example when WebView is unavailable; the JVM
            // http.agent property, or "", is used instead.
            return WebSettings.getDefaultUserAgent(activity);
        } catch (Exception e) {
            String ua = System.getProperty("http.agent");
            return ua == null ? "" : ua;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package info can't be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 读取渠道配置文件内容，没有时返回空字符串
     */
    public static String getMetaConfig(Context context) throws Exception {
        String path = LoadResKit.copyFiles(context, META_CONFIG);
        // An empty path from copyFiles means there is no channel file, which gives "".
        if (TextUtils.isEmpty(path)) return "";
        File file = new File(path);
        // Reads the whole file into a buffer of its exact length, then decodes it as UTF-8 and
        // trims surrounding whitespace.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return new String(data, "UTF-8").trim();
    }

    /**
     * 应用是否在前台
     */
    public static boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null. The loop finds this process by pid, and only
        // IMPORTANCE_FOREGROUND counts as front.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 支付参数检查：roleId、serverId、productName、productDesc、attach不能为null，金额在支付时检查
     */
    public static boolean checkPayParam(Context context, String roleId, String money, String serverId, String productName,
                                        String productDesc, String attach, String payCpSign, String cpUid) {
        String[] names = {"roleId", "serverId", "productName", "productDesc", "attach"};
        String[] values = {roleId, serverId, productName, productDesc, attach};
        // The first null field in the listed order is reported by name, and the check stops there.
        for (int i = 0; i < names.length; i++) {
            if (values[i] == null) {
                DialogUtil.toast(context, "支付参数错误：" + names[i] + "不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * 从Buff应用取Buff信息（content://com.anjiu.buff/游戏包名，第一列为BuffInfo的json），
     * 取到时更新到SDK并保存，取不到时保留上次保存的
     */
    public static void checkAndUpdateBuffInfo(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + Constants.BUFF_PACKAGE_NAME + "/" + context.getPackageName());
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // Needs a row whose first column is non-empty; otherwise the earlier info and the
            // saved json stay as they are.
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                String json = cursor.getString(0);
                SDKAppService.preLoadBuffInfo = BuffInfo.parse(json);
                // Saved under SpUtil.BUFF_INFO, so readBuffInfoFromSp can restore it later.
                context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit().putString(SpUtil.BUFF_INFO, json).apply();
                LogUtil.getInstance(TAG).business("更新Buff信息：" + SDKAppService.preLoadBuffInfo);
            }
        } catch (Exception e) {
            // Any provider or parse failure is only logged, and the previous data is kept.
            LogUtil.getInstance(TAG).d("读取Buff信息失败：" + e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static boolean hasPreLoadBuffInfo() {
        return SDKAppService.preLoadBuffInfo != null;
    }

    public static boolean hasPreLoadBuffToken() {
        // Counts only a response with CODE_OK and non-null data.
        return SDKAppService.preLoadBuffToken != null && SDKAppService.preLoadBuffToken.getCode() == BuffPhoneRes.CODE_OK
                && SDKAppService.preLoadBuffToken.getData() != null;
    }

    /**
     * 有Buff token时向服务器校验（结果由BPTask存为preLoadBuffToken），否则直接失败；回调只有一次
     */
    public static void checkBuffLogin(Activity activity, IBaseCallBack<BuffPhoneRes> callBack) {
        // Missing info or an empty token fails at once, without a request.
        if (!hasPreLoadBuffInfo() || TextUtils.isEmpty(SDKAppService.preLoadBuffInfo.token)) {
            callBack.onFail("没有Buff登录信息");
            return;
        }
        try {
            NewLoginNet.checkBuffToken(SDKAppService.preLoadBuffInfo.token, callBack);
        } catch (Exception e) {
            callBack.onFail("Buff登录校验失败");
        }
    }

    /**
     * 校验通过且允许快速登录时走Buff快速登录
     */
    public static boolean canBuffLogin(Activity activity) {
        // hasPreLoadBuffToken ensures getData is non-null before canFastBuffLogin is called.
        return hasPreLoadBuffInfo() && hasPreLoadBuffToken() && SDKAppService.preLoadBuffToken.getData().canFastBuffLogin();
    }

    public static boolean isPhoneRule(String phone) {
        // Eleven digits, starting with 1 and then 3 to 9, such as 13900001111; null gives false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 手机号中间四位显示为*
     */
    public static String SpiltPhone(String phone) {
        // Null gives "" and other lengths come back unchanged; 13900001111 becomes 139****1111.
        if (phone == null || phone.length() != 11) return phone == null ? "" : phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
