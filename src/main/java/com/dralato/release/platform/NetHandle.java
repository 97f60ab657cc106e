/*
 * Wraps the server calls the platform layer makes: a session check whose reply is only shown in a
 * toast, a signing request whose result goes to an OnGetSign on the UI thread, and a uid lookup
 * that turns a token into a UserInfoModel for the login listener. Results are delivered through
 * callbacks, never returned. The static sign, signByMD5 and md5 chain builds a local MD5 signature
 * from sorted key=value pairs and a secret key.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dralato.release.ICallback;
import com.dralato.release.api.Url;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonResponse;
import com.dralato.release.net.NetTask;
import com.dralato.release.net.newnet.YYHttp;
import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;
import com.dralato.release.net.newnet.interfaces.YYNetCallBack;
import com.dralato.release.net.newnet.utils.NetTextUtils;
import com.dralato.release.service.LoginService;
import com.dralato.release.util.SDKLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class NetHandle {
    private static final String TAG = YXFPlatform.TAG;

    //登录token认证
    public static void ServerCheckLogin(final Activity activity, final String sessionId, final String platformId, final String appId, boolean isTest) {
        // isTest picks the test host; the three parameters go out as a POST, and the reply data is
        // shown in a long toast.
        String url = isTest ? "https://release-test.platform.example/cp/getuseridinfo" : "https://release.platform.example/cp/getuseridinfo";

        Map<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("platformId", platformId);
        params.put("appId", appId);
        YYHttp.Post(url, params, new YYNetCallBack() {
            @Override
            public void onFail(RError rError) {
                Toast.makeText(activity, " ser 验证, fail", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSucces(RResult rResult) {
                if (rResult != null) {
                    // The toast is posted through runOnUiThread so it is shown on the main thread
                    // whichever thread delivers onSucces.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("123123", rResult.getData() + "        ");
                            Toast.makeText(activity, " ser 验证, " + rResult.getData(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Toast.makeText(activity, " ser 验证, null", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the order fields through SignApi on a NetTask and hands the returned sigin value to
     * onGetSign on the UI thread; failures go to callback instead.
     */
    public static void checkSign(final ICallback callback, final Activity activity, String appid, String pid,
                                 String charge_uid, String charge_points, String server, String transaction_id,
                                 String cur_account_name, final OnGetSign onGetSign) {
        // Holds the same seven values as SignApi below, keyed by the server field names; here they
        // are written to the log.
        Map<String,String> map = new HashMap<>();
        map.put("appId", appid);
        map.put("platformId", pid);
        map.put("roleId", charge_uid);
        map.put("money", charge_points);
        map.put("serverId", server);
        map.put("cpOrderId", transaction_id);
        map.put("uid", cur_account_name);
        SDKLog.e(TAG, "Method->checkSign map toString " + map.toString());
        SignApi signApi = new SignApi();
        signApi.setAppId(appid);
        signApi.setPlatformId(pid);
        signApi.setRoleId(charge_uid);
        signApi.setMoney(charge_points);
        signApi.setServerId(server);
        signApi.setCpOrderId(transaction_id);
        signApi.setUid(cur_account_name);
        // On a transport error, or a null JSON body below, callback gets two errors in this order:
        // code 3 with a pay-error message, then code 8 with PAY_JUST_FINISHED.
        signApi.setResponse(new JsonResponse() {
            @Override
            public void requestError(String rError) {
                super.requestError(rError);
                SDKLog.e(TAG, "Method->checkSign->rError " + rError);
                callback.onError(3, "支付异常");
                callback.onError(8, "PAY_JUST_FINISHED");
            }

            @Override
            public void requestSuccess(JSONObject object) {
                super.requestSuccess(object);
                SDKLog.e(TAG, "Method->checkSign->onSucces " + object);
                if (object != null) {
                    String s = object.toString();
                    SDKLog.e(TAG, "Method->checkSign->onSucces " + s);
                    // A missing sigin field yields the string "null" through concatenation, not a
                    // Java null, and it is still passed on.
                    final String sigin = "" + object.opt("sigin");
                    // With no onGetSign the signature is dropped and callback is not called
                    // either.
                    if (onGetSign != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onGetSign.get(sigin);
                            }
                        });
                    }
                } else {
                    callback.onError(3, "支付异常");
                    callback.onError(8, "PAY_JUST_FINISHED");
                }
            }
        });
        // Executed last so the response handler is already set on signApi when NetTask runs it.
        new NetTask().execute(signApi);
    }

    //取uid
    public static void getuid(final String appId, final String pid, String token, final LoginService.GameLoginListener gameLoginListener) {

        // Looks up the account for a login token with a GET to account/getuid, with appId,
        // platformId and token added to the URL by NetTextUtils.getRqstUrl; code "0" yields a
        // UserInfoModel, any other reply goes to LoginFail.
        Map<String,String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("platformId", pid);
        map.put("token", token);
        SDKLog.e(TAG, "Method->getuid appId=" + appId + ", platformId=" + pid);
        String rqstUrl = NetTextUtils.getRqstUrl(Url.BASE_URL + "account/getuid", map);
        SDKLog.e(TAG, "request url = " + Url.BASE_URL + "account/getuid");
        SDKLog.e(TAG, "Method->login->loginSuccess->getuid");
        YYHttp.Get(rqstUrl, new YYNetCallBack() {
            @Override
            public void onFail(RError rError) {
                SDKLog.e(TAG, "Method->login->loginSuccess->getuid->onFail: " + rError.toString());
                gameLoginListener.LoginFail(rError.toString());
            }

            @Override
            public void onSucces(RResult rResult) {
                // A null result is only logged; the listener gets neither LoginSuccess nor
                // LoginFail.
                if (rResult != null) {
                    String data = rResult.getData();
                    SDKLog.e(TAG, "Method->login->loginSuccess->getuid->onSucces");
                    GetNewToken getNewToken = new GetNewToken(data);

                    // isSuc needs code to be exactly "0"; a reply that is not JSON leaves code
                    // null, so it falls to LoginFail with the raw data.
                    if (getNewToken.isSuc()) {
                        GetNewToken.NewData newData = getNewToken.getData();
                        UserInfoModel u = new UserInfoModel();

                        String username = newData.getUsername();
                        String userid = newData.getUserid();
                        String token = newData.getToken();
                        // The returned token is stored as the session id, and appId and pid come
                        // from the request arguments, not the reply.
                        u.sessionId = token;
                        u.id = userid;
                        u.userName = username;
                        u.appId = appId;
                        u.pid = pid;
                        gameLoginListener.LoginSuccess(u);
                    } else {
                        gameLoginListener.LoginFail("" + rResult.getData());
                    }
                    Log.e(TAG, "GETUID_GETUID = [" + getNewToken.getCode() + "]");
                } else
                    SDKLog.e(TAG, "Method->login->loginSuccess->getuid->onSucces  rResult is null");

            }
        });

    }

    /**
     * Hex-encodes the MD5 digest of arr's bytes in the platform default charset, two lowercase
     * digits per byte, so the 16-byte digest always gives 32 characters.
     */
    private static String md5(String arr) {

        MessageDigest msg = null;
        try {
            msg = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        StringBuilder sb = new StringBuilder();
        msg.reset();
        msg.update(arr.getBytes());
        byte dig[] = msg.digest();
        sb.setLength(0);
        for (int i = 0; i < dig.length; i++) {
            // Masking turns the signed byte into 0..255; for example byte -1 becomes 255, giving
            // "ff", and 10 gives "a", which the padding below makes "0a".
            int data = dig[i] & 0xFF;
            if (data < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(data));
        }
        return sb.toString();
    }

    /**
     * Signs a payment from six fields, with billNo sent under the key cpOrderId. After sorting,
     * the signed text is amount=..&appId=..&cpOrderId=..&roleId=..&uid=..&zoneId=.. followed
     * directly by appPrivateKey.
     */
    public static String sign(String appId, String uid, String billNo,
                              String roleId, String zoneId, String amount,
                              String appPrivateKey) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", appId);
        params.put("uid", uid);
        params.put("cpOrderId", billNo);
        params.put("roleId", roleId);
        params.put("zoneId", zoneId);
        params.put("amount", amount);
        String s = signByMD5(params, appPrivateKey);
        return s;
    }


    /**
     * Sorts the pairs by key, joins them as key=value with &, appends paramsKey with no separator
     * and returns the md5 hex; for example {b=2, a=1} with key K hashes "a=1&b=2K". Null or empty
     * params throw RuntimeException, which also keeps the trailing-& trim below from cutting an
     * empty builder.
     */
    public static String signByMD5(Map<String, Object> params, String paramsKey) {
        if (params == null || params.isEmpty()) {
            throw new RuntimeException("params can't be empty");
        }
        // Plain String.compareTo is case-sensitive, so any uppercase-initial key would sort before
        // all lowercase ones.
        Map<String, Object> sortMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        sortMap.putAll(params);
        StringBuilder sb = new StringBuilder();
        // Values are appended with their string form, so a null value adds the text "null" to the
        // signed string.
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // drop the trailing '&' before appending the key
        String joined = sb.substring(0, sb.length() - 1);

        return md5(joined.concat(paramsKey));
    }

}
