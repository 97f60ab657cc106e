/*
 * Lets plugin classes act like an Activity: attac stores the real host Activity in that, and the
 * view, window, resource, intent and finish calls are forwarded to it. The HotFixInterface
 * lifecycle, back-press and touch callbacks are empty defaults for subclasses to override. attac
 * must run before any forwarding method, because each one dereferences that.
 */
package com.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class HotBaseActivity implements HotFixInterface {
    /**
     * Host Activity that every forwarding method calls into. It is null until attac stores it, so
     * calling those methods earlier throws NullPointerException.
     */
    protected Activity that;

    public void setContentView(int layoutResID) {
        that.setContentView(layoutResID);
    }

    public void setContentView(View view) {
        that.setContentView(view);
    }

    public <T extends View> T findViewById(int id) {
        return that.findViewById(id);
    }

    public LayoutInflater getLayoutInflater() {
        return that.getLayoutInflater();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onSaveInstanceState(Bundle out) {

    }

    /**
     * Like the other lifecycle hooks, this is an empty default that a subclass overrides when it
     * needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    public Intent getIntent() {
        return that.getIntent();
    }

    public Resources getResources() {
        return that.getResources();
    }

    public Window getWindow() {
        return that.getWindow();
    }

    public void finish() {
        that.finish();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // By default the event is reported as not handled.
        return false;
    }

    @Override
    public void attac(Activity activity) {
        that = activity;
    }

    public ApplicationInfo getApplicationInfo() {
        return that.getApplicationInfo();
    }

    public ClassLoader getClassLoader() {
        return that.getClassLoader();
    }

    public WindowManager getWindowManager() {
        return that.getWindowManager();
    }
}
