/*
 * Shows a full-size modal dialog described by a JSON response string: a title, a description, and
 * one or two buttons whose actions come from the JSON. show builds and displays the dialog, and
 * displaying it runs onCreate, which parses the same string again. onCreate dismisses the dialog
 * unless code is 3. popupWindowType 0 makes the dialog closable by outside taps, both through
 * setCancelable in show and through a root-view click listener in onCreate. Each button routes its
 * action and actionType to handClick, where actionType "0" to "4" selects closing, opening an
 * in-SDK web page, an external view intent, a logout that finishes activities, or a web page with
 * orientation "s".
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;

import org.json.JSONObject;

public class SafeDialog extends Dialog {
    private Activity mActivity;
    /**
     * The raw response string, parsed once in show and once in onCreate.
     */
    String json;
    /**
     * True when SDKAppService.yxfUserInfo exists with a non-empty token; set during onCreate.
     */
    boolean isLogin;

    private SafeDialog(Activity context, String result) {
        super(context, MResource.getIdentifier(context, "style", "YXFcustomDialog"));
        this.mActivity = context;
        this.json = result;
    }

    /**
     * mDialog.show() runs onCreate before the cancel settings below are applied. If the JSON fails
     * to parse, the Dialog's default cancel behaviour is kept.
     */
    public static void show(Activity tAcontext, String result) {
        SafeDialog mDialog = new SafeDialog(tAcontext, result);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.show();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int popupWindowType = jsonObject.optInt("popupWindowType");//0 手机屏幕外点击关闭弹窗；1手机屏幕外点击不能关弹窗
            // A missing key makes optInt return 0, so by default the dialog is cancelable; values
            // other than 0 and 1 change nothing.
            if (popupWindowType == 0) {
                mDialog.setCancelable(true);
            } else if (popupWindowType == 1) {
                mDialog.setCancelable(false);
            }
        } catch (Exception e) {

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutID = MResource.getLayoutID(mActivity, "a_sdk_dialog_safe_exit");
        View view = LayoutInflater.from(mActivity).inflate(layoutID, null);
        // The dialog content is sized to DimensionUtil's width and height for the activity.
        int width = DimensionUtil.getWidth(mActivity);
        int height = DimensionUtil.getHeight(mActivity);
        setContentView(view, new ViewGroup.LayoutParams(width, height));
        if (SDKAppService.yxfUserInfo != null && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.getToken())) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        TextView tv_no = view.findViewById(MResource.getIdentifier(mActivity, "id", "no"));
        TextView tv_yes = view.findViewById(MResource.getIdentifier(mActivity, "id", "yes"));
        TextView yxf_safe_title = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_title"));
        TextView yxf_safe_des = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_des"));
        View yxf_safe_two = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_two"));
        Button yxf_safe_bt_big = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_bt_big"));
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            // Only code 3 has content to show; any other code, including a missing one (read as
            // 0), dismisses the dialog as soon as it is created.
            if (code != 3) {
                dismiss();
                return;
            }
            int popupWindowType = jsonObject.optInt("popupWindowType");//0 手机屏幕外点击关闭弹窗；1手机屏幕外点击不能关弹窗
            if (popupWindowType == 0) {
                // Clicks that reach the root view and are not taken by a child close the dialog.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            JSONObject popupWindow = jsonObject.optJSONObject("popupWindow");
            // Without a popupWindow object, the layout keeps its default texts and no button gets
            // a listener.
            if (popupWindow != null) {
                String title = popupWindow.optString("title");
                String description = popupWindow.optString("description");
                yxf_safe_des.setText(description);
                yxf_safe_title.setText(title);
                JSONObject button2 = popupWindow.optJSONObject("button2");
                // Decides where button1 goes: the single large button when it stands alone, or the
                // left slot of the two-button row.
                boolean isOne = true;
                // When button2 is present, the two-button row replaces the large button, and
                // button2 is bound to tv_yes.
                if (button2 != null) {
                    isOne = false;
                    yxf_safe_two.setVisibility(View.VISIBLE);
                    yxf_safe_bt_big.setVisibility(View.GONE);
                    final String text = button2.optString("text");
                    final String action = button2.optString("action");
                    final String actionType = button2.optString("actionType");
                    tv_yes.setText(text);
                    tv_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handClick(action, actionType);
                        }
                    });
                } else {
                    yxf_safe_two.setVisibility(View.GONE);
                    yxf_safe_bt_big.setVisibility(View.VISIBLE);
                }
                // If button2 exists but button1 does not, tv_no keeps its layout text and has no
                // listener.
                JSONObject button1 = popupWindow.optJSONObject("button1");
                if (button1 != null) {
                    String text = button1.optString("text");
                    final String action = button1.optString("action");
                    final String actionType = button1.optString("actionType");
                    if (isOne) {
                        yxf_safe_bt_big.setText(text);
                        yxf_safe_bt_big.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handClick(action, actionType);
                            }
                        });
                    } else {
                        tv_no.setText(text);
                        tv_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handClick(action, actionType);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // On a parse error the dialog stays open, showing whatever was set before the failure.
            e.printStackTrace();
        }

    }

    /**
     * optString returns "" for a missing actionType, which matches no case, so the click does
     * nothing.
     */
    private void handClick(String action, String actionType) {

        switch (actionType) {
            case "0":
                dismiss();
                break;
            case "1":
                // Case "1" treats action as a path appended to a fixed base address and opens it
                // in FloatWebActivity with isCenter "false".
                Activity acontext = GameSDKApi.getAcontext();
                FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("false");
                FloatWebActivity.jump(acontext, "https://sdk4.vendor.example" + action, settings, true);
                dismiss();
                break;
            case "2":
                // Case "2" treats action as a complete URI and hands it to any app that handles
                // ACTION_VIEW.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(action);
                intent.setData(url);
                mActivity.startActivity(intent);
                dismiss();
                break;
            case "3":
                // Case "3" clears the session user and goes home through JSUtils. It then finishes
                // the SDK and game activities that are not already finishing, and does all of this
                // only if this dialog's activity is still alive.
                dismiss();
                SDKAppService.yxfUserInfo = null;
                if (!mActivity.isFinishing()) {
                    Activity gameActivity = GameSDKApi.currAct;
                    Activity sdkActivity = GameSDKApi.getAcontext();
                    JSUtils.goHome(sdkActivity);
                    if (!sdkActivity.isFinishing()) {
                        sdkActivity.finish();
                    }
                    if (!gameActivity.isFinishing()) {
                        gameActivity.finish();
                    }
                }
                break;
            case "4":
                // Case "4" treats action as a full address and opens it with orientation "s",
                // passing false as the last argument, where case "1" passes true.
                FloatWebActivity.Settings settings1 = FloatWebActivity.Settings.create().orientation("s");
                FloatWebActivity.jump(GameSDKApi.getAcontext(), action, settings1, false);
                dismiss();
                break;
        }
    }
}
