/*
 * Builds the JSON request bodies for each login route and starts them. Username routes go through
 * LoginTask and call back with a NewLoginBean; phone routes go through LoginPhoneTask and call
 * back with a NewPhoneLoginBean; both run the request off the main thread. Several bodies read
 * static state in SDKAppService (versionNumber, buffLogin, sBuffData, isAutomatic,
 * preLoadBuffToken), so that state must be set before these methods are called. The two buff-token
 * methods instead pass a parameter map to BPTask.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewLoginNet {

    /**
     * 用户名 + BuffToken
     */
    public static void callLoginWith_Phone_UserName_Token(String name, String token, NewLoginCallBack call) {

        JSONObject cj = new JSONObject();
        try {
            cj.put("username", name);
            cj.put("phoneToken", token);
            cj.put("versionNumber", SDKAppService.versionNumber);
            // fastLogin is added only when buff login is on and sBuffData is present, so the
            // getData chain is not reached with a null sBuffData.
            if (SDKAppService.buffLogin && SDKAppService.sBuffData != null) {
                cj.put("fastLogin", SDKAppService.sBuffData.getData().getFastLogin());
            }

            // nameSrc is "0" whenever buffLogin is true. Otherwise it is "4" when isAutomatic is
            // true and "1" when it is false; for example, buffLogin false with isAutomatic true
            // sends "4".
            if (SDKAppService.buffLogin) {
                cj.put("nameSrc", "0");
            } else {
                if (SDKAppService.isAutomatic) {
                    cj.put("nameSrc", "4");
                } else {
                    cj.put("nameSrc", "1");
                }
            }

        } catch (Exception e) {
            // On an exception the request is still sent, carrying only the keys put before the
            // failure.
            e.printStackTrace();
        }
        LoginTask.Call("https://api.sdk.example/sdkapi/apiv2/loginbyphonetoken", cj.toString(), call);
    }

    /**
     * 手机号 + Token
     */
    public static void callLoginWith_Phone_Token(String phone, String token, NewPhoneLoginCallBack call) {

        JSONObject cj = new JSONObject();
        try {
            // Same guard as the username-token route, but no nameSrc or versionNumber is sent on
            // this phone route.
            if (SDKAppService.buffLogin && SDKAppService.sBuffData != null) {
                cj.put("fastLogin", SDKAppService.sBuffData.getData().getFastLogin());
            }
            cj.put("mobile", phone);
            cj.put("phoneToken", token);
        } catch (Exception e) {
        }
        LoginPhoneTask.Call("https://api.sdk.example/sdkapi/apiv2/loginPhoneToken", cj.toString(), call);
    }

    /**
     * 手机号 + 验证码登陆
     */
    public static void callLoginWith_Phone_SMS(String phone, String code, NewPhoneLoginCallBack call, boolean isSrc2, String phoneToken) {
        JSONObject cj = new JSONObject();
        try {
            cj.put("mobile", phone);
            cj.put("code", code);
            // src is sent as the number 2 when isSrc2 is true, and as 1 otherwise.
            cj.put("src", isSrc2 ? 2 : 1);
            cj.put("phoneToken", phoneToken);
        } catch (Exception e) {
        }
        LoginPhoneTask.Call("https://api.sdk.example/sdkapi/apiv2/loginPhoneCode", cj.toString(), call);
    }

    /**
     * 用户名 + 密码登陆
     */
    public static void callLoginWith_UserName_PWD(String userName, String pwd, NewLoginCallBack call) {
        JSONObject cj = new JSONObject();
        try {
            cj.put("username", userName);
            cj.put("password", pwd);
            cj.put("versionNumber", SDKAppService.versionNumber);

            // Here fastLogin comes from preLoadBuffToken rather than sBuffData, and it is added
            // only when Util.hasPreLoadBuffToken() says one is loaded.
            if (Util.hasPreLoadBuffToken()) {
                cj.put("fastLogin", SDKAppService.preLoadBuffToken.getData().getFastLogin());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginTask.Call("https://api.sdk.example/sdkapi/apiv2/loginbyusername", cj.toString(), call);
    }

    /**
     * 用户名 + 登陆Token
     */
    public static void callLoginWith_UserName_Token(String userName, String token, NewLoginCallBack call) {
        JSONObject cj = new JSONObject();
        try {
            cj.put("username", userName);
            cj.put("token", token);
            cj.put("versionNumber", SDKAppService.versionNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginTask.Call("https://api.sdk.example/sdkapi/apiv2/loginbytoken", cj.toString(), call);
    }

    /**
     * Buff Token 验证
     */
    public static void checkBuffToken(String buffToken, IBaseCallBack<BuffPhoneRes> baseCallBack) {
        // checkBuffToken and getBuffPhone send the same three parameters (buff token, device id
        // from getImeil, game id) and differ only in endpoint.
        Map<String, String> param = new HashMap<>(8);
        param.put("bufToken", buffToken);
        param.put("imei", SDKAppService.dm.getImeil());
        param.put("gameid", SDKAppService.gameid);
        BPTask.Call("https://api.sdk.example/sdkapi/apiv2/checkbufftoken", param, baseCallBack);
    }

    public static void getBuffPhone(String buffToken, IBaseCallBack<BuffPhoneRes> baseCallBack) {
        Map<String, String> param = new HashMap<>(8);
        param.put("bufToken", buffToken);
        param.put("imei", SDKAppService.dm.getImeil());
        param.put("gameid", SDKAppService.gameid);
        BPTask.Call("https://api.sdk.example/sdkapi/apiv2/getbuffphone", param, baseCallBack);
    }
}
