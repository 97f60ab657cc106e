/*
 * Shows a chooser screen for account recovery with three options and a close button, all routed
 * through onClick by comparing resource IDs looked up by name. Close and the back key return to
 * the SDK login UI. The password option opens ForgetPwdActivity, and the two account options open
 * a support contact through openQQ. Each option records a CollectData event with code 1003 and a
 * distinct second value before acting.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.GameSDKApi;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

public class ForgetChoseActivity extends Activity implements View.OnClickListener {
    private RelativeLayout rl_forget_pwd, rl_forget_acc, rl_forget_pwd_acc;
    private Activity instance;
    private ImageView iv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose"));
        instance = this;
        GameSDKApi.getInstance(instance).getWindow(this, 20);
        initView();
        initData();
    }

    private void initView() {
        iv_finish = findViewById(MResource.getIdentifier( instance,"id","iv_finish"));
        rl_forget_pwd = findViewById(MResource.getIdentifier( instance,"id","rl_forget_pwd"));
        rl_forget_acc = findViewById(MResource.getIdentifier( instance,"id","rl_forget_acc"));
        rl_forget_pwd_acc = findViewById(MResource.getIdentifier( instance,"id","rl_forget_pwd_acc"));
        iv_finish.setOnClickListener(this);
        rl_forget_pwd.setOnClickListener(this);
        rl_forget_acc.setOnClickListener(this);
        rl_forget_pwd_acc.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdentifier(instance,"id","iv_finish")) {
            // Closing needs a connection: offline, it only shows a toast and the screen stays
            // open.
            if (!NetworkImpl.isNetWorkConneted( instance)) {
                DialogUtil.toast( instance, Tip.NET_WORSE);
                return;
            }
            GameSDKApi.getInstance(this).showUiLogin();
            finish();
        } else if (v.getId() == MResource.getIdentifier(instance,"id","rl_forget_pwd")) {
            // The event is recorded before the network check, so it is logged even when the toast
            // stops the navigation.
            CollectData.getInstance().collect( instance, 1003, 2, null);
            if (!NetworkImpl.isNetWorkConneted( instance)) {
                DialogUtil.toast( instance, Tip.NET_WORSE);
                return;
            }
            startActivity(new Intent( instance, ForgetPwdActivity.class));
            // Finishing removes this chooser, so leaving ForgetPwdActivity does not land here
            // again.
            finish();
        } else if (v.getId() == MResource.getIdentifier(instance,"id","rl_forget_acc")) {
            CollectData.getInstance().collect( instance, 1003, 3, null);
            // Unlike the other options, the account options skip the network check and keep this
            // screen open.
            openQQ();
        } else if (v.getId() == MResource.getIdentifier(instance,"id","rl_forget_pwd_acc")) {
            CollectData.getInstance().collect( instance, 1003, 4, null);
            openQQ();
        }

    }

    /**
     * Passes a fixed contact string to KeFuUtil.initQQ; both account options share it.
     */
    private void openQQ() {
        KeFuUtil.initQQ( instance, "123456789");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the login UI like the close button, but without the network check.
        super.onBackPressed();
        GameSDKApi.getInstance(this).showUiLogin();
        finish();
    }

}
