/*
 * Hosts an H5 game in a HuoX5WebView below a title bar built in code, and forwards every lifecycle
 * and result callback to the HuoUnionHelper singleton. onCreate hands the activity to the helper
 * before building views. It then links the title bar to the web view, registers H5JsCommonApi
 * under its OBJECT_NAME and loads the URL. Back presses go to exitGame instead of closing the
 * activity.
 */
package com.zenrotor.h5app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.h5app.web.HuoX5WebView;
import com.zenrotor.h5app.web.ITitleView;
import com.zenrotor.h5app.web.js.H5JsCommonApi;
import com.zenrotor.huounion.sdk.HuoUnionHelper;

/**
 * H5 游戏页：标题栏加 HuoX5WebView，注册 JS 接口 HuoH5Sdk，打开字符串资源 h5_game_url 指向的游戏地址；
 * 生命周期、返回键、页面结果和权限结果交给聚合 SDK
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先交给聚合 SDK，网页的 H5AppEnvironment 要读取当前 Activity
        HuoUnionHelper.getInstance().onCreate(this);

        // The activity title is the initial text until the page sets its own.
        TitleView titleView = new TitleView(this);
        titleView.setText(getTitle());
        HuoX5WebView webView = new HuoX5WebView(this);
        // Because isTitleFollowWeb is true, the web view can push page titles through setTitle.
        webView.setTitleView(titleView);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 lets the web view fill the space the title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        webView.addJavascriptInterface(new H5JsCommonApi(this, HuoUnionHelper.getInstance(), webView), H5JsCommonApi.OBJECT_NAME);
        // The app must define the string h5_game_url; a missing resource gives id 0, and getString
        // throws.
        webView.loadUrl(getString(getResources().getIdentifier("h5_game_url", "string", getPackageName())));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle forward runs after the framework call, except onDestroy.
        HuoUnionHelper.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HuoUnionHelper.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HuoUnionHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HuoUnionHelper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HuoUnionHelper.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The helper is notified before super.onDestroy, the reverse of the other callbacks.
        HuoUnionHelper.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HuoUnionHelper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 返回键即退出游戏：渠道弹退出框，或由聚合 SDK 弹默认退出框
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity by itself.
        HuoUnionHelper.getInstance().exitGame();
    }

    /**
     * 标题栏，跟随网页标题
     */
    private static class TitleView extends TextView implements ITitleView {
        TitleView(Context context) {
            super(context);
            // Converts 10 dp to pixels, for example 30 px at density 3.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setTextColor(Color.WHITE);
            setBackgroundColor(Color.DKGRAY);
        }

        @Override
        public boolean isTitleFollowWeb() {
            return true;
        }

        @Override
        public void setTitle(String title) {
            setText(title);
        }
    }
}
