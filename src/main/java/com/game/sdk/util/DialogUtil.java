/*
 * Shows one shared, modal loading dialog with a spinning image and a message. showDialog builds
 * the dialog through init when none is showing, sets the text and starts the rotation.
 * dismissDialog closes it and drops the reference, so the next show builds a fresh one.
 * delayDismiss and toast schedule that dismissal on a Handler.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 显示加载框工具类
 */
public class DialogUtil {
    private static final String TAG = "-----DialogUtil-----";
    /**
     * One shared dialog; it is bound to the context passed when it was built, and rebuilt by the
     * next show once it is no longer showing.
     */
    private static Dialog dialog;
    private static View view;
    private static ImageView iv_pd;//菊花
    private static TextView tv_msg;//内容文字
    public static boolean flag = false;
    /**
     * Does nothing while a dialog is showing, so a later call with another context reuses it then.
     */
    private static void init(Context context) {
        if (dialog != null && dialog.isShowing())
            return;
        dialog = new Dialog(context,MResource.getIdentifier(context, "style", "YXFcustomDialog"));
        view = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_loading"), null);
        iv_pd = view.findViewById(MResource.getIdentifier(context, "id", "iv_circle"));
        dialog.setCancelable(true);
        tv_msg = view.findViewById(MResource.getIdentifier(context, "id", "tv_msg"));
        dialog.setContentView(view);
    }

    public static boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Turns from 0 to 355 degrees over 888 ms and restarts forever; Animation.RESTART has the
     * value 1, the same as Animation.RELATIVE_TO_SELF, so the pivot is the view's center.
     */
    public static Animation rotaAnimation() {
        // 第一个参数fromDegrees为动画起始时的旋转角度
        // 第2个参数toDegrees为动画旋转到的角度
        // 第3个参数pivotXType为动画在X轴相对于物件位置类型
        // 第4个参数pivotXValue为动画相对于物件的X坐标的开始位置
        // 第5个参数pivotYType为动画在Y轴相对于物件位置类型
        // 第6个参数pivotYValue为动画相对于物件的Y坐标的开始位置
         RotateAnimation rotateAnimation = new RotateAnimation(0, 332 + 23,
                Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        // 设置插值器
        rotateAnimation.setInterpolator(lin);
        // 设置动画持续周期
        rotateAnimation.setDuration(888);
        // 设置动画重复次数
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        // 如果repeatCount>1, 那么每次动画的重复模式 Animation.RESTART 正序重复
        // Animation.REVERSE 倒序回放
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }

    public static void showDialog(Context context, String str) {
        try{
            init(context);
            // Runs even when a dialog is already showing, so a second call just replaces the
            // message text.
            tv_msg.setText(str);
            if (dialog != null && !dialog.isShowing()) {
                // 设置点击屏幕Dialog不消失
                dialog.setCancelable(false);
                iv_pd.startAnimation(rotaAnimation());
                dialog.show();
            }
        }catch (Exception e){
            // Dropping the reference makes the next call build a new dialog.
            dialog = null;
            LogUtil.getInstance(TAG).business("显示加载条崩溃");
        }

    }
    /**
     * Unlike the two-argument version, exceptions from init or show reach the caller, and ok
     * decides whether the user can cancel the dialog.
     */
    public static void showDialog(Context context,boolean  ok, String str) {
            init(context);
            tv_msg.setText(str);
            if (dialog != null && !dialog.isShowing()) {
                dialog.setCancelable(ok);
                iv_pd.startAnimation(rotaAnimation());
                dialog.show();
            }

    }
    public static void dismissDialog() {
        try{
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                iv_pd.clearAnimation();
                // If the user cancelled the dialog, it is no longer showing and the reference
                // stays; init still rebuilds it on the next show.
                dialog = null;
            }
        }catch (Exception e){
            dialog = null;
            LogUtil.getInstance(TAG).business("关闭加载条崩溃");
        }

    }
    public static void delayDismiss(int time){
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, time);
    }
    public static void toast(Context context,String content){
        // The delayed dismiss closes whatever dialog is showing 1500 ms later, which may be one
        // shown by a later call.
        showDialog(context,content);
        delayDismiss(1500);
    }

}
