/*
 * Tests the float ball shown after the demo login. touch dispatches raw MotionEvents to the ball
 * view, and at reads the ball's window position from its root view's WindowManager.LayoutParams.
 * The xhdpi qualifier gives a screen where the hide bar sits at a non-zero x. The tests cover
 * dragging, hiding with restore by shaking, a tap opening the user centre, and the red point and
 * order bubble set by stub.redpoint and stub.floatmsg, which clear removes after each test.
 */
package com.game.sdk.ui.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.mainUI.FloatWebActivity;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The float ball after the demo game's login: drag, hide on the bottom bar, tap, and what the server puts on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // 640x940 px: the bottom bar is centred at a non-zero x, as on a phone
public class FloatManagerTest {

    @After
    public void clear() {
        System.clearProperty("stub.redpoint");
        System.clearProperty("stub.floatmsg");
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static WindowManager.LayoutParams at(View v) {
        // The ball lives in its own window, so its position is in the root view's layout params,
        // not in the view.
        return (WindowManager.LayoutParams) v.getRootView().getLayoutParams();
    }

    @Test
    public void dragsAndHidesWithTipOnTheBottomBar() {
        AppHost host = AppHost.demoLoggedIn();
        View ball = host.view("ll_fuck");
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 210, 310);
        host.idle(100);
        // The expected 200 and 300 equal the move's offset from the down point: 210-10 and 310-10.
        assertEquals(200, at(ball).x);
        assertEquals(300, at(ball).y);
        assertTrue(AppHost.screenText().contains("拖到此处隐藏悬浮球"));

        // Releasing at (310,810), low on the screen over the hide bar, is expected to detach the
        // ball and show the hidden notice.
        touch(ball, MotionEvent.ACTION_MOVE, 310, 810);
        touch(ball, MotionEvent.ACTION_UP, 310, 810);
        host.idle(300);
        String screen = AppHost.screenText();
        assertFalse(ball.isAttachedToWindow());
        assertFalse(screen.contains("拖到此处隐藏悬浮球"));
        assertTrue(screen, screen.contains("悬浮球已隐藏") && screen.contains("摇一摇手机即可重新显示悬浮球"));
        host.tap("btn_cancel");
        assertFalse(AppHost.screenText().contains("悬浮球已隐藏"));

        // The readings 0, 40 and -40 swing widely between successive events, which the shake
        // listener is expected to count as a shake.
        for (float x : new float[]{0, 40, -40}) { // a shake, as the accelerometer reports it
            SensorEvent e = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{x, 0, 0}).build();
            GameSDKApi.getInstance(host.top()).mShakeListener.onSensorChanged(e);
            host.idle(100);
        }
        assertTrue(ball.isShown());
    }

    @Test
    public void tapOpensTheUserCentre() {
        AppHost host = AppHost.demoLoggedIn();
        View ball = host.view("ll_fuck");
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // A 2 px move between down and up is expected to count as a tap, not a drag.
        touch(ball, MotionEvent.ACTION_UP, 12, 12);
        host.idle(500);
        assertTrue(host.top() instanceof FloatWebActivity);
        WebView page = (WebView) host.view("wx");
        assertEquals("https://sdk.example/oauth", shadowOf(page).getLastLoadedUrl());
        assertFalse(ball.isAttachedToWindow());
        host.back();
        assertTrue(ball.isShown()); // back in the game
    }

    @Test
    public void redPointAndOrderBubbleComeFromTheServer() {
        System.setProperty("stub.redpoint", "3");
        System.setProperty("stub.floatmsg", "您有一个订单待支付");
        AppHost host = AppHost.demoLoggedIn();
        assertTrue(host.waitFor("您有一个订单待支付"));
        host.idle(1500);
        assertEquals(View.VISIBLE, host.view("infor_ll").getVisibility());

        host.view("rl_order_pop").performClick();
        host.idle(500);
        assertTrue(host.top() instanceof FloatWebActivity);
        assertEquals("https://sdk.example/message", shadowOf((WebView) host.view("wx")).getLastLoadedUrl());
    }
}
