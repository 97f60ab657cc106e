/*
 * Starts the app at YxFanSplash, idles past the splash into GameActivity, and calls postMessage on
 * the page's H5JsCommonApi bridge with JSON of method, resultMethod and params. The shell answers
 * by loading a "javascript:" URL that calls the named page function, so answer() polls the page's
 * last loaded URL for that prefix. init has to come before login. loggedIn chains open, an init
 * naming onLogin and onLogout, the permission answer and the login screen. Role reports are
 * checked in AppHost.serverLog, and pay is completed through the recharge page's IX bridge.
 */
package com.zenrotor.h5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;
import com.zenrotor.h5app.web.HuoWebView;
import com.zenrotor.h5app.web.js.H5JsCommonApi;
import com.zenrotor.huounion.youxifanmix.YxFanSplash;

import host.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The H5 game shell's jobs from its start (splash), each called by the page through its "HuoH5Sdk" bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Both are set by open(); tests that build their own views still call open() first.
     */
    private AppHost host;
    private Activity game;

    @After
    public void restore() {
        // host stays null if a test fails before open(), so there is then nothing to idle.
        if (host != null) {
            host.idle(1000); // what the test started (the reports after a login) ends within it
        }
    }

    /**
     * Depth-first search of the view tree that returns the first WebView met, or null when there
     * is none. It is needed because the page's WebView sits inside wrapper views.
     */
    private static WebView inner(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        // The instanceof check in the loop condition ends the loop at once for leaf views, which
        // have no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = inner(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** The game page's web view (the X5 stand-in's inner one). */
    private WebView page() {
        return inner(game.getWindow().getDecorView());
    }

    private void open() {
        // The 2100 ms idle lets the splash hand over to the game activity before the top activity
        // is read.
        host = AppHost.start(YxFanSplash.class).idle(2100);
        game = host.top();
    }

    /** The page calls HuoH5Sdk.postMessage. */
    private void post(String method, String resultMethod, JSONObject params) throws Exception {
        H5JsCommonApi sdk = (H5JsCommonApi) shadowOf(page()).getJavascriptInterface(H5JsCommonApi.OBJECT_NAME);
        // resultMethod names the page function that carries the answer. It is left "" for calls
        // answered through the onLogin and onLogout names given at init.
        sdk.postMessage(new JSONObject().put("method", method).put("resultMethod", resultMethod).put("params", params).toString());
        host.idle(300);
    }

    /** Lets the app run, up to ten seconds, until done. */
    private void until(BooleanSupplier done) {
        // Up to 100 passes of 100 ms each, stopping as soon as the condition holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.idle(100);
        }
    }

    /** Waits for the native side's answer to the page, javascript:PREFIX... */
    private String answer(String prefix) {
        // String.valueOf turns a missing URL into "null", so the check cannot throw before the
        // page has loaded anything.
        until(() -> String.valueOf(shadowOf(page()).getLastLoadedUrl()).startsWith("javascript:" + prefix));
        String url = shadowOf(page()).getLastLoadedUrl();
        // The assert after polling makes a timeout fail with the last URL as its message.
        assertTrue(url, url.startsWith("javascript:" + prefix));
        return url;
    }

    private void init() throws Exception {
        open();
        post("init", "onInit", new JSONObject().put("onLoginMethod", "onLogin").put("onLogoutMethod", "onLogout"));
        host.answerPermissions(true);
        // The prefix includes the code, so this waits for a successful init specifically and not
        // for any init answer.
        answer("onInit({\"code\":\"200\"");
    }

    private void loggedIn() throws Exception {
        init();
        post("login", "", new JSONObject());
        host.registerOnLoginScreen();
        answer("onLogin({\"code\":\"200\"");
    }

    private static JSONObject role(String event) throws Exception {
        // All fields but event are fixed: role r1 "hero" at level 7 with vip 1 on server s9. Tests
        // override role_level per event.
        return new JSONObject().put("event", event).put("role_id", "r1").put("role_name", "hero").put("role_level", 7)
                .put("role_vip", 1).put("server_id", "s9").put("server_name", "九区");
    }

    @Test
    public void splashOpensTheGamePageWithItsBridge() {
        open();
        assertTrue(game instanceof GameActivity);
        // The first URL loaded must be the h5_game_url string resource.
        assertEquals(game.getString(game.getResources().getIdentifier("h5_game_url", "string", game.getPackageName())),
                shadowOf(page()).getLastLoadedUrl());
        assertTrue(shadowOf(page()).getJavascriptInterface("HuoH5Sdk") instanceof H5JsCommonApi);
    }

    @Test
    public void initAsksPermissionsRunsTheReleaseInitAndAnswers200() throws Exception {
        open();
        post("init", "onInit", new JSONObject());
        // Before answering, init must have asked for at least one permission.
        assertTrue(shadowOf(game).getLastRequestedPermission() != null);
        host.answerPermissions(true);
        assertTrue(answer("onInit(").contains("\"code\":\"200\""));
    }

    @Test
    public void initWithThePermissionsDeniedForGoodAnswersTheFailure() throws Exception {
        open();
        post("init", "onInit", new JSONObject());
        host.answerPermissions(false);
        // When the permissions are denied, init answers with code "-1".
        assertTrue(answer("onInit(").contains("\"code\":\"-1\""));
    }

    @Test
    public void loginThroughTheLoginScreenGivesThePageTheMember() throws Exception {
        loggedIn();
        // Strips the javascript:onLogin( ... ) wrapper to leave the JSON argument.
        JSONObject result = new JSONObject(shadowOf(page()).getLastLoadedUrl().replaceAll("^javascript:onLogin\\((.*)\\)$", "$1"));
        assertEquals("1", result.getJSONObject("data").getString("cp_mem_id"));
        assertEquals(com.dralato.release.service.InitService.mUserInfoModel.sessionId,
                result.getJSONObject("data").getString("cp_user_token"));
    }

    @Test
    public void loginBeforeTheInitHasEndedAnswersTheLoginMethodWithTheFailure() throws Exception {
        open();
        post("init", "onInit", new JSONObject().put("onLoginMethod", "onLogin").put("onLogoutMethod", "onLogout"));
        // login is posted before the permissions are answered, so init has not finished, and the
        // failure arrives through the onLogin name given at init.
        post("login", "", new JSONObject());
        assertTrue(answer("onLogin(").contains("\"code\":\"-1\""));
    }

    @Test
    public void uploadRoleReportsCreateLevelUpAndEnterToTheServer() throws Exception {
        loggedIn();
        post("uploadRole", "onRole", role("2"));
        assertTrue(answer("onRole(").contains("\"code\":\"200\""));
        host.idle(300); // the bridge drops a repeat of a call within 500 ms
        post("uploadRole", "onRole", role("3").put("role_level", 8));
        host.idle(300);
        post("uploadRole", "onRole", role("5").put("role_level", 9));
        // Each page event maps to a server role type: event 2 is logged as type 1 at level 7,
        // event 3 as type 4 at level 8, and event 5 as type 3 at level 9. (?s) lets each pattern
        // match across the whole log, and each must end on its own line.
        String created = "(?s).*role 1 of \\S+: \\S+/s9/r1 hero level 7\n.*";
        String levelUp = "(?s).*role 4 of \\S+: \\S+/s9/r1 hero level 8\n.*";
        String entered = "(?s).*role 3 of \\S+: \\S+/s9/r1 hero level 9\n.*";
        // Waits only for the last report, since the two before it were sent earlier.
        until(() -> AppHost.serverLog().matches(entered));
        String log = AppHost.serverLog();
        assertTrue(log, log.matches(created) && log.matches(levelUp) && log.matches(entered));
    }

    @Test
    public void payOpensTheRechargePageAndAnswersItsSuccess() throws Exception {
        loggedIn();
        post("uploadRole", "onRole", role("2"));
        post("pay", "onPay", new JSONObject().put("cp_order_id", "cp1").put("product_price", 6).put("product_cnt", 1)
                .put("product_id", "gem").put("product_name", "宝石").put("ext", "x").put("sign", "s"));
        until(() -> host.top() instanceof FloatWebActivity);
        assertTrue(host.top() instanceof FloatWebActivity);
        IX ix = (IX) shadowOf((WebView) host.view("wx")).getJavascriptInterface("ix");
        JSONObject order = new JSONObject(ix.getRechargeParams());
        assertEquals("6", order.getString("money"));
        // Status "0" for the order's own attach value must reach the page as onPay code "200". The
        // recharge order's money is "6", from product_price 6 with product_cnt 1.
        ix.onPayStatusChange(order.getString("attach"), "0");
        assertTrue(answer("onPay(").contains("\"code\":\"200\""));
    }

    @Test
    public void payWithParamsThatDoNotParseAnswersTheError() throws Exception {
        init();
        // A product_cnt of "many" is not a number, so pay answers "-1" without opening any page.
        post("pay", "onPay", new JSONObject().put("product_cnt", "many"));
        assertTrue(answer("onPay(").contains("\"code\":\"-1\""));
    }

    @Test
    public void logoutAnswersThePageLogoutMethod() throws Exception {
        loggedIn();
        post("logout", "", new JSONObject());
        // logout answers with code "0", not the "200" used by init and login.
        assertTrue(answer("onLogout(").contains("\"code\":\"0\""));
    }

    @Test
    public void switchLoginLogsOutForANewLogin() throws Exception {
        loggedIn();
        post("switchLogin", "", new JSONObject());
        answer("onLogout({\"code\":\"0\"");
        // After switchLogin the SDK must no longer count as logged in, so the next login goes
        // through again.
        assertFalse(SDKAppService.isLogin);
        post("login", "", new JSONObject());
        answer("onLogin({\"code\":\"200\"");
    }

    @Test
    public void exitGameShowsTheExitDialogAndClosesTheGameOnConfirm() throws Exception {
        init();
        post("exitGame", "onExit", new JSONObject());
        // "no" leaves the game running; only the second exit, confirmed with "yes", finishes the
        // activity.
        host.tap("no");
        assertFalse(game.isFinishing());
        post("exitGame", "onExit", new JSONObject());
        host.tap("yes");
        assertTrue(game.isFinishing());
    }

    @Test
    public void floatButtonShowsAndHides() throws Exception {
        loggedIn();
        post("hideFloatButton", "", new JSONObject());
        assertFalse(AppHost.shown("iv_float"));
        post("showFloatButton", "", new JSONObject());
        assertTrue(AppHost.shown("iv_float"));
    }

    @Test
    public void hideTitleBarAndCloseWeb() throws Exception {
        open();
        // The title bar is taken as the first child of the page's grandparent view.
        View title = ((ViewGroup) page().getParent().getParent()).getChildAt(0);
        assertEquals(View.VISIBLE, title.getVisibility());
        post("hideTitleBar", "", new JSONObject());
        assertEquals(View.GONE, title.getVisibility());
        post("closeWeb", "", new JSONObject());
        assertTrue(game.isFinishing());
    }

    @Test
    public void plainWebViewOpensAppLinksInTheirAppAndEndsDialogsOnceClosed() {
        open();
        // A separate HuoWebView is built so its clients can be called directly, apart from the
        // game page.
        HuoWebView huo = new HuoWebView(game);
        WebView view = inner(huo);
        String link = "alipays://platformapi/startApp?return_url=https://pay.example/done";
        ResolveInfo payApp = new ResolveInfo();
        payApp.activityInfo = new ActivityInfo();
        payApp.activityInfo.packageName = "com.example.pay";
        payApp.activityInfo.name = "com.example.pay.PayActivity";
        // Registers an app that resolves a VIEW intent for the link. shouldOverrideUrlLoading must
        // return true, which means the WebView does not load the link itself.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), payApp);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        // After markUiClose the alert must be consumed, with onJsAlert returning true, and its
        // result cancelled instead of a dialog being shown.
        huo.markUiClose();
        JsResult result = new JsResult(null);
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, link, "hi", result));
        assertTrue(shadowOf(result).wasCancelled());
    }
}
