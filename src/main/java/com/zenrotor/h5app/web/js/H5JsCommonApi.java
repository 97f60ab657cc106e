/*
 * Bridges page JavaScript to the game SDK. The page passes postMessage a JSON string naming a
 * method, a result callback and params. After a 500 ms per-method debounce, the public method of
 * the same name here is invoked reflectively through mHandler. These methods call sdkHelper and
 * store JS callback names in fields. SDK results come back through iHuoUnionSDKCallback, which
 * serialises a ResultData into a javascript: URL loaded in the page. init must run first, because
 * it hands that callback to the SDK and records the login and logout callback names.
 */
package com.zenrotor.h5app.web.js;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NotProguard;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenrotor.h5app.model.ResultData;
import com.zenrotor.h5app.utils.ReflectUtils;
import com.zenrotor.h5app.web.IWebView;
import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JsCommonApi {
    public static final String  OBJECT_NAME                     = "HuoH5Sdk";
    public final        String  TAG                             = "H5JsCommonApi";
    /**
     * Names of page functions that receive results. Each is overwritten by the latest call that
     * sets it, so overlapping requests of one kind share a single callback.
     */
    private             String  uploadRoleMethod;
    private             String  payResultMethod;
    private             String  initResultMethod;
    private             String  exitGameResultMethod;
    private             String  onLogoutMethod;
    private             String  onLoginMethod;
    /**
     * 记录方法的执行时间，用于防抖动
     */
    private             Map<String, Long> clickTimeMap           =  new HashMap<String, Long>();
    /**
     * The owning activity. The lifecycle callbacks compare against it by identity, and onDestory
     * sets it to null.
     */
    private Activity mActivity;
    private Application appContext;
    /**
     * js调用native的方法同步到主线程中
     */
    Handler mHandler = new Handler();
    /**
     * Receives every forwarded call. init passes it iHuoUnionSDKCallback so that SDK results are
     * routed back here.
     */
    HuoUnionHelper sdkHelper;
    /**
     * Typed as IWebView, so loadUrl, onResume, onPause and destroy are reached by reflection on
     * the runtime object rather than through the interface.
     */
    private IWebView webview;

    public H5JsCommonApi(Activity activity, HuoUnionHelper sdkHelper, IWebView webview) {
        this.mActivity = activity;
        this.webview = webview;
        appContext = activity.getApplication();
        this.sdkHelper = sdkHelper;
        // The listener is registered on the application, so it hears every activity. Each handler
        // filters by identity with mActivity.
        appContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the owning activity's resume and pause are passed on to the web view.
                if (activity == mActivity) {
                    ReflectUtils.reflect(webview).method("onResume");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == mActivity) {
                    ReflectUtils.reflect(webview).method("onPause");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == mActivity) {
                    // Unregistering first means teardown runs once and the application stops
                    // holding this bridge through the listener.
                    appContext.unregisterActivityLifecycleCallbacks(this);
                    onDestory();
                }
            }
        });
    }

    private void onDestory() {
        try {
            // A reflection failure here is only logged, so the rest of the cleanup still runs.
            ReflectUtils.reflect(webview).method("destroy");
        } catch (ReflectUtils.ReflectException e) {
            e.printStackTrace();
        }
        // Marks the view closed so later JS dialogs are cancelled. It then drops any bridge calls
        // still queued on mHandler before the references are cleared.
        webview.markUiClose();
        mActivity = null;
        mHandler.removeCallbacksAndMessages(null);
        webview = null;
    }

    @NotProguard
    public void closeWeb(String resultMethod, HashMap<String, Object> params) {
        // Ends the owning activity. Its destroy event then triggers onDestory through the
        // lifecycle listener.
        mActivity.finish();
    }

    /**
     * 收到移动SDK退出游戏回调
     * -1:游戏没接退出接口，执行SDK默认的退出窗口
     * 1:移动SDK退出游戏确认，此时执行游戏的退出动作
     * 0:移动SDK退出游戏被取消，游戏可继续执行
     */
    private IHuoUnionSDKCallback iHuoUnionSDKCallback = new IHuoUnionSDKCallback() {

        @Override
        public void onExitGameResult(int resultId) {
            LogUtils.e("onExitGameResult:" + resultId);
            // Code 0 reports the cancel to the page with code "0". Code 1 kills the game through
            // the SDK singleton, and -1 shows the SDK's default exit UI. Any other value is
            // ignored.
            if (resultId == 0) {
                ResultData callBackInfo = ResultData.result("" + resultId, "取消退出");
                ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + exitGameResultMethod + "(" + new Gson().toJson(callBackInfo) + ")");
            } else if (resultId == 1) {
                HuoUnionHelper.getInstance().killGame(mActivity);

            } else if (resultId == -1) {
                HuoUnionHelper.getInstance().showDefaultExitUI();
            }
        }

        @Override
        public void onLogoutFinished(int resultId) {
            // Uses an empty message. The code is the SDK result id as a string, so 2 becomes "2".
            ResultData callBackInfo = ResultData.result("" + resultId, "");
            ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + onLogoutMethod + "(" + new Gson().toJson(callBackInfo) + ")");
        }

        @Override
        public void submitRoleEventResult(int resultId, String msg) {
            LogUtils.e("H5JsCommonApi", "submitRoleEventResult status:" + resultId, "msg:" + msg);
            // The SDK success value 1 is mapped to the page's "200" convention. Any other id
            // passes as its decimal string, so -3 becomes "-3".
            ResultData callBackInfo = ResultData.result(resultId == 1 ? "200" : "" + resultId, msg);
            ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + uploadRoleMethod + "(" + new Gson().toJson(callBackInfo) + ")");
        }

        @Override
        public void onPaySuccess() {
            // Success and failure both go to payResultMethod. The page tells them apart by "200"
            // versus the SDK's failure id.
            ResultData callBackInfo = ResultData.result("200", "支付成功");
            ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + payResultMethod + "(" + new Gson().toJson(callBackInfo) + ")");
        }

        @Override
        public void onPayFail(int resultId, String resultMsg) {
            ResultData callBackInfo = ResultData.result("" + resultId, resultMsg);
            ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + payResultMethod + "(" + new Gson().toJson(callBackInfo) + ")");
        }

        @Override
        public void onInitResult(int resultId, String msg) {
            LogUtils.e("H5JsCommonApi", "onInitResult status:" + resultId, "msg:" + msg);
            // Same mapping as role submission: 1 becomes "200", and any other id stays as its
            // number.
            ResultData callBackInfo = ResultData.result(resultId == 1 ? "200" : "" + resultId, msg);
            ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + initResultMethod + "(" + new Gson().toJson(callBackInfo) + ")");
        }

        @Override
        public void onLoginSuccess(UserToken userToken) {
            Map<String, Object> map = new HashMap<>();
            map.put("cp_mem_id", userToken.cp_mem_id);
            map.put("cp_user_token", userToken.cp_user_token);

            // Only the member id and token are passed on, so the page receives code, msg and a
            // data object holding cp_mem_id and cp_user_token.
            ResultData callBackInfo = ResultData.result("200", "登录成功", map);

            LogUtils.e("javascript:" + onLoginMethod);

            // The JSON is placed directly as the argument, so the page runs a call shaped like
            // name({"code":"200",...}).
            ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + onLoginMethod + "(" + new Gson().toJson(callBackInfo) + ")");
        }

        @Override
        public void onLoginFail(int resultId, String resultMsg) {
            Log.e("h5dev", "web onLoginFail");
            ResultData callBackInfo = ResultData.result("" + resultId, resultMsg);

            LogUtils.e("javascript:" + onLoginMethod + "(" + new Gson().toJson(callBackInfo) + ")");

            ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + onLoginMethod + "(" + new Gson().toJson(callBackInfo) + ")");
            // Right after the failure is reported to the page, the SDK login flow is started
            // again.
            sdkHelper.login();
        }
    };

    @NotProguard
    public void exitGame(String resultMethod, HashMap<String, Object> params) {
        // Stored before calling the SDK, so the cancel result (code 0) is routed back to this
        // callback.
        exitGameResultMethod = resultMethod;
        sdkHelper.exitGame();
    }

    @NotProguard
    public void hideFloatButton(String resultMethod, HashMap<String, Object> params) {
        sdkHelper.hideFloatButton();
    }

    @NotProguard
    public void hideTitleBar(String resultMethod, HashMap<String, Object> params) {
        // The null checks cover calls after teardown, when webview is cleared, and views with no
        // title view attached.
        if (webview != null && webview.getTitleView() != null) {
            webview.getTitleView().setVisibility(View.GONE);
        }
    }

    @NotProguard
    public void init(String resultMethod, HashMap<String, Object> params) {
        LogUtils.e("init",params);
        // onLoginMethod and onLogoutMethod come from params and keep their earlier values when
        // absent. resultMethod receives the init result.
        if (params.containsKey("onLoginMethod"))
            onLoginMethod = params.get("onLoginMethod").toString();
        if (params.containsKey("onLogoutMethod")) {
            onLogoutMethod = params.get("onLogoutMethod").toString();
        }
        initResultMethod = resultMethod;
        // This is the only place the class hands iHuoUnionSDKCallback to the SDK, so SDK results
        // reach the page only after init.
        sdkHelper.init(mActivity, iHuoUnionSDKCallback, true);
    }

    @NotProguard
    public void login(String resultMethod, HashMap<String, Object> params) {
        //登录
        sdkHelper.login();
    }

    @NotProguard
    public void logout(String resultMethod, HashMap<String, Object> params) {
        //登出
        sdkHelper.logout();
    }

    @NotProguard
    public void pay(String resultMethod, HashMap<String, Object> params) {
        // Set before parsing, so a parse error below is reported to this same callback.
        payResultMethod = resultMethod;
        Order order;
        Gson gson = new Gson();
        try {
            // params is re-encoded to JSON and decoded into Order, so its keys must match Order's
            // field names. A mismatched type, such as text for a numeric field, raises
            // JsonSyntaxException.
            order =  gson.fromJson(gson.toJson(params),Order.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Sends code "-1" with a parse-error message and returns without calling the SDK.
            ResultData callBackInfo = ResultData.result("-1", "参数解析错误");
            ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + payResultMethod + "(" + new Gson().toJson(callBackInfo) + ")");
            return;
        }
        sdkHelper.pay(order);
    }

    /**
     * Expects JSON such as {"method":"pay","resultMethod":"onPay","params":{...}}. It is called
     * off the main thread, so the real call is posted to mHandler.
     */
    @JavascriptInterface
    public void postMessage(String params) throws Exception {
        LogUtils.e("调用了js:" + params);
        try {
            // Malformed JSON is caught below and only logged. A missing method or resultMethod
            // becomes the empty string through optString.
            JSONObject jsonObject = new JSONObject(params);
            final String method = jsonObject.optString("method");
            final String resultMethod = jsonObject.optString("resultMethod");
            // Copies each top-level param into a HashMap. Absent or non-object params leave the
            // map empty.
            JSONObject mParams = jsonObject.optJSONObject("params");
            final HashMap<String, Object> paras = new HashMap<>();
            if (mParams != null) {
                Iterator<String> iter = mParams.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    paras.put(key, mParams.opt(key));
                }
            }
            //判断时间间隔
            Long time = clickTimeMap.get(method);
            // Debounce per method name: with calls to pay at 1000, 1300 and 1600 ms, the 1300 call
            // is dropped (300 < 500). A dropped call does not update the stored time, so the 1600
            // call runs (600 since 1000).
            if (time != null) {
                if (System.currentTimeMillis() - time < 500) {
                    return;
                }
            }
            // Only calls that pass the check reach here, so the stored time is that of the last
            // call actually run.
            clickTimeMap.put(method, System.currentTimeMillis());

            //去主线程执行
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Looks up a method of this class by the page-supplied name, with
                        // arguments (resultMethod, paras). A reflection failure, such as an
                        // unknown name, is only logged.
                        ReflectUtils.reflect(H5JsCommonApi.this).method(method, resultMethod, paras);
                    } catch (ReflectUtils.ReflectException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NotProguard
    public void showFloatButton(String resultMethod, HashMap<String, Object> params) {
        sdkHelper.showFloatButton();
    }

    @NotProguard
    public void showTitleBar(String resultMethod, HashMap<String, Object> params) {

    }

    @NotProguard
    public void switchLogin(String resultMethod, HashMap<String, Object> params) {
        sdkHelper.switchLogin();
    }

    @NotProguard
    public void uploadRole(String resultMethod, HashMap<String, Object> params) {
        LogUtils.e("uploadRole",params);
        // Kept before parsing, so both the parse-error reply and the SDK's submitRoleEventResult
        // go to this callback.
        uploadRoleMethod = resultMethod;
        HuoUnionUserInfo user;
        Gson gson = new Gson();
        try {
            // Same round trip as pay: param keys must match the HuoUnionUserInfo field names.
            user =  gson.fromJson(gson.toJson(params),HuoUnionUserInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ResultData callBackInfo = ResultData.result("-1", "参数解析错误");
            ReflectUtils.reflect(webview).method("loadUrl", "javascript:" + uploadRoleMethod + "(" + new Gson().toJson(callBackInfo) + ")");
            return;
        }

        sdkHelper.submitRoleEvent(user);
    }

}
