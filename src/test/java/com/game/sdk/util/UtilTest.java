package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the platform SDK's jobs rest on: resources by name, pay parameters, stored settings, safety replies. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void mResourceFindsByNameAndGivesZeroForUnknownNames() {
        Context c = RuntimeEnvironment.getApplication();
        assertNotEquals(0, MResource.getLayoutID(c, "a_sdk_float_layout"));
        assertEquals(0xFF333333, MResource.getColorInt(c, "yxf_sdk_gray_title"));
        assertEquals(0, MResource.getIdentifier(c, "id", "no_such_view"));
        assertEquals(0, MResource.getLayoutID(c, "no_such_layout"));
        assertEquals(0, MResource.getColorInt(c, "no_such_color"));
    }

    @Test
    public void checkPayParamRejectsEachMissingFieldShowPayNeeds() {
        AppHost host = AppHost.start(test.TestMainAct.class);
        Activity a = host.top();
        String[] names = {"roleId", "serverId", "productName", "productDesc", "attach"};
        for (int i = 0; i < names.length; i++) {
            String[] v = {"111111", "54", "钻石", "60钻石", "jt1"};
            v[i] = null;
            assertFalse(names[i], Util.checkPayParam(a, v[0], "6", v[1], v[2], v[3], v[4], "cp-sign", "5000001"));
            assertTrue(host.waitFor("支付参数错误：" + names[i] + "不能为空"));
        }
        assertTrue(Util.checkPayParam(a, "111111", "6", "54", "钻石", "60钻石", "jt1", "cp-sign", "5000001"));
    }

    @Test
    public void spUtilStoresAutoLoginAsYesOrNoString() {
        Context c = RuntimeEnvironment.getApplication();
        SpUtil.setAutoLogin(false);
        assertEquals("no", c.getSharedPreferences("config", 0).getString("is_auto_login_5.3", null));
        assertFalse(SDKAppService.isAutomatic);
        SpUtil.setAutoLogin(true);
        assertEquals("yes", c.getSharedPreferences("config", 0).getString("is_auto_login_5.3", null));
        assertTrue(SDKAppService.isAutomatic);
    }

    @Test
    public void v2SafeShowsSafeDialogOnlyForCode3WithPopupWindow() {
        AppHost host = AppHost.start(test.TestMainAct.class);
        GameSDKApi.getInstance(host.top()); // as the game's login makes it
        String popup = "\"popupWindow\":{\"title\":\"安全提示\",\"description\":\"请先完成安全验证\"}";
        V2Safe.handle("{\"code\":3,\"message\":\"账号存在安全风险\"}");
        V2Safe.handle("{\"code\":0," + popup + "}");
        V2Safe.handle("not json");
        host.idle(300);
        assertFalse(AppHost.screenText().contains("请先完成安全验证"));
        V2Safe.handle("{\"code\":3," + popup + "}");
        assertTrue(host.waitFor("请先完成安全验证"));
    }
}
