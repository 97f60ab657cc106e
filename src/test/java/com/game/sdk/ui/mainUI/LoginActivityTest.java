package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.SDKAppService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import host.AppHost;
import stub.StubServer;

/** The login screen's jobs, each from the demo game's start on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Clears the server settings so they do not carry into other tests.
     */
    @After
    public void clearSettings() {
        System.clearProperty("stub.version");
        System.clearProperty("stub.buff");
    }

    /** The demo game up to the login screen (init, login, the permission request allowed). */
    static AppHost toLogin() {
        AppHost host = AppHost.start(test.TestMainAct.class);
        // Login asks for permissions. Allowing them lets the form with 快速注册 show.
        host.tap("init").tap("login");
        host.answerPermissions(true);
        assertTrue(AppHost.screenText(), host.waitFor("快速注册"));
        return host;
    }

    /** The password tab's view with this id (the phone tab, when it was made first, has a hidden btn_login too). */
    static View pwdTab(AppHost host, String idName) {
        // Looked up through the "pwd" fragment, because the phone tab also has a btn_login.
        View tab = ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("pwd").getView();
        return tab.findViewById(tab.getResources().getIdentifier(idName, "id", tab.getContext().getPackageName()));
    }

    /**
     * Waits until a dialog with this text has shown: the SDK's one message dialog closes on the timer of any earlier
     * message, so a message can be gone again before a look at the screen.
     */
    static boolean dialogShown(AppHost host, String text) {
        // Checks every shown dialog, not only the latest, 50 times 100 ms apart (about 5 s).
        for (int i = 0; i < 50; i++) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text)) {
                    return true;
                }
            }
            host.idle(100);
        }
        return false;
    }

    private static String texts(View v) {
        // The text of every TextView under v, one per line, depth first.
        String out = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out += texts(((ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    /** Waits until the demo's log shows its n-th loginSuccess. */
    static void waitForLogins(AppHost host, int n) {
        // A limit of -1 keeps trailing empty parts. "xloginSuccess" then splits into 2 parts (1
        // login); without the limit it gives 1 part (0 logins).
        for (int i = 0; i < 100 && AppHost.screenText().split("loginSuccess", -1).length - 1 < n; i++) {
            host.idle(100);
        }
        assertEquals(AppHost.screenText(), n, AppHost.screenText().split("loginSuccess", -1).length - 1);
    }

    /** Logout on the demo starts a new login, which the login screen makes with the saved token. */
    @Test
    public void savedTokenLogsInAgainAfterLogout() {
        AppHost host = AppHost.demoLoggedIn();
        String token = SDKAppService.yxfUserInfo.getToken();
        host.tap("logout");
        waitForLogins(host, 2);
        // The relogin must replace the saved token.
        assertFalse(token.equals(SDKAppService.yxfUserInfo.getToken()));
    }

    /** The login screen opened with no network: its saved-token login gives way to the form. */
    @Test
    public void savedTokenLoginWithoutNetworkShowsTheForm() {
        AppHost host = AppHost.demoLoggedIn();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the saved-token login fails and the form must show.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity.jump(host.top());
        assertTrue(AppHost.screenText(), host.waitFor("快速注册"));
    }

    /** Registered on the third tab; switch account on the login banner, then a wrong and the right password. */
    @Test
    public void registeredAccountLogsInByPassword() {
        AppHost host = AppHost.demoLoggedIn();
        String name = SDKAppService.yxfUserInfo.username;
        host.tap("logout");
        assertTrue(host.waitFor(name));
        // The switch-account control on the login banner.
        host.tap("ll_login_anim1");
        assertTrue(host.waitFor("忘记密码"));
        host.type("et_pwd", "wrong1").tap("btn_login");
        // A wrong password must show 密码错误. dialogShown is used because the message dialog can
        // close before the screen is read.
        assertTrue(dialogShown(host, "密码错误"));
        host.type("et_account", name).type("et_pwd", "abc123").tap("btn_login");
        waitForLogins(host, 2);
        assertEquals(name, SDKAppService.yxfUserInfo.username);
    }

    /** Forgot password of a phone's sub-account: captcha, SMS, new password; then the new password logs in. */
    @Test
    public void forgotPasswordResetsAndNewPasswordLogsIn() {
        AppHost host = toLogin();
        host.type("et_phone", "13800000003").tap("bt_vetify");
        // The SMS code is read from the server for that number.
        host.type("et_vetify", StubServer.lastCode("13800000003")).tap("btn_login");
        assertTrue(host.waitFor("最近登录"));
        // The first entry under 最近登录 is the phone's sub-account.
        String name = (String) ((android.widget.ListView) host.view("list")).getAdapter().getItem(0);
        host.tap("back");
        host.tap("login_topbar_ll2").tap("bt_forget");
        host.tap("rl_forget_pwd");
        host.type("username", name);
        // The (Object) cast makes String.valueOf(Object) the chosen overload for the generic
        // result. The captcha is looked up by commitKey.
        String commitKey = String.valueOf((Object) ReflectionHelpers.getField(host.top(), "commitKey"));
        host.type("et_code", StubServer.captcha(commitKey)).tap("submit");
        // The masked number 138****0003 shows the SMS goes to the sub-account's phone.
        assertTrue(AppHost.screenText(), host.waitFor("已向138****0003发送验证码"));
        host.tap("bt_vetify");
        host.type("et_vetify", StubServer.lastCode("13800000003")).type("et_pwd", "newpass1").tap("btn_login");
        assertTrue(host.waitFor("手机登录"));
        host.tap("login_topbar_ll2").type("et_account", name).type("et_pwd", "newpass1");
        // Clicked through pwdTab because both tabs have a btn_login.
        pwdTab(host, "btn_login").performClick();
        waitForLogins(host, 1);
        assertEquals(name, SDKAppService.yxfUserInfo.username);
    }

    /** Rules of the password and register forms: both need six characters or more. */
    @Test
    public void passwordAndAccountNeedSixCharacters() {
        AppHost host = toLogin();
        // A 5-character password keeps the button disabled; 6 characters enable it.
        host.tap("login_topbar_ll2").type("et_account", "abcdef").type("et_pwd", "12345");
        assertFalse(pwdTab(host, "btn_login").isEnabled());
        host.type("et_pwd", "123456");
        assertTrue(pwdTab(host, "btn_login").isEnabled());
        // The register form checks on submit and shows 账号和密码需6位以上 for 5 characters.
        host.tap("login_topbar_ll3").type("reg_pwd", "12345").tap("btn_register");
        assertTrue(dialogShown(host, "账号和密码需6位以上"));
    }

    /** A newer version: the update dialog, the download with progress, the install through GameFileProvider. */
    @Test
    public void updateDownloadsWithProgressAndInstalls() throws Exception {
        // stub.version 99 makes the server report a newer version.
        System.setProperty("stub.version", "99");
        AppHost host = AppHost.start(test.TestMainAct.class);
        host.tap("init").tap("login");
        host.answerPermissions(true);
        assertTrue(host.waitFor("发现新版本"));
        host.view("btn_yes").performClick();
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean progress = false;
        Intent install = null;
        // Runs the main looper one task at a time, up to 5000 rounds. It sleeps 5 ms when idle so
        // the download thread can progress.
        for (int i = 0; i < 5000 && install == null; i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            // A progress line is two spaces and a non-zero percent, e.g. "\n  37%\n". 0% does not
            // count.
            progress |= AppHost.screenText().matches("(?s).*\\n  [1-9]\\d*%\\n.*");
            install = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(progress);
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content uri from GameFileProvider whose stream has bytes, not a file uri.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.game.sdk.sdkinsapk", install.getData().getAuthority());
        assertTrue(app.getContentResolver().openInputStream(install.getData()).available() > 0);
    }

    /** Init asks, through PermissonActivity, only for the permissions not yet granted; it finishes on the answer. */
    @Test
    public void permissionScreenAsksForMissingAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted beforehand, so only WRITE_EXTERNAL_STORAGE is requested.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppHost host = AppHost.start(test.TestMainAct.class);
        // The request is denied, yet login still goes on to the form.
        host.tap("init").tap("login").answerPermissions(false);
        Activity asking = host.asked();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
        assertTrue(asking.isFinishing());
        assertTrue(host.waitFor("快速注册"));
    }
}
