/*
 * Robolectric tests that start the demo game logged in through AppHost and steer StubServer
 * replies through system properties (stub.online, stub.popup, stub.redpoint, stub.safe). Each test
 * then checks the SDK's dialogs, web pages and server log. tearDown clears those properties after
 * every test so a setting cannot leak into the next. pageUrl asserts the top activity is
 * FloatWebActivity and reads the URL last loaded into its wx WebView.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralato.release.YYReleaseSDK;
import com.dralato.release.model.GameInfo;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;

import host.AppHost;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the platform SDK does after the demo game's login, from the server stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class GameSDKApiTest {

    @After
    public void tearDown() {
        // Only these four keys are cleared; any new property a test sets must be added here too.
        for (String p : new String[]{"stub.online", "stub.popup", "stub.redpoint", "stub.safe"}) {
            System.clearProperty(p);
        }
    }

    private static String pageUrl(AppHost host) {
        // Screen text is the failure message, so a wrong activity reports what was on screen.
        assertTrue(AppHost.screenText(), host.top() instanceof FloatWebActivity);
        return shadowOf((WebView) host.view("wx")).getLastLoadedUrl();
    }

    @Test
    public void heartbeatWarnsThenOpensTheTimeOverPage() {
        // stub.online 3 is expected to bring the play-time warning; switching to 2 before the next
        // report is expected to open the time-over page.
        System.setProperty("stub.online", "3");
        AppHost host = AppHost.demoLoggedIn();
        assertTrue(host.waitFor("请合理安排游戏时间"));

        System.setProperty("stub.online", "2");
        // Advances the main looper by 300 seconds of virtual time, so the scheduled report runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300)); // the next report
        host.idle(1500);
        assertEquals("https://sdk.gameportal.example/anti/addiction/time/over", pageUrl(host));

        ((IX) shadowOf((WebView) host.view("wx")).getJavascriptInterface("ix")).exitGame_now(""); // the page ends play
        assertTrue(host.waitFor("请退出游戏重新登录"));
        host.idle(1000);
        String log = ((TextView) host.view("log")).getText().toString();
        // Counts by splitting: n occurrences inside the text give n+1 pieces, so one loginSuccess
        // means no second login happened after the exit.
        assertEquals(log, 1, log.split("loginSuccess, sessionId").length - 1);
    }

    @Test
    public void loginPopupShowsAsDialogOrMessageStrip() {
        System.setProperty("stub.popup", "2");
        AppHost host = AppHost.demoLoggedIn();
        assertTrue(host.waitFor("欢迎回来，"));
        // With popup mode 2, tapping exit is expected to remove the welcome text.
        host.tap("exit");
        assertFalse(AppHost.screenText().contains("欢迎回来，"));

        System.setProperty("stub.popup", "1");
        // Runs LoginPopupTask directly in mode 1, which is expected to show an announcement
        // without the welcome text.
        new LoginPopupTask(host.top()).execute();
        assertTrue(host.waitFor("公告"));
        assertFalse(AppHost.screenText().contains("欢迎回来，"));
    }

    @Test
    public void redPointCode1001ShowsLoginExpiredAndLogsOut() {
        System.setProperty("stub.redpoint", "1001");
        AppHost host = AppHost.demoLoggedIn();
        assertTrue(host.waitFor("请退出游戏重新登录"));
        assertTrue(AppHost.screenText().contains("登录失效"));
        // Code 1001 must also clear the login flag, not only show the dialog.
        assertFalse(SDKAppService.isLogin);
    }

    @Test
    public void safetyReplyShowsSafeDialogWhoseButtonOpensItsPage() {
        System.setProperty("stub.safe", "redPointShow");
        AppHost host = AppHost.demoLoggedIn();
        assertTrue(host.waitFor("检测到您的账号在异常环境登录"));
        host.tap("yes");
        assertEquals("https://sdk4.vendor.example/safe/verify", pageUrl(host));
    }

    @Test
    public void roleReportsReachTheServerAndComeBack() throws Exception {
        AppHost host = AppHost.demoLoggedIn();
        host.tap("item_create");
        assertTrue(host.waitFor("createRoleSuccess"));
        host.tap("item_begin");
        assertTrue(host.waitFor("setGameInfoSuccess"));
        GameInfo info = new GameInfo();
        info.setRoleId("111111");
        info.setRoleName("测试角色");
        info.setRoleLevel("12");
        info.setZoneId("54");
        YYReleaseSDK.getInstance().levelUpdate(host.top(), info);
        host.tap("exit");
        assertTrue(host.waitFor("确定要退出游戏吗？"));
        host.idle(1000);

        String log = AppHost.serverLog();
        String user = SDKAppService.gameUserInfo.gameUsername;
        // Report types 1, 3, 4 and 5 each appear with user, ids and role name; the level is 11
        // before levelUpdate and 12 after it, and type 5 checks only up to "level".
        assertTrue(log, log.contains("role 1 of " + user + ": 1/54/111111 测试角色 level 11"));
        assertTrue(log, log.contains("role 3 of " + user + ": 1/54/111111 测试角色 level 11"));
        assertTrue(log, log.contains("role 4 of " + user + ": 1/54/111111 测试角色 level 12"));
        assertTrue(log, log.contains("role 5 of " + user + ": 1/54/111111 测试角色 level"));
        // Four success messages, one for each report type above.
        assertEquals(4, log.split("角色信息上报成功").length - 1);
    }
}
