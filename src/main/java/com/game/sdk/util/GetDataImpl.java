/*
 * Sends the SDK's HTTP calls to its server, turns the replies into result objects, and runs the
 * APK self-update download and install. The static doRequest posts a JSON body that addCommonParam
 * first fills with device, channel and game fields, adds a token header while
 * SDKAppService.isLogin is true, and returns the body text only on HTTP 200, otherwise null. Many
 * instance methods call doRequest for one endpoint, set the shared static DialogUtil.flag to true
 * on a null reply and to false otherwise, then pass the parsed JSONObject to a ResultCode method.
 * downloadAPK, downloadProgress, hidedownloadProgress and installNormal together show a progress
 * dialog, launch the package installer, and fall back to the browser.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.BuffInfo;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDowningDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDataImpl
{
    private static final String TAG = "-----GetDataImpl-----";
    /**
     * Holds the application context statically. The constructor sets it, and getInstance sets it
     * again if it is still null.
     */
    private static Context ctx;
    /**
     * Logged before each request's URL to mark where that request's log lines begin.
     */
    private static final String IFS = "============================";
    private static GetDataImpl getdataImpl;
    /**
     * Built on the first progress update and then reused by later downloads through this instance.
     */
    ShowDowningDialog downloadProgress;

    /**
     *  POST 请求
     *
     * @param params
     */
    public static String doRequest(String urls, String params)
    {
        // Passes no extra headers, so only Content-Type is sent, plus the token header after
        // login.
        return doRequest(urls, params, null);
    }

    /**
     * Runs synchronously and can block for up to the connect and read timeouts; Android throws if
     * network I/O runs on the main thread, so callers need a worker thread. A null return covers a
     * non-200 status, any exception, and a missing input stream.
     */
    public static String doRequest(String urls, String params, Map<String, String> header)
    {
        HttpURLConnection httpURLConnection = null;
        String response = null;
        try
        {
            JSONObject paramsObj;
            try
            {
                // A null or empty params string becomes an empty object, so the body still carries
                // every field addCommonParam adds.
                paramsObj = TextUtils.isEmpty(params)? new JSONObject() : new JSONObject(params);
                paramsObj = addCommonParam(paramsObj);
                params = paramsObj.toString();
            } catch (JSONException e)
            {
                // If params is not valid JSON, the parse fails here and params is sent unchanged,
                // without the common fields.
                e.printStackTrace();
                Log.e(TAG, "doRequest:123 " + e.toString());
            }

            URL url = new URL(urls);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");

            // Requests made before login carry no token header.
            if (SDKAppService.isLogin)
            {
                httpURLConnection.setRequestProperty("token", SDKAppService.yxfUserInfo.getToken());
                LogUtil.getInstance(TAG).d("doRequest Header : token=***");
            }

            // Caller headers are set after the token, and setRequestProperty replaces an existing
            // key, so a caller header named token overrides the login token.
            if (header != null)
            {
                Set<String> keys = header.keySet();
                for (String key : keys)
                {
                    httpURLConnection.setRequestProperty(key, header.get(key));
                    LogUtil.getInstance(TAG).d("doRequest Header : " + key + "=" + header.get(key));
                }
            }
            LogUtil.getInstance(TAG).d(IFS);
            LogUtil.getInstance(TAG).d("doRequest Url : " + urls);
            LogUtil.getInstance(TAG).d("doRequest Body : " + params);

            // Both timeouts are 30000 ms: up to 30 s to connect, then up to 30 s for each read
            // that stalls.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            OutputStream out = httpURLConnection.getOutputStream();

            // getBytes with no charset uses the platform default, which is UTF-8 on Android.
            out.write(params.getBytes());
            out.flush();
            out.close();
            // Any code other than 200, for example 201 or 500, is logged and ends in the null
            // return at the bottom.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream is = httpURLConnection.getInputStream();
                if (is == null)
                {
                    LogUtil.getInstance(TAG).d("没有输入流========");
                    // Sets the shared failure flag the same way the wrappers do when the reply is
                    // null.
                    DialogUtil.flag = true;
                    return null;
                }
                byte[] datas = getBytesByInputStream(is);
                is.close();
                response = new String(datas);

                LogUtil.getInstance(TAG).d("doRequest Response : " + response);

                // Every 200 response passes through V2Safe.handle before it is returned to the
                // caller.
                V2Safe.handle(response);

                return response;
            } else
            {
                LogUtil.getInstance(TAG).e("doRequest Error. code = " + httpURLConnection.getResponseCode());
            }
        } catch (Exception e)
        {
            // Bad URLs, timeouts and I/O errors are caught here, logged with their full stack, and
            // reported to the caller only as null.
            LogUtil.getInstance(TAG).d("请求失败 , " + getStackElement(e));
        } finally
        {
            // Runs on every path, including the early returns above, so the connection is always
            // released.
            if (httpURLConnection != null)
            {
                httpURLConnection.disconnect();
            }
        }

        return null;
    }

    /**
     * Copies the stream into memory in 8192-byte chunks and returns the bytes, or null if a read
     * fails. Closing the buffered wrappers in finally also closes the stream it was given.
     */
    private static byte[] getBytesByInputStream(InputStream is)
    {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOut = new BufferedOutputStream(bos);

        byte[] bytes = new byte[8192];
        int len;
        try
        {
            // read returns -1 at end of stream, which ends the loop.
            while((len = bis.read(bytes)) > 0)
            {
                bufferedOut.write(bytes, 0, len);
            }

            // The flush must come before toByteArray, because the BufferedOutputStream can still
            // hold up to 8192 bytes that have not reached bos yet.
            bufferedOut.flush();
            return bos.toByteArray();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                bufferedOut.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            try
            {
                bis.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Mutates and returns the same object. put replaces existing keys, so a caller's own gameid or
     * version is overwritten by the SDK values here.
     */
    public static JSONObject addCommonParam(JSONObject paramsObj)
    {
        String imei = "";
        String deviceinfo = "";

        // When SDKAppService.dm is null, the imei and deviceinfo keys are still sent with the
        // initial values set above.
        if (SDKAppService.dm != null)
        {
            imei = SDKAppService.dm.getImeil();
            deviceinfo = SDKAppService.dm.deviceinfo;
        }
        try
        {
            paramsObj.put("version", Constants.SDK_VERSION_CODE);
            // device is sent as the JSON string "2" and clientType as the number 1, so the server
            // sees these two JSON types.
            paramsObj.put("device", "2");
            paramsObj.put("agent", SDKAppService.agentid);
            paramsObj.put("fanChannel", BuffInfo.getFanChannel());
            paramsObj.put("buffAppUserId", BuffInfo.getAppUserId());
            paramsObj.put("gameid", SDKAppService.gameid);
            paramsObj.put("imei", imei);
            paramsObj.put("deviceinfo", deviceinfo);
            paramsObj.put("oaid", SDKAppService.oaid);
            paramsObj.put("guestid", BffKit.getGuestId());
            paramsObj.put("clientType", 1);
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.getInstance(TAG).d("addCommonParam exception");
        }
        return paramsObj;
    }

    /**
     * 收集埋点
     */
    public static BaseBean collectBuriedPoint(String params)
    {
        // Returns null for a failed request or an empty body, and leaves parsing to
        // ResultCode.parseBuriedPoint. This method does not set DialogUtil.flag itself.
        String result = doRequest("https://sdkapi.example/sdkapi/statistics/collectburiedpoint", params);
        if (!TextUtils.isEmpty(result))
        {
            return ResultCode.parseBuriedPoint(result);
        }
        LogUtil.getInstance(TAG).d("埋点收集出现异常");
        return null;
    }

    /**
     *  get 请求
     * @param params
     */
    public static String doGetRequest(String urlStr, Map<String, String> params)
    {
        // Unlike doRequest, no common parameters, token header or timeouts are added. The joined
        // body lines come back only on HTTP 200; otherwise the result is null.
        HttpsURLConnection conn = null;
        URL url;
        try
        {
            StringBuilder sBuilder = new StringBuilder(urlStr);
            sBuilder.append('?');
            for (String key : params.keySet())
            {
                // Values are URL-encoded but keys are not, using the platform default charset. For
                // example, {a="x y", b="1"} gives "?a=x+y&b=1", with the order following the map's
                // iteration.
                sBuilder.append(key).append('=').append(URLEncoder.encode(params.get(key))).append('&');
            }

            // With an empty params map, this removes the '?' instead of an '&', so the URL is left
            // as passed in.
            sBuilder.deleteCharAt(sBuilder.length() - 1);//删除'&'
            urlStr = sBuilder.toString();

            LogUtil.getInstance(TAG).d(IFS);
            LogUtil.getInstance(TAG).d("doRequest Url : " + urlStr);
            url = new URL(urlStr);

            // urlStr must use https, because the connection is cast to HttpsURLConnection.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                BufferedReader in = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line breaks and the lines are appended directly, so a multi-line
                // body comes back as a single line.
                while ((line = in.readLine()) != null)
                {
                    sb.append(line);
                }
                in.close();
                String result = sb.toString();

                LogUtil.getInstance(TAG).d("doRequest Response : " + result);
                return result;
            } else
            {
                LogUtil.getInstance(TAG).d("doGetRequest Error. code = " + conn.getResponseCode());
            }
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        return null;
    }


    private GetDataImpl(Context c)
    {
        // Keeps only the application context, so the static field does not hold an Activity.
        ctx = c.getApplicationContext();
    }

    /**
     * The first caller's context is used to build the instance; later calls only fill ctx when it
     * is null.
     */
    public static GetDataImpl getInstance(Context cs){
        if(getdataImpl == null){
            getdataImpl = new GetDataImpl(cs);
        }
        if(ctx == null){
            ctx = cs.getApplicationContext();
        }
        return getdataImpl;
    }

    // 通过反射读取系统属性 ro.serialno
    private String getSerialNumber()
    {
        // Returns null whenever the reflective lookup or call fails, because every exception is
        // swallowed. invoke gets the Class object as its receiver, and a static method ignores the
        // receiver.
        String serial = null;
        try
        {
            Class clazz = Class.forName("android.os.SystemProperties");
            serial = (String) clazz.getMethod("get", String.class).invoke(clazz, "ro.serialno");
        } catch (Exception e)
        {
        }
        return serial;
    }


    /**
     *
     * @param params 访问接口需要的参数
     */
    public String quickLogin(String params)
    {
        // Returns the raw reply text rather than a ResultCode, so parsing is left to the caller. A
        // null return also sets DialogUtil.flag to true.
        LogUtil.getInstance(TAG).d("https://sdkapi.example/sdkapi/apiv2/reguser");
        //访问登录的接口

        String result = doRequest("https://sdkapi.example/sdkapi/apiv2/reguser", params);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        // Reset on every reply, so a failure flag from an earlier request does not carry over.
        DialogUtil.flag = false;

        return result;
    }

    public ResultCode quickAccountPwd(String requestString) {
        LogUtil.getInstance(TAG).d("https://sdkapi.example/sdkapi/apiv2/newmembers");
        String result = doRequest("https://sdkapi.example/sdkapi/apiv2/newmembers", requestString);

        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();
        try {
            // Unlike most wrappers here, a reply that is not valid JSON returns null rather than
            // an unfilled ResultCode.
            rcode.getQuickAccountPwd(new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return rcode;
    }


    /**
     * 获取手机登录的验证码
     * @param params
     */
    public ResultCode getMobileSms(String params)
    {
        LogUtil.getInstance(TAG).d("https://sdkapi.example/sdkapi/members/sendSMS");
        // 获取手机登录的验证码
        String result = doRequest("https://sdkapi.example/sdkapi/members/sendSMS", params);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();

        // If the body does not parse, the ResultCode is still returned as the failed parse left
        // it, not null.
        try {
            rcode.getMobileSms(new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }

    /**
     * 获取手机找回密码的验证码
     * @param requestString
     */
    public ResultCode getPwdSms(String requestString)
    {
        LogUtil.getInstance(TAG).d("https://sdkapi.example/sdkapi/password/sendSMS");
        String result = doRequest("https://sdkapi.example/sdkapi/password/sendSMS", requestString);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();
        try {
            JSONObject json = new JSONObject(result);
            // Logs the reparsed JSON, which can differ in key order and spacing from the raw
            // reply.
            LogUtil.getInstance(TAG).d("手机获取验证码getPwdSms = " + json.toString());
            rcode.getPwdSms(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rcode;
    }

    // 找回密码操作
    public ForgetPasswdBean ForGetPas(String params)
    {
        // Returns null both when the request fails and when the reply does not parse, because
        // jsobj starts as null. Only the first case sets DialogUtil.flag to true.
        String result = doRequest("https://sdkapi.example/sdkapi/members/getMember", params);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ForgetPasswdBean jsobj = null;
        try {
            JSONObject json = new JSONObject(result);
            jsobj = ResultCode.ForGetJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;
    }

    // 通过邮件找回密码
    public ResultCode ForGetPasByEmail(String params)
    {
        LogUtil.getInstance(TAG).d("通过邮件找回密码ForGetPasByEmail :" + "https://sdkapi.example/sdkapi/password/findByEmail");
        // Same null, flag and parse pattern as getPwdSms, parsed by getPwdByEmail.
        String result = doRequest("https://sdkapi.example/sdkapi/password/findByEmail", params);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();
        try {
            JSONObject json =  new JSONObject(result);
            rcode.getPwdByEmail(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }

    // 通过手机号找回密码
    public ResultCode ForGetPasByPhone(String params)
    {
        LogUtil.getInstance(TAG).d("通过手机号找回密码ForGetPasByPhone :" + "https://sdkapi.example/sdkapi/password/findByMobile");
        // Same pattern as the email path, parsed by getPwdByPhone.
        String result = doRequest("https://sdkapi.example/sdkapi/password/findByMobile", params);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();
        try {
            JSONObject json =  new JSONObject(result);
            rcode.getPwdByPhone(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }

    public ResultCode clickPopup(String params)
    {
        // Never returns null. A failed request gives an unfilled ResultCode and leaves
        // DialogUtil.flag as doRequest left it.
        String res = doRequest("https://sdkapi.example/sdkapi/popup/readpopup", params);
        ResultCode rcode = new ResultCode();
        if (res == null) {
            return rcode;
        }
        try {
            JSONObject json =  new JSONObject(res);
            rcode.clickPopup(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }

    public ResultCode getUserGameInfo(String params)
    {
        LogUtil.getInstance(TAG).d("上传角色信息getUserGameInfo :" + "https://sdkapi.example/sdkapi/members/addRoleInfo");
        // A parse failure still returns the ResultCode object. Only a null reply returns null.
        String result = doRequest("https://sdkapi.example/sdkapi/members/addRoleInfo", params);

        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();
        try {
            JSONObject json =  new JSONObject(result);
            rcode.getUserGameInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }

    public ResultCode addReadRecord(String params)
    {
        LogUtil.getInstance(TAG).d("添加消息阅读记录addReadRecord :" + "https://sdkapi.example/sdkapi/proclamation/addReadRecord");

        // Same null, flag and parse pattern as the other ResultCode wrappers, parsed by
        // addReadRecord.
        String result = doRequest("https://sdkapi.example/sdkapi/proclamation/addReadRecord", params);

        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();

        try {
            JSONObject json =  new JSONObject(result);
            rcode.addReadRecord(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rcode;
    }

    /**
     *  退出
     */
    public String exitGame(String params)
    {
        // Returns the raw reply text or null. DialogUtil.flag is not set here.
        return doRequest("https://sdkapi.example/sdkapi/popup/getlogoutpopup", params);
    }

    /***
     * 登录广告
     * @param requestStr
     */
    public PushBean loginPopup(String requestStr)
    {
        // Returns null for a failed request or an unparsable body, and leaves DialogUtil.flag
        // untouched in both cases.
        String result = doRequest("https://sdkapi.example/sdkapi/popup/getloginpopup", requestStr);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            return null;
        }
        PushBean bean = null;
        try {
            bean = ResultCode.loginPopup(new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    // 请求服务端是否有更新
    public ResultCode getLatestVersion(String params)
    {

        // The returned ResultCode is filled by getLatestVersion; null means the request itself
        // failed.
        String result = doRequest("https://sdkapi.example/sdkapi/proclamation/getLatestVersion", params);

        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();

        try {
            JSONObject json =  new JSONObject(result);
            rcode.getLatestVersion(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }

    // 版本更新后的http
    public void downloadAPK(final String apkUrl, final String path, final Context context, final Activity activity)
    {
        // Marks a download as running before it starts. hidedownloadProgress clears the mark on
        // both success and error.
        HttpDownloadAsyncTask.downloading = true;
        HttpDownloadAsyncTask.download(new HttpDownloadAsyncTask.CallBack() {
            @Override
            public void updateProgress(int progress) {
                // Each progress callback creates the dialog if needed, shows it, and updates it.
                downloadProgress(progress, context, activity);
            }

            @Override
            public void onSuccess(String fileName) {
                hidedownloadProgress();
                try {
                    // path must be the file the task saved to, because installNormal opens it
                    // directly; the fileName argument is not used.
                    installNormal(context, path);
                } catch (Exception e) {
                    DialogUtil.toast(context, "安装失败");
                    // If the install fails to start, the user gets a toast and the browser opens
                    // apkUrl instead.
                    useBrowserDownApk(context, apkUrl);
                }
            }

            @Override
            public void onError(String msg) {
                hidedownloadProgress();
                // With no alternate location set, the error is shown and the browser takes over.
                // Otherwise each error starts a new download from SDKAppService.downUrlLocation,
                // so retries go on until one succeeds or that field is emptied.
                if("".equals(SDKAppService.downUrlLocation)) {
                    DialogUtil.toast(context, msg);
                    useBrowserDownApk(context, apkUrl);
                }else {
                    downloadAPK(SDKAppService.downUrlLocation, path,context,activity);
                }
            }
        }, apkUrl, context, path);
    }

    protected void downloadProgress(int progress, Context context, Activity activity)
    {
        // The dialog is built once, with its style looked up by name through MResource, and reused
        // on later calls.
        if(downloadProgress == null) {
            downloadProgress = new ShowDowningDialog(context, MResource.getIdentifier(activity,"style",  "YXFcustomDialog"), 0,activity);
            downloadProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes Back key events with a repeat count of 0, so the user cannot close
                    // the dialog during a download. Returning false lets other keys be handled
                    // normally.
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){//是屏蔽返回键的
                        return true;
                    }
                    return false;
                }
            });
        }

        if(downloadProgress != null && !downloadProgress.isShowing()){
            downloadProgress.show();
        }

        downloadProgress.setProgress(progress);
    }

    protected void hidedownloadProgress(){
        // The flag is cleared even when no dialog exists, so an error before any progress update
        // still ends the downloading state.
        HttpDownloadAsyncTask.downloading = false;
        if (downloadProgress != null && downloadProgress.isShowing()){
            // Resets progress to 0 so the reused dialog starts empty on the next download.
            downloadProgress.setProgress(0);
            downloadProgress.dismiss();
        }
    }


    /**
     * Passes the URL to whatever app handles ACTION_VIEW. Failures, such as no handler being
     * found, are printed and ignored.
     */
    public void useBrowserDownApk(Context context, String apkUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(apkUrl);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from the file provider or startActivity propagates; downloadAPK catches it and
     * falls back to the browser.
     */
    public void installNormal(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // NEW_TASK allows the installer to be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = GameFileProvider.getUriForFile(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // 执行意图进行安装
        context.startActivity(intent);
    }

    /**
     * 上传点击数据
     * @param params
     */
    public ResultCode uploadClickData(String params)
    {
        // Created before the request and discarded if the reply is null.
        ResultCode rcode = new ResultCode();

        LogUtil.getInstance(TAG).d("埋点收集uploadClickData :" + "https://sdkapi.example/sdkapi/statistics/sdkcollectdata");
        String result = doRequest("https://sdkapi.example/sdkapi/statistics/sdkcollectdata", params);
        if (null == result) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        try {
            JSONObject json = new JSONObject(result);
            rcode.uploadClickData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }

    public ResultCode submitIdentity(String params) {

        LogUtil.getInstance(TAG).d("实名验证接口submitIdentity :" + "https://sdkapi.example/sdkapi/members/realnameauth");
        // Same null, flag and parse pattern as the other ResultCode wrappers, parsed by
        // submitIdentity.
        String result = doRequest("https://sdkapi.example/sdkapi/members/realnameauth", params);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();
        try {
            JSONObject json =  new JSONObject(result);
            rcode.submitIdentity(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }

    public ResultCode sendVoiceVerifyCode(String params) {
        LogUtil.getInstance(TAG).d("发送语音验证码sendVoiceVerifyCode :" + "https://sdkapi.example/sdkapi/members/sendVoiceVerifyCode");
        // Same pattern again, parsed by sendVoiceVerifyCode.
        String result = doRequest("https://sdkapi.example/sdkapi/members/sendVoiceVerifyCode", params);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();
        try {
            JSONObject json =  new JSONObject(result);
            rcode.sendVoiceVerifyCode(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }

    public static String getStackElement(Throwable e)
    {
        // Renders the full stack trace, including any causes, into a string for a single log call.
        // Returns "" only if writing fails.
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        } catch (Exception err) {
            err.printStackTrace();
        }
        return "";
    }


    public ResultCode getRedPoint(String params) {
        // Same null, flag and parse pattern as the other ResultCode wrappers, parsed by
        // getRedPoint.
        String result = doRequest("https://sdkapi.example/sdkapi/redPoint/redPointShow", params);
        if (result == null) {// 当没有网络或者其他原因，连不上服务器 ，请求超时
            DialogUtil.flag = true;
            return null;
        }
        DialogUtil.flag = false;
        ResultCode rcode = new ResultCode();
        try {
            JSONObject json =  new JSONObject(result);
            rcode.getRedPoint(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rcode;
    }
}
