/*
 * Logs in the demo game, opens the recharge page with a fixed order through GameSDKApi.showPay,
 * and takes the "ix" JavaScript interface registered on the "wx" web view. Each test then calls
 * that interface the way the page's script would. The tests check the session, order and package
 * JSON handed to the page, the signature MD5, toasts and clipboard copies, customer-service
 * routing by type, and opening and sharing into another app. The last test checks a dialog asked
 * for from a non-main thread. Robolectric shadows supply the package manager, clipboard, toasts
 * and started intents that the assertions read.
 */
package com.game.sdk.ui.weight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;

import host.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The "ix" bridge as the recharge page's script calls it, after the demo game's login. */
@RunWith(RobolectricTestRunner.class)
public class IXTest {

    /**
     * Both fields are set fresh in openRechargePage before each test.
     */
    private AppHost host;
    private IX ix;

    @Before
    public void openRechargePage() throws Exception {
        host = AppHost.demoLoggedIn();
        HashMap<String, Object> order = new HashMap<>();
        // The keys are spelled as the game passes them. getRechargeParams renames several, as
        // asserted below: roleId becomes roleid, serverId becomes serverid, productName becomes
        // productname and uId becomes cpUid.
        String[][] values = {{"roleId", "111111"}, {"money", "6"}, {"serverId", "54"}, {"productName", "钻石"},
                {"productDesc", "60钻石"}, {"attach", "jt1"}, {"sign", "cp-sign"}, {"uId", "5000001"}};
        for (String[] v : values) {
            order.put(v[0], v[1]);
        }
        Activity game = host.top();
        GameSDKApi.getInstance(game).showPay(game, order);
        host.idle(500);
        // The 500 ms idle must be enough for showPay to put FloatWebActivity on top, or the bridge
        // lookup below has no "wx" view.
        assertTrue(host.top() instanceof FloatWebActivity);
        ix = (IX) shadowOf((WebView) host.view("wx")).getJavascriptInterface("ix");
    }

    @Test
    public void pageReadsSessionOrderAndApp() throws Exception {
        // These four bytes become the package's only signature. The expected MD5 is computed from
        // the same bytes, so the test holds no fixed hex string.
        byte[] cert = {0x30, (byte) 0x82, 0x01, 0x0a};
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new Signature[]{new Signature(cert)};

        JSONObject base = new JSONObject(ix.getBaseData());
        assertEquals(SDKAppService.yxfUserInfo.getToken(), base.getString("token"));
        // The session token sent to the page is 32 characters long.
        assertEquals(32, base.getString("token").length());
        assertEquals(SDKAppService.gameUserInfo.gameUsername, base.getString("gameUsername"));
        assertEquals("1", base.getString("gameid"));
        assertEquals("yes", base.getString("isAutoLogin"));

        JSONObject pay = new JSONObject(ix.getRechargeParams());
        assertEquals("111111", pay.getString("roleid"));
        assertEquals("6", pay.getString("money"));
        assertEquals("54", pay.getString("serverid"));
        assertEquals("钻石", pay.getString("productname"));
        assertEquals("5000001", pay.getString("cpUid"));

        JSONObject app = new JSONObject(ix.getPackageInfo());
        assertEquals("com.game.sdk", app.getString("packageName"));
        assertEquals("1", app.getString("versionCode"));
        assertEquals("5.8", app.getString("versionName"));

        StringBuilder md5 = new StringBuilder();
        // Formats each digest byte as two lower-case hex digits: 16 bytes give 32 characters, the
        // format getsignMD5String must return.
        for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), ix.getsignMD5String());
    }

    @Test
    public void pageToastsCopiesAndReachesCustomerService() {
        Context app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        ix.showToast("领取成功");
        // The toast is posted rather than shown at once, so the looper is idled before the latest
        // toast is read.
        host.idle(300);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        ix.onClipboard("GIFT-2024");
        host.idle(100);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // isAppAvailable answers with the strings "true" and "false", not booleans. Without the
        // package installed, the "wechat" service type still copies the value and shows the
        // install hint.
        assertEquals("false", ix.isAppAvailable("com.tencent.mm"));
        ix.onCustomerService("{\"type\":\"wechat\",\"value\":\"kefu01\"}");
        host.idle(100);
        assertEquals("kefu01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已复制，请先安装手机微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a bare PackageInfo with only a package name is enough to turn the answer to
        // "true".
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertEquals("true", ix.isAppAvailable("com.tencent.mm"));

        // The "phone" type starts ACTION_DIAL with a tel: uri built from the value, which opens
        // the dialer without placing a call.
        ix.onCustomerService("{\"type\":\"phone\",\"value\":\"4008001234\"}");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void pageOpensAndSharesToOtherApps() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no launchable activity in the package, openApp shows a toast instead of starting
        // anything.
        ix.openApp("com.tencent.mm");
        host.idle(100);
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());

        // Registers an activity with a MAIN/LAUNCHER filter, so the package's launch intent
        // resolves to it and openApp starts that component.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, main);
        ix.openApp("com.tencent.mm");
        assertEquals(launcher, shadowOf((Application) app).getNextStartedActivity().getComponent());

        // A three-byte file in external storage is shared. The share intent must carry a content
        // uri from the SDK's provider, and reading that uri back must give the same bytes.
        File picture = new File(Environment.getExternalStorageDirectory(), "share.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ix.shareToWxFriend(picture.getPath());
        Intent share = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.game.sdk.sdkinsapk/external/share.png", stream.toString());
        assertArrayEquals(new byte[]{1, 2, 3}, app.getContentResolver().openInputStream(stream).readAllBytes());
    }

    /** The page asks, from the bridge's own thread, whether to leave the game. */
    @Test
    public void pageAsksToExitFromTheBridgeThread() throws Exception {
        // Calls exitGame from a separate thread, as a WebView calls interface methods off the main
        // thread. join followed by idle lets whatever exitGame posted show on the main looper.
        Thread bridge = new Thread(() -> ix.exitGame("确定退出游戏吗？"));
        bridge.start();
        bridge.join();
        host.idle(100);
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("确定退出游戏吗？"));
    }
}
