/*
 * Collects SDK helpers: a one-shot login-expired dialog that sends the user to the home screen and
 * ends the process, a preference flag that hides the floating ball for three days, a dialog for
 * that ball's display setting, and MD5 request signing. The public isExit flag lets
 * LoginOutDialog(Activity) show its dialog only once per process, since nothing here resets it.
 * Signing sorts parameters by key, joins them as key=value& pairs, appends the key and returns the
 * lower-case hex MD5.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.ui.dialog.ShowPickFloatViewDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class JSUtils {
    private static final String TAG = "JSUtils";
    public static boolean isExit = false;

    /**
     * 登录失效弹窗
     */
    public static void LoginOutDialog(Activity activity) {
        if (activity == null) return;
        if (isExit) return; //防止多次弹出
        isExit = true;
        // The dialog is built on the UI thread, so callers on any thread can use this overload.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener runs after the dialog is dismissed; goHome ends the process with
                // System.exit.
                LoginOutDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!activity.isFinishing()) {
                            goHome(activity);
                            activity.finish();
                        }

                    }
                });
            }
        });
    }

    /**
     * 登录失效弹窗
     */
    public static void LoginOutDialog(final Activity activity, final View.OnClickListener onClickListener) {
        // Views and the style are looked up by resource name through MResource, so the host
        // package must define them under these names.
        final Dialog dialog = new Dialog(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        View dialog_View = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_float_tip_hide_dialog"), null);


        Button btn_close = dialog_View.findViewById(MResource.getIdentifier(activity, "id", "btn_cancel"));
        final View tv_tip_none = dialog_View.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_none"));
        final TextView reason = dialog_View.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_title"));
        TextView content = dialog_View.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_content"));
        Button btn_restart = dialog_View.findViewById(MResource.getIdentifier(activity, "id", "btn_cancel"));
        // tv_tip_none is optional and is hidden when present; the other views are used without a
        // null check, so the layout must contain them.
        if (tv_tip_none != null) {
            tv_tip_none.setVisibility(View.GONE);
        }
        reason.setText("登录失效");
        content.setText("请退出游戏重新登录");
        btn_restart.setText("我知道了");

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }

            }
        });
        // Neither outside taps nor Back dismiss the dialog, leaving the button as the only way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(dialog_View);
        dialog.show();

    }

    /**
     * 三天后才可以展示小飞机
     */
    public static void setFloatStatus(Context context, boolean status) {
        // Passing true clears the timestamp; passing false records the current time, which starts
        // the three-day hide period that getFloatStatus reads.
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();

        edit.putBoolean("canshowfloat", status);
        if (status) {
            edit.putLong("float_time", 0);
        } else {
            edit.putLong("float_time", System.currentTimeMillis());
        }
        edit.apply();
    }

    public static boolean getFloatStatus(Context context) {
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean canshowfloat = config.getBoolean("canshowfloat", true);
        long float_time = config.getLong("float_time", 0);
        long time = System.currentTimeMillis();
        // A zero timestamp means no hide period is running, so the stored flag is returned as it
        // is. Example: if the ball was hidden 259,200 s (3 × 24 × 3600) or more ago, the flag is
        // reset to true and true is returned.
        if (float_time != 0) {
            long seconds = (time - float_time) / 1000;
            if (seconds >= 60 * 60 * 24 * 3) {//满三天
                setFloatStatus(context, true);
                return true;
            }
        }
        return canshowfloat;
    }

    public static void showSetFloatBallShowStatusDialog(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "showSetFloatBallShowStatusDialog() called with: activity = [" + activity + "]");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int id = MResource.getIdentifier(activity, "style", "YXFcustomDialog");
                ShowPickFloatViewDialog dialog = new ShowPickFloatViewDialog(id, activity);
                // The window's gravity is set after construction and before show() so the dialog
                // appears centred.
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }


    /**
     * The five fields are signed together with key; signParamsByMD5 orders them as attach, money,
     * roleId, serverId, uId.
     */
    public static String sign(String uId, String roleId, String money, String attach, String serverId, String key) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("uId", uId);
        param.put("roleId", roleId);
        param.put("money", money);
        param.put("serverId", serverId);
        param.put("attach", attach);
        return signParamsByMD5(param, key);
    }

    public static String signParamsByMD5(Map<String, Object> params, String key) {
        if ((params == null) || (params.isEmpty())) {
            throw new RuntimeException("params can't be empty");
        }
        // String.compareTo orders keys by UTF-16 code unit, so upper-case letters sort before
        // lower-case ones; a non-String key would throw ClassCastException.
        Comparator byAscii = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String key1 = (String) o1;
                String key2 = (String) o2;
                return key1.compareTo(key2);
            }
        };
        SortedMap paramsSorted = new TreeMap(byAscii);
        paramsSorted.putAll(params);
        Set<Map.Entry<String, Object>> setParamsSorted = paramsSorted.entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : setParamsSorted) {
            // Null values are written as the text null, and the trailing & is kept, so for {a=1,
            // b=2} and key K the digest input is a=1&b=2&K.
            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        return md5(sb.toString().concat(key));
    }

    /**
     * 杀死app进程
     */
    public static void goHome(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        // Ends the whole process right after the home screen is launched.
        System.exit(0);
    }

    /**
     * MD5加密算法实现
     */
    private static String md5(String q) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        // Bytes use the platform default charset, so non-ASCII input is hashed in that encoding.
        byte[] byteArray = q.getBytes();
        StringBuilder md5StrBuff = new StringBuilder();
        md.reset();
        md.update(byteArray);
        byteArray = md.digest();
        md5StrBuff.setLength(0);

        for (int i = 0; i < byteArray.length; i++) {
            // Single-digit hex values get a leading zero so each byte is two characters, giving 32
            // lower-case hex characters in total; for example 0x0a becomes 0a.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        Log.e(TAG, "md5()q = [" + md5StrBuff.toString() + "]");
        return md5StrBuff.toString();
    }
}
