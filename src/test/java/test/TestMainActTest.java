/*
 * Drives the demo game through AppHost and checks each SDK callback by the line it adds to the
 * game's on-screen log view, by the latest toast, or by which activity is on top. Most tests start
 * from loggedIn, which registers an account and logs in through AppHost.demoLoggedIn. The payment
 * and anti-addiction tests fetch the web page's "ix" bridge object and call its methods directly,
 * as the page's script would. AppHost.start drops the SDK singletons first, so each test begins
 * from a fresh app state.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralato.release.service.InitService;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;

import host.AppHost;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The demo game's jobs, each from its start on the server stand-in, as a player taps them. */
@RunWith(RobolectricTestRunner.class)
public class TestMainActTest {

    /**
     * Throws AssertionError, with the screen text, when no view with id "log" is shown, so this
     * only works while the game screen is visible.
     */
    private static String log(AppHost host) {
        return ((TextView) host.view("log")).getText().toString();
    }

    /** The web page open on top and its "ix" bridge, as the page's script sees it. */
    private static IX ix(AppHost host) {
        // The SDK opens the page asynchronously, so this polls up to 50 times, idling 200 ms each
        // time, for FloatWebActivity to reach the top before asserting.
        for (int i = 0; i < 50 && !(host.top() instanceof FloatWebActivity); i++) {
            host.idle(200);
        }
        assertTrue(AppHost.screenText(), host.top() instanceof FloatWebActivity);
        WebView wv = (WebView) host.view("wx");
        // Robolectric's WebView shadow keeps each object added with addJavascriptInterface under
        // its name; nothing registered as "ix" gives null here.
        return (IX) shadowOf(wv).getJavascriptInterface("ix");
    }

    /** Logged in, back on the game. */
    private static AppHost loggedIn() {
        AppHost host = AppHost.demoLoggedIn();
        assertTrue(host.top() instanceof TestMainAct);
        return host;
    }

    @Test
    public void splashCoversTheGameForAMomentAtStart() {
        // Right after start the splash text must be on screen; after 2.1 s of idling it must be
        // gone and the game's own text showing.
        AppHost host = AppHost.start(TestMainAct.class);
        assertTrue(AppHost.screenText().contains("欢迎"));
        host.idle(2100);
        assertFalse(AppHost.screenText().contains("欢迎"));
        assertTrue(AppHost.screenText().contains("初始化"));
    }

    @Test
    public void initReportsInitSuccess() {
        AppHost host = AppHost.start(TestMainAct.class).tap("init");
        assertTrue(host.waitFor("initSuccess"));
    }

    @Test
    public void loginGivesTheReleaseSessionThatTheCpCheckAccepts() {
        AppHost host = loggedIn();
        // The session the release SDK stored at login must be 32 characters long and must appear
        // in the game's loginSuccess log line.
        String session = InitService.mUserInfoModel.sessionId;
        assertEquals(32, session.length());
        assertTrue(log(host).contains("loginSuccess, sessionId = " + session));
        assertTrue(host.waitFor("模拟CP校验 requestSuccess"));
    }

    @Test
    public void createRoleReportsCreateRoleSuccess() {
        AppHost host = loggedIn().tap("item_create");
        assertTrue(host.waitFor("createRoleSuccess"));
    }

    @Test
    public void enterGameReportsTheTimeTheRoleEntered() {
        AppHost host = loggedIn().tap("item_create").tap("item_begin");
        assertTrue(host.waitFor("setGameInfoSuccess"));
        // (?s) lets .* span the multi-line log; the loginTime value must be exactly 13 digits
        // followed by a newline.
        assertTrue(log(host).matches("(?s).*setGameInfoSuccess  loginTime =\\d{13}\n.*"));
    }

    @Test
    public void payOpensTheSignedRechargePageAndReportsItsStatus() throws Exception {
        AppHost host = loggedIn().tap("item_create").type("customPaytEdit", "600").tap("doneCusompay");
        // The page's order parameters come back as a JSON string; "attach" carries the order id
        // that onPayStatusChange and the paySuccess line use. An entered 600 must arrive as money
        // "6".
        JSONObject order = new JSONObject(ix(host).getRechargeParams());
        String orderId = order.getString("attach");
        assertTrue(order.getString("payCpSign").matches("[0-9a-f]{32}"));
        assertEquals("6", order.getString("money"));
        assertEquals("54", order.getString("serverid"));
        // Status "0" is expected to be reported as paySuccess; further down, status "2" is
        // expected to give error type 3, PAY_CANCEL.
        ix(host).onPayStatusChange(orderId, "0");
        assertTrue(host.waitFor("paySuccess orderId = " + orderId));

        // Finishing the pay page lets AppHost's idle pop it and resume the game, so doneCusompay
        // can be tapped again to place a second order.
        host.top().finish();
        host.idle(300).tap("doneCusompay");
        ix(host).onPayStatusChange(new JSONObject(ix(host).getRechargeParams()).getString("attach"), "2");
        assertTrue(host.waitFor("onError type = 3  , message = PAY_CANCEL"));
    }

