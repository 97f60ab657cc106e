/*
 * Hosts three login tabs: top-bar button index i selects tab i+1, with 1 a phone-login fragment, 2
 * a password-login fragment and 3 an inline quick-register form. Tab 3 pre-fills a server-assigned
 * account name; registering first calls quickLogin, and on code 0 logs in with the same name and
 * password through NewLoginNet. A successful login fills SDKAppService.gameUserInfo and
 * yxfUserInfo, saves the token through TokenKit as a username login, runs
 * GameSDKApi.go_saveLoginSuccessData, then finishes. Failures re-enable the button and show a
 * self-dismissing message.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LoginTopBar;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页：标签1 手机登录，标签2 账号登录，标签3 快速注册
 */
public class LoginActivity extends FragmentActivity implements ILoginOperate, View.OnClickListener {
    private static final String TAG_PHONE = "phone";
    private static final String TAG_PWD = "pwd";

    private View ll_login_layout;
    private View ll_login_frame;
    private View rl_login_register;
    private EditText username_edt;
    private EditText reg_pwd;
    private View btn_register;
    /**
     * Tab buttons from LoginTopBar; index i selects tab i+1 in onClick.
     */
    private View[] tabs;
    /**
     * Set on the main thread in onClick and read afterwards by RegisterTask and mLoginCallBack.
     */
    private String username, passwd;

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login"));
        GameSDKApi.getInstance(this).getWindow(this, 20);
        // 半透明幕布，自动登录时由页面置0，失败后恢复0.5
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.5f);
        // 普通登录页不是Buff登录
        SDKAppService.buffLogin = false;

        ll_login_layout = findViewById(MResource.getIdentifier(this, "id", "ll_login_layout"));
        ll_login_frame = findViewById(MResource.getIdentifier(this, "id", "ll_login_frame"));
        rl_login_register = findViewById(MResource.getIdentifier(this, "id", "rl_login_register"));
        username_edt = findViewById(MResource.getIdentifier(this, "id", "username_edt"));
        reg_pwd = findViewById(MResource.getIdentifier(this, "id", "reg_pwd"));
        btn_register = findViewById(MResource.getIdentifier(this, "id", "btn_register"));
        btn_register.setOnClickListener(this);

        // The returned views get this activity as click listener; showTab calls top_bar again with
        // the chosen index.
        tabs = LoginTopBar.top_bar(this, 0);
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }

        // 先显示上次登录方式的页面，保存的账号才能自动登录
        String type = TokenKit.getLastLoginInfo(this).optString("type");
        // Any saved type other than username, including none, opens the phone tab.
        showTab(TokenKit.Type.username.name().equals(type) ? 2 : 1);
    }

    private void showTab(int i) {
        LoginTopBar.top_bar(this, i);
        // The register form lives outside the fragment frame, so the frame is hidden rather than
        // swapped.
        if (i == 3) {
            ll_login_frame.setVisibility(View.GONE);
            rl_login_register.setVisibility(View.VISIBLE);
            // The name is fetched only while the field is empty, so switching back to this tab
            // keeps what the user typed.
            if (TextUtils.isEmpty(username_edt.getText())) {
                new QuickAccountTask().execute();
            }
            return;
        }
        rl_login_register.setVisibility(View.GONE);
        ll_login_frame.setVisibility(View.VISIBLE);
        // 已创建的页面只隐藏不重建，避免重复加载保存的账号
        String tag = i == 1 ? TAG_PHONE : TAG_PWD;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides every fragment first so only the selected one shows after commit.
        for (Fragment f : fm.getFragments()) {
            ft.hide(f);
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        // Lookup by tag also finds a fragment the FragmentManager restored after recreation, so
        // none is added twice.
        if (fragment == null) {
            ft.add(MResource.getIdentifier(this, "id", "ll_login_frame"), i == 1 ? new LoginPhoneFragment() : new LoginPwdFragment(), tag);
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    @Override
    public void setLayoutVisible(boolean visible) {
        ll_login_layout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks are matched by identity before the register button is checked.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i + 1);
                return;
            }
        }
        if (v == btn_register) {
            // Checks run in order: network, empty name, empty password, then length; the first
            // failure toasts and stops.
            if (!NetworkImpl.isNetWorkConneted(this)) {
                DialogUtil.toast(this, Tip.NET_WORSE);
                return;
            }
            username = username_edt.getText().toString().trim();
            passwd = reg_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                DialogUtil.toast(this, Tip.USERNAME_EMPTY);
                return;
            }
            if (TextUtils.isEmpty(passwd)) {
                DialogUtil.toast(this, Tip.PASSWORD_EMPTY);
                return;
            }
            // Both need at least 6 characters after trimming; e.g. a 5-character name is rejected
            // even with a long password.
            if (username.length() <= 5 || passwd.length() <= 5) {
                DialogUtil.toast(this, "账号和密码需6位以上");
                return;
            }
            // Stays disabled until registerFail re-enables it, so a double tap cannot start a
            // second registration.
            btn_register.setEnabled(false);
            DialogUtil.showDialog(this, "正在注册...");
            new RegisterTask().execute();
        }
    }

    // 获取系统分配的账号
    @SuppressLint("StaticFieldLeak")
    private class QuickAccountTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Sends an empty JSON object; only a result with code 0 is used.
            return GetDataImpl.getInstance(LoginActivity.this).quickAccountPwd(new JSONObject().toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Rechecks emptiness because the user may have typed while the request ran.
            if (result != null && result.code == 0 && TextUtils.isEmpty(username_edt.getText())) {
                username_edt.setText(result.username);
            }
        }
    }

    // 注册，成功后按账号密码登录
    @SuppressLint("StaticFieldLeak")
    private class RegisterTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // A put failure only prints a trace, so the request still goes out with whatever
            // fields were added.
            JSONObject json = new JSONObject();
            try {
                json.put("username", username);
                json.put("password", passwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return GetDataImpl.getInstance(LoginActivity.this).quickLogin(json.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null or unparsable reply counts as a network problem; a missing code counts as
            // failure (1).
            if (json == null) {
                registerFail(Tip.NET_WORSE);
            } else if (json.optInt("code", 1) != 0) {
                registerFail(json.optString("message"));
            } else {
                // Registration alone does not sign in; the same name and password go through the
                // normal account login.
                NewLoginNet.callLoginWith_UserName_PWD(username, passwd, mLoginCallBack);
            }
        }
    }

    // 与账号登录页相同的登录成功处理
    NewLoginCallBack mLoginCallBack = new NewLoginCallBack() {
        @Override
        public void call(NewLoginBean bean) {
            // Null means the login request itself failed, so a generic message is shown.
            if (bean == null) {
                registerFail("未知错误");
            } else if (bean.getCode() != 0) {
                registerFail(bean.getMessage());
            } else {
                GameUserInfo gameUserInfo = new GameUserInfo();
                gameUserInfo.gameUserid = bean.getData().getGameUserid();
                gameUserInfo.gameUsername = bean.getData().getGameUsername();

                YxfUserInfo mYxfUserInfo = new YxfUserInfo();
                mYxfUserInfo.username = username;
                mYxfUserInfo.setToken(bean.getData().getToken());
                mYxfUserInfo.setCPToken(bean.getData().getCpToken());

                SDKAppService.gameUserInfo = gameUserInfo;
                SDKAppService.yxfUserInfo = mYxfUserInfo;

                // Saved as a username-type login, so the next LoginActivity opens the password
                // tab.
                TokenKit.saveUserInfo(LoginActivity.this, username, "", mYxfUserInfo.getToken(), TokenKit.Type.username);

                GameSDKApi.go_saveLoginSuccessData(LoginActivity.this, bean.getData().getPopupStatus(), bean.getData().getCloseStatus());

                DialogUtil.dismissDialog();
                // Finishing returns to the caller; the button stays disabled because the screen
                // closes.
                finish();
            }
        }
    };

    /**
     * Closes the progress dialog, re-enables registering and shows the message in a dialog that
     * closes itself after 2000 ms.
     */
    private void registerFail(String message) {
        DialogUtil.dismissDialog();
        btn_register.setEnabled(true);
        DialogUtil.showDialog(this, false, message);
        DialogUtil.delayDismiss(2000);
    }
}
