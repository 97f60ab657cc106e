/*
 * Offers a one-tap login that turns the preloaded Buff token into a phone number, signs in with
 * that number and moves to SubAccountActivity. onCreate marks SDKAppService as in Buff login mode,
 * shows the preloaded agent name and phone, and clicks the button itself when automatic login is
 * on and the last login was Buff. Two callbacks chain the steps: buffPhoneCallBack gets the phone,
 * mPhoneLoginCallBack handles the login result. Choosing another method switches to LoginActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import org.json.JSONObject;

/**
 * Buff一键登录：用Buff令牌取得手机号，登录后进入小号选择
 */
public class LoginQuickActivity extends Activity implements View.OnClickListener {
    private TextView tv_quick;
    private Button quick;
    private View other_login;
    /**
     * Set in buffPhoneCallBack and read by the login callback for navigation or clearing saved
     * data.
     */
    private String phone;

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity, LoginQuickActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_quick"));
        GameSDKApi.getInstance(this).getWindow(this, 20);

        SDKAppService.buffLogin = true;
        // Copies the preloaded result so the screen can show it before any request; the fresh
        // response replaces it later.
        SDKAppService.sBuffData = SDKAppService.preLoadBuffToken;

        tv_quick = findViewById(MResource.getIdentifier(this, "id", "tv_quick"));
        quick = findViewById(MResource.getIdentifier(this, "id", "quick"));
        other_login = findViewById(MResource.getIdentifier(this, "id", "other_login"));
        quick.setOnClickListener(this);
        other_login.setOnClickListener(this);

        BuffPhoneRes.DataBean data = SDKAppService.sBuffData.getData();
        // Without an agent name only the formatted phone shows; otherwise the name, a space, then
        // the phone.
        tv_quick.setText(TextUtils.isEmpty(data.getAgentName()) ? Util.SpiltPhone(data.getPhone())
                : data.getAgentName() + " " + Util.SpiltPhone(data.getPhone()));

        // 上次是Buff登录且开启自动登录时直接登录
        if (SDKAppService.isAutomatic && TokenKit.Type.buff.name().equals(TokenKit.getLastLoginInfo(this).optString("type"))) {
            // performClick runs the same checks as a tap, including the network check.
            quick.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == quick) {
            if (!NetworkImpl.isNetWorkConneted(this)) {
                DialogUtil.toast(this, Tip.NET_WORSE);
                return;
            }
            // Disabled until loginFail re-enables it; success leaves the screen.
            quick.setEnabled(false);
            DialogUtil.showDialog(this, "正在进行安全登录检查...");
            NewLoginNet.getBuffPhone(SDKAppService.preLoadBuffInfo.token, buffPhoneCallBack);
        } else if (v == other_login) {
            // This screen finishes, so back does not return here.
            SDKAppService.buffLogin = false;
            LoginActivity.jump(this);
            finish();
        }
    }

    IBaseCallBack<BuffPhoneRes> buffPhoneCallBack = new IBaseCallBack<BuffPhoneRes>() {
        @Override
        public void onSuccess(BuffPhoneRes res) {
            SDKAppService.sBuffData = res;
            phone = res.getData().getPhone();
            // 同一手机号保存过的令牌一并带上
            JSONObject last = TokenKit.getLastLoginInfo(LoginQuickActivity.this, TokenKit.Type.buff);
            // The saved token is reused only when the saved Buff login has the same phone;
            // otherwise an empty token is sent.
            String phoneToken = phone.equals(last.optString(TokenKit.FIELD_PHONE)) ? last.optString(TokenKit.FIELD_TOKEN) : "";
            NewLoginNet.callLoginWith_Phone_SMS(phone, res.getData().getBufFlag(), mPhoneLoginCallBack, true, phoneToken);
        }

        @Override
        public void onFail(String msg) {
            loginFail(msg);
        }
    };

    NewPhoneLoginCallBack mPhoneLoginCallBack = new NewPhoneLoginCallBack() {
        @Override
        public void call(NewPhoneLoginBean mBean) {
            if (mBean == null) {
                loginFail("未知错误");
            } else if (mBean.getCode() == 0) {
                NewPhoneLoginBean.NewPhoneLoginData mData = mBean.getData();
                DialogUtil.dismissDialog();
                // Hands phone, phone token, account names and per-account data to the sub-account
                // chooser.
                SubAccountActivity.jump(LoginQuickActivity.this, phone, mData.getPhoneToken(), mData.getUsernames(), mData.userDataMap);
                finish();
            } else {
                // Removes saved Buff login data for this phone before reporting the error.
                TokenKit.clearUserInfo(LoginQuickActivity.this, "", phone, TokenKit.Type.buff);
                loginFail(mBean.getMessage());
            }
        }
    };

    private void loginFail(String msg) {
        // Turning off isAutomatic keeps a later onCreate from auto-clicking again after a failure.
        SDKAppService.isAutomatic = false;
        quick.setEnabled(true);
        DialogUtil.dismissDialog();
        DialogUtil.toast(this, msg);
    }
}