    @Test
    public void payRefusesAnEmptyOrFractionalAmount() {
        // A blank amount must be refused with a toast. 650 must be refused as fractional, in line
        // with 600 becoming 6 above (650 would be 6.5). The game must stay on top.
        AppHost host = loggedIn().tap("item_create").type("customPaytEdit", " ").tap("doneCusompay");
        assertEquals("monny is null", ShadowToast.getTextOfLatestToast());
        host.type("customPaytEdit", "650").tap("doneCusompay");
        assertTrue(host.waitFor("不支持小数金额"));
        assertTrue(host.top() instanceof TestMainAct);
    }

    @Test
    public void logoutReportsLogoutSuccessAndLogsInAgain() {
        AppHost host = loggedIn();
        String session = InitService.mUserInfoModel.sessionId;
        host.tap("logout");
        assertTrue(host.waitFor("logoutSuccess"));
        // Logging out leads to a new login. This polls up to 50 rounds until the session id
        // changes, then requires the new session's loginSuccess text to sit at a lower index in
        // the log than logoutSuccess.
        for (int i = 0; i < 50 && session.equals(InitService.mUserInfoModel.sessionId); i++) {
            host.idle(200);
        }
        String log = log(host);
        assertTrue(log, log.indexOf("loginSuccess, sessionId = " + InitService.mUserInfoModel.sessionId)
                < log.indexOf("logoutSuccess"));
    }

    @Test
    public void exitConfirmedInTheDialogReportsExitSuccessAndFinishesTheGame() {
        AppHost host = loggedIn();
        Activity game = host.top();
        // Each tap idles 300 ms after the click, so the exit dialog is up before "yes" is tapped.
        host.tap("exit");
        host.tap("yes");
        assertTrue(AppHost.screenText(), game.isFinishing());
    }

    @Test
    public void exitAdFromTheServerShowsInTheExitDialogAndOpensItsPage() {
        // System properties outlive a test in the same JVM, so the finally block clears this
        // switch whether the test passes or fails.
        System.setProperty("stub.exitpopup", "1");
        try {
            AppHost host = loggedIn().idle(1000); // the ad is fetched after login
            host.tap("exit");
            assertTrue(AppHost.screenText(), AppHost.shown("yxf_show_ad"));
            host.idle(1000).tap("img");
            assertTrue(AppHost.screenText(), host.top() instanceof FloatWebActivity);
            assertEquals("https://sdk.example/activity", shadowOf((WebView) host.view("wx")).getLastLoadedUrl());
        } finally {
            System.clearProperty("stub.exitpopup");
        }
    }

    @Test
    public void backKeyShowsTheExitDialog() {
        // The back press comes after the 2.1 s splash. answerPermissions waits for a pending
        // request from any open activity and answers it before the dialog's buttons are tapped.
        AppHost host = AppHost.start(TestMainAct.class).idle(2100).back().answerPermissions(true);
        Activity game = host.top();
        host.tap("no");
        assertFalse(game.isFinishing());
        // After "no" leaves the game running, a second back press must bring the dialog up again.
        host.back().tap("yes");
        assertTrue(game.isFinishing());
    }

    @Test
    public void changeAntiAddictionOpensTheChangePageAndPassesOnTheNewToken() throws Exception {
        AppHost host = loggedIn().tap("changeAddiction");
        assertTrue(shadowOf((WebView) host.view("wx")).getLastLoadedUrl().contains("anti/addiction/change"));
        // Replies as the page's script would, with code 0 and the login callback's udtoken as
        // data. The game's log must then show code as the string "0" next to a token field.
        ix(host).changeAntiAddiction(new JSONObject().put("code", 0).put("data", SDKAppService.logincallBack.udtoken).toString());
        assertTrue(host.waitFor("changeAddiction onSuccess:{\"code\":\"0\",\"token\":\""));
    }

    @Test
    public void lifecycleHidesTheFloatBallWhenStoppedAndShowsItOnResume() {
        AppHost host = loggedIn();
        Activity game = host.top();
        assertTrue(AppHost.shown("iv_float"));
        // The controller AppHost launched the game with, so the test can drive pause, stop,
        // restart and resume itself, as the system would.
        ActivityController<?> device = host.controllerOf(game);
        device.pause().stop();
        host.idle(300);
        assertFalse(AppHost.screenText(), AppHost.shown("iv_float"));
        device.restart().resume();
        host.idle(300);
        assertTrue(AppHost.shown("iv_float"));
    }
}
