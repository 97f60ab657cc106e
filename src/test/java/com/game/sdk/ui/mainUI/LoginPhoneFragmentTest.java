/*
 * Drives the SDK's phone login through AppHost against StubServer. A test types a number, asks for
 * a code, reads back the code StubServer issued for that number, and lands on the sub-account
 * list, where accounts are added and picked. Other tests cover the voice-code dialog, deleting a
 * remembered number from the dropdown, the uncapped dropdown list, the input rules and the
 * ten-sub-account limit. The last test runs a quick login fed by the BuffApp content provider.
 * After each test the cleanup from LoginActivityTest runs, so saved accounts from one test do not
 * reach the next.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.TokenKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import stub.StubServer;

/** The phone tab, the sub-account list and the Buff quick login, from the demo game's start on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneFragmentTest {

    @After
    public void clearSettings() {
        // Reuses LoginActivityTest's cleanup, so both test classes reset the same shared settings
        // between tests.
        new LoginActivityTest().clearSettings();
    }

    /**
     * Requests a code for the phone, types the code StubServer last issued to that number and logs
     * in. Unless the sub-account screen's "最近登录" text appears, it fails the calling test, and the
     * failure message carries the screen text. It returns that screen's list, whose adapter ends
     * in a footer row, so callers count accounts as getCount() - 1.
     */
    static ListView codeLogin(AppHost host, String phone) {
        host.type("et_phone", phone).tap("bt_vetify");
        host.type("et_vetify", StubServer.lastCode(phone)).tap("btn_login");
        assertTrue(AppHost.screenText(), host.waitFor("最近登录"));
        return (ListView) host.view("list");
    }

    /** SMS code → sub-account list → a sub-account added and picked. */
    @Test
    public void smsCodeLogsInToSubAccountsWhereOneIsAddedAndPicked() {
        AppHost host = LoginActivityTest.toLogin();
        ListView list = codeLogin(host, "13800000001");
        // A fresh number starts with one sub-account: an adapter count of 2 minus the footer gives
        // 1.
        assertEquals(1, list.getAdapter().getCount() - 1); // the footer row is no account
        host.tap("btn_add");
        assertTrue(host.waitFor("确认创建小号？"));
        // The confirm dialog's ok creates the sub-account, and the same list reference is read
        // again, so the adapter is expected to grow in place.
        host.tap("ok");
        assertTrue(host.waitFor("添加小号成功"));
        assertEquals(2, list.getAdapter().getCount() - 1);
        // Row 1 holds the newly added name, while row 0 is the first account; clicking it must log
        // in as exactly that name.
        String second = (String) list.getAdapter().getItem(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        LoginActivityTest.waitForLogins(host, 1);
        assertEquals(second, SDKAppService.yxfUserInfo.username);
    }

    /** A voice code, asked for in the voice dialog, logs the phone in to its sub-accounts. */
    @Test
    public void voiceCodeLogsIn() {
        AppHost host = LoginActivityTest.toLogin();
        // With a number typed, tapping tv_protocol opens the voice-code dialog rather than sending
        // an SMS request, as the "接听语音" text shows.
        host.type("et_phone", "13800000002").tap("tv_protocol");
        assertTrue(host.waitFor("接听语音"));
        // The 500 ms idle lets the voice-code request reach StubServer before lastCode is read for
        // the same number.
        host.tap("btn_yes").idle(500);
        host.type("et_vetify", StubServer.lastCode("13800000002")).tap("btn_login");
        assertTrue(host.waitFor("最近登录"));
        assertTrue(host.top() instanceof SubAccountActivity);
    }

    /** The voice dialog made with only its context closes on yes. */
    @Test
    public void voiceDialogWithOnlyItsContextClosesOnYes() {
        // A bare Activity, not the login screen, shows that the dialog needs nothing but a context
        // to show and close.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog d = new ShowVertifyVoiceDialog(a);
        d.show();
        // The btn_yes id is looked up by name in the app package and clicked inside the dialog's
        // own view tree.
        d.findViewById(a.getResources().getIdentifier("btn_yes", "id", a.getPackageName())).performClick();
        assertFalse(d.isShowing());
    }

    /** A remembered number deleted from the dropdown is deleted from the saved accounts too. */
    @Test
    public void deletedNumberLeavesTheSavedAccounts() {
        Context app = RuntimeEnvironment.getApplication();
        // Saves one phone-type account, so the dropdown opened below has exactly one row, at index
        // 0.
        TokenKit.saveUserInfo(app, "yx1", "13800000005", "t1", TokenKit.Type.phone);
        AppHost host = LoginActivityTest.toLogin();
        host.tap("iv_userselect");
        ListView rows = (ListView) host.view("lv_pw");
        // Row 0's delete button is clicked directly; afterwards the stored user info must be an
        // empty string, with length 0.
        rows.getAdapter().getView(0, null, rows).findViewById(app.getResources()
                .getIdentifier("ib_delete", "id", app.getPackageName())).performClick();
        assertEquals(0, TokenKit.getUserInfo(app).length());
    }

    /** The dropdown's list with no height cap set shows its rows. */
    @Test
    public void dropdownListWithoutCapShowsRows() {
        Context app = RuntimeEnvironment.getApplication();
        // No height cap is set before measuring, so this checks the list's default path.
        ListView list = new MyMaxHeightListView(app);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[]{"138****0005"}));
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, and the list must
        // still take a positive height from its one row.
        list.measure(0, 0);
        assertTrue(list.getMeasuredHeight() > 0);
    }

    /** Phone numbers: 11 digits starting 13-19; codes: 4 digits; sub-accounts: ten per phone, the refusal shown. */
    @Test
    public void phoneCodeAndSubAccountRules() {
        AppHost host = LoginActivityTest.toLogin();
        // The three wrong numbers are: prefix 12, only 10 digits, and 12 digits. Each must leave
        // bt_vetify disabled.
        for (String wrong : new String[]{"12800000000", "1380000000", "138000000001"}) {
            host.type("et_phone", wrong);
            assertFalse(wrong, host.view("bt_vetify").isEnabled());
        }
        host.type("et_phone", "13800000004");
        assertTrue(host.view("bt_vetify").isEnabled());
        // A 3-digit code keeps btn_login disabled, because codes must have 4 digits.
        host.type("et_vetify", "123");
        assertFalse(host.view("btn_login").isEnabled());
        ListView list = codeLogin(host, "13800000004");
        // Keeps adding until the list holds 10 sub-accounts besides the footer. The 12-pass cap
        // ends the loop if adds stop succeeding, and the 500 ms idle lets each reply update the
        // list.
        for (int i = 0; i < 12 && list.getAdapter().getCount() - 1 < 10; i++) {
            host.tap("btn_add").tap("ok").idle(500);
        }
        // The eleventh add must be refused with the limit dialog, and the count must stay at 10.
        host.tap("btn_add").tap("ok");
        assertTrue(LoginActivityTest.dialogShown(host, "每个手机号最多可创建10个小号"));
        assertEquals(10, list.getAdapter().getCount() - 1);
    }

    /** The outside Buff app, which hands its login to games through this provider. */
    public static class BuffApp extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Whatever the uri, projection or selection, every query returns one row with a single
         * "info" column. The column holds a JSON login with status 1, a token and a phone, which
         * must match the pair buffQuickLogin sets in stub.buff.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"info"});
            cursor.addRow(new Object[]{"{\"status\":1,\"token\":\"buff-token-1\",\"phone\":\"13900000011\"}"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The Buff app's token, allowed by the server, gives the quick login straight to the sub-account list. */
    @Test
    public void buffQuickLogin() {
        // Tells StubServer, through a system property, which token:phone pair to allow; it has to
        // agree with the row BuffApp returns.
        System.setProperty("stub.buff", "buff-token-1:13900000011");
        // Registers BuffApp under the authority the quick login is expected to query, before the
        // demo game starts.
        Robolectric.setupContentProvider(BuffApp.class, "com.anjiu.buff");
        AppHost host = AppHost.start(test.TestMainAct.class);
        host.tap("init").tap("login");
        host.answerPermissions(true);
        assertTrue(AppHost.screenText(), host.waitFor("一键登录"));
        // The offered number is masked to its first 3 and last 4 digits: 13900000011 shows as
        // 139****0011.
        assertTrue(host.waitFor("139****0011"));
        host.tap("quick");
        assertTrue(AppHost.screenText(), host.waitFor("最近登录"));
        ListView list = (ListView) host.view("list");
        // Picks the first sub-account; the login that follows must carry exactly that name.
        String name = (String) list.getAdapter().getItem(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LoginActivityTest.waitForLogins(host, 1);
        assertEquals(name, SDKAppService.yxfUserInfo.username);
    }
}
