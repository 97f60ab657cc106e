/*
 * Checks the helpers the SDK's flows rest on. MResource looks resources up by name,
 * Util.checkPayParam validates pay fields, SpUtil stores the auto-login setting and V2Safe handles
 * server safety replies. The tests also cover reply parsing in NewPhoneLoginBean, the single
 * loading dialog kept by DialogUtil, and BitmapCache's file handling. Some tests start the demo
 * game through AppHost to get a real screen for dialogs.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.NewPhoneLoginBean;

import host.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rules the platform SDK's jobs rest on: resources by name, pay parameters, stored settings, safety replies. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void mResourceFindsByNameAndGivesZeroForUnknownNames() {
        Context c = RuntimeEnvironment.getApplication();
        assertNotEquals(0, MResource.getLayoutID(c, "a_sdk_float_layout"));
        // getColorInt returns the resolved ARGB int: 0xFF333333 is opaque with 0x33 in each colour
        // channel.
        assertEquals(0xFF333333, MResource.getColorInt(c, "yxf_sdk_gray_title"));
        // An unknown name gives 0 for ids, layouts and colours alike, rather than an exception.
        assertEquals(0, MResource.getIdentifier(c, "id", "no_such_view"));
        assertEquals(0, MResource.getLayoutID(c, "no_such_layout"));
        assertEquals(0, MResource.getColorInt(c, "no_such_color"));
    }

    @Test
    public void checkPayParamRejectsEachMissingFieldShowPayNeeds() {
        AppHost host = AppHost.start(test.TestMainAct.class);
        Activity a = host.top();
        String[] names = {"roleId", "serverId", "productName", "productDesc", "attach"};
        // Each pass nulls one of the five fields in a fresh copy. The error text must name that
        // field: for example, i = 1 clears serverId and shows "支付参数错误：serverId不能为空".
        for (int i = 0; i < names.length; i++) {
            String[] v = {"111111", "54", "钻石", "60钻石", "jt1"};
            v[i] = null;
            // money, sign and uId stay filled in every pass, so each failure comes from the nulled
            // field alone.
            assertFalse(names[i], Util.checkPayParam(a, v[0], "6", v[1], v[2], v[3], v[4], "cp-sign", "5000001"));
            assertTrue(host.waitFor("支付参数错误：" + names[i] + "不能为空"));
        }
        assertTrue(Util.checkPayParam(a, "111111", "6", "54", "钻石", "60钻石", "jt1", "cp-sign", "5000001"));
    }

    @Test
    public void spUtilStoresAutoLoginAsYesOrNoString() {
        Context c = RuntimeEnvironment.getApplication();
        SpUtil.setAutoLogin(false);
        // The setting is stored as the string "yes" or "no" under "is_auto_login_5.3" in the
        // "config" preferences, and mirrored in SDKAppService.isAutomatic.
        assertEquals("no", c.getSharedPreferences("config", Context.MODE_PRIVATE).getString("is_auto_login_5.3", null));
        assertFalse(SDKAppService.isAutomatic);
        SpUtil.setAutoLogin(true);
        assertEquals("yes", c.getSharedPreferences("config", Context.MODE_PRIVATE).getString("is_auto_login_5.3", null));
        assertTrue(SDKAppService.isAutomatic);
    }

    @Test
    public void v2SafeShowsSafeDialogOnlyForCode3WithPopupWindow() {
        AppHost host = AppHost.start(test.TestMainAct.class);
        GameSDKApi.getInstance(host.top()); // as the game's login makes it
        String popup = "\"popupWindow\":{\"title\":\"安全提示\",\"description\":\"请先完成安全验证\"}";
        // Three replies must show nothing: code 3 without popupWindow, popupWindow with code 0,
        // and text that is not JSON, which must not throw either.
        V2Safe.handle("{\"code\":3,\"message\":\"账号存在安全风险\"}");
        V2Safe.handle("{\"code\":0," + popup + "}");
        V2Safe.handle("not json");
        host.idle(300);
        assertFalse(AppHost.screenText().contains("请先完成安全验证"));
        // Only code 3 together with a popupWindow shows the safety dialog with its description.
        V2Safe.handle("{\"code\":3," + popup + "}");
        assertTrue(host.waitFor("请先完成安全验证"));
    }

    @Test
    public void phoneLoginReplyWithoutAccountListsParsesToEmptyLists() {
        // A data object with no username lists must still give empty lists, not null.
        NewPhoneLoginBean bean = NewPhoneLoginBean.parseJson("{\"code\":0,\"data\":{\"phoneToken\":\"pt\"}}");
        assertEquals("pt", bean.getData().getPhoneToken());
        assertTrue(bean.getData().getUsernames().isEmpty());
    }

    @Test
    public void loadingDialogClosedByBackIsBuiltAgainOnTheNextScreen() {
        // DialogUtil keeps one dialog across calls, so this starts from none, whatever an earlier
        // test left.
        DialogUtil.dismissDialog();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        DialogUtil.showDialog(first.get(), true, "加载中");
        Dialog old = ShadowDialog.getLatestDialog();
        // Back closes the dialog without dismissDialog, and then its activity is destroyed. The
        // next showDialog on a new screen must build a new dialog rather than reuse the old one.
        old.onBackPressed();
        first.destroy();
        DialogUtil.showDialog(Robolectric.buildActivity(Activity.class).setup().get(), true, "加载中");
        assertNotSame(old, ShadowDialog.getLatestDialog());
        assertTrue(DialogUtil.isShowing());
    }

    @Test
    public void bitmapCacheLeavesNoDescriptorOpenOnItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage permissions so the cache can write under external storage.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BitmapCache cache = new BitmapCache();
        cache.setBitmap2Local("icon.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), app, 2);
        assertNotNull(cache.getBitmapFromLocal("icon.png", app));
        String file = new File(Environment.getExternalStorageDirectory(), "yxfimgcache/pics/icon.png").getCanonicalPath();
        // /proc/self/fd lists this process's open descriptors. No descriptor may resolve to the
        // cached file once the write and the read have returned.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file, fd.getCanonicalPath());
        }
    }
}
