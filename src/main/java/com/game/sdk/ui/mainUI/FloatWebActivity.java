/*
 * Shows a web page in a WebView, opened through jump() with the URL and a Settings object as
 * intent extras. onCreate reads the extras, sets orientation and theme, sizes the window from
 * Settings.isCenter and configures the WebView, whose client hands payment schemes to other apps.
 * Launching such an app sets isFinish; the next onResume then posts a delayed message that calls
 * the page's onCheckOrder() if the window has focus. onActivityResult answers file-chooser
 * callbacks held statically in MyChromeClient. onDestroy may report pay status or call
 * LoginSuccess for the anti-addiction page.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PayResult;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImageFilePath;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;

import java.io.File;
import java.io.Serializable;

public class FloatWebActivity extends Activity {
    private static final String TAG = "-----FloatWebActivity-----";
    private WebView wv;
    private TextView mTitle;
    private ImageView mBack_close;
    private String url;
    /**
     * Set to this in onCreate only after initdata runs, so initdata must not use it.
     */
    private Activity instance;
    /**
     * Mirrors onWindowFocusChanged; the order check in mHandler only runs while the window has
     * focus.
     */
    private boolean ishasFocus = false;
    /**
     * Set when a payment intent is sent to another app; while true, every onResume schedules an
     * order check, and only a check that actually runs clears it.
     */
    private boolean isFinish = false;
    private RelativeLayout rl_wx;
    private Settings mSettings;
    private static final String ROUTER_ADDICTION = "/anti/addiction";
    //如果在防沉迷页面，通过网页关闭的，设置该标示，没有需求。不走以下代码
    public static boolean closeFromWebAtAddiction = false;

    /**
     * Handles message 1, posted by onResume 2000 ms after the page is resumed; it asks the page to
     * run onCheckOrder() and clears isFinish so the check fires once per launch. Without focus the
     * message is dropped and isFinish stays set for the next onResume.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && ishasFocus) {
                wv.loadUrl("javascript:onCheckOrder()");
                isFinish = false;
            }
        }
    };

    /**
     * Resizes the first child of android.R.id.content to the visible display height whenever the
     * soft keyboard changes the visible window frame.
     */
    static class AndroidBug5497Workaround {

        // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
        private View mChildOfContent;
        /**
         * Starts at 0, so the first global layout always runs the resize logic once.
         */
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;

        public static void assistActivity(Activity activity) {
            new AndroidBug5497Workaround(activity);
        }

        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            // Requires setContentView to have run first; with no content child this is null and
            // the next line throws.
            mChildOfContent = content.getChildAt(0);

            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // A difference over a quarter of the root height counts as keyboard shown.
                // Example: root 1920, visible 1000, difference 920 > 480, so the child gets 1000;
                // visible 1850 gives 70, so it gets back 1920.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                // Remembered only after a change, so repeated layout passes with the same visible
                // height do not call requestLayout again.
                usableHeightPrevious = usableHeightNow;
            }
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }

    }

    /**
     * @param url      SDK需要打开的网页地址
     * @param settings SDK内部跳转的时候最好使用 {@link com.game.sdk.ui.mainUI.FloatWebActivity.Settings#create()} 创建
     */
    public static void jump(Activity activity, String url, Settings settings, boolean needFlag_NEW_TASK) {
        // Settings travels as a Serializable extra under "settings"; it must not be null, because
        // initdata and onCreate read its fields directly.
        Intent intent = new Intent(activity, FloatWebActivity.class);
        if (needFlag_NEW_TASK) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("settings", settings);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.getInstance(TAG).d("onCreate");
        initdata();
        instance = this;

        // initdata has already replaced a null orientation with an empty string, so this string
        // switch cannot throw. "h" forces sensor landscape and "s" sensor portrait, each with a
        // full-screen no-title theme; any other value leaves orientation to
        // GameSDKApi.setOrientation.
        String orientation = mSettings.orientation;
        switch (orientation) {
            case "h":
                GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                // setTheme runs before setContentView so the inflated views take this theme.
                setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                break;
            case "s":
                GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                break;
            default:
                GameSDKApi.setOrientation(this);
                break;
        }

        setContentView(MResource.getLayoutID(instance, "a_sdk_activity_float_webview"));
        // Must follow setContentView, because it attaches to the content view's first child.
        AndroidBug5497Workaround.assistActivity(this); //软键盘弹出界面上移
        initView();
        // Only pages without a forced orientation get their window sized by changeWindow.
        if (!TextUtils.equals("h", this.mSettings.orientation) && !TextUtils.equals("s", this.mSettings.orientation)) {
            changeWindow();
        }
        setFinishOnTouchOutside(mSettings.canFinishTouchOutside);
        initWebViewSetting();
    }

    private void initdata() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mSettings = (Settings) intent.getSerializableExtra("settings");
        // A sender may have called orientation(null); replacing it with "" keeps the switch in
        // onCreate and later string checks from failing.
        if (mSettings.orientation == null) {
            mSettings.orientation = "";
        }
        LogUtil.getInstance(TAG).d(String.format("initdata: url = %s 设置参数 = %s", url, mSettings.toString()));
    }

    private void initView() {
        mTitle = findViewById(MResource.getIdentifier(instance, "id", "tv_wx"));
        mBack_close = findViewById(MResource.getIdentifier(instance, "id", "iv_wx"));
        wv = findViewById(MResource.getIdentifier(instance, "id", "wx"));
        rl_wx = findViewById(MResource.getIdentifier(instance, "id", "rl_wx"));
        // With "protocol", the close icon walks back through page history and only finishes at its
        // start; with orientation "s" it finishes at once; other pages get no listener here.
        if ("protocol".equals(mSettings.isCenter)) {
            mBack_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wv != null) {
                        if (wv.canGoBack()) {
                            wv.goBack();
                        } else {
                            finish();
                        }
                    }
                }
            });
        } else if (TextUtils.equals(mSettings.orientation, "s")) {
            mBack_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Portrait pages show the top bar with a light grey background; the empty title is filled
        // later by onReceivedTitle.
        if (TextUtils.equals(mSettings.orientation, "s")) {
            rl_wx.setVisibility(View.VISIBLE);
            int interceptColor = Color.parseColor("#EFEFEF");
            rl_wx.setBackgroundColor(interceptColor);
            mTitle.setText("");
            mTitle.setTextColor(MResource.getColorInt(instance, "yxf_sdk_black"));
            mBack_close.setImageResource(MResource.getIdentifier(instance, "drawable", "a_sdk_left_close"));
        }
    }

    private void changeWindow() {
        // Only the exact strings "true", "false" and "protocol" size the window; any other value
        // leaves it untouched. The Settings default is "false".
        if ("true".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getWindow(instance, 20);
        }
        if ("false".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getWebWindow(instance);
        }
        if ("protocol".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getHoldWindow(instance);
            // The "protocol" variant also shows the top bar, whose close icon got its
            // history-aware listener in initView.
            rl_wx.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebViewSetting() {
        // Rounded 10 dp corners are applied only when isClip is set and the API level is above
        // LOLLIPOP, so level 21 itself is skipped.
        if (mSettings.isClip) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                wv.setClipToOutline(true);
                wv.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                        outline.setRoundRect(rect, DimensionUtil.dip2px(instance, 10));
                    }
                });
            }
        }
        // resumeTimers affects all WebViews in the process, so timers paused elsewhere run again
        // for this page.
        wv.resumeTimers();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fixed 100% text zoom keeps the page layout independent of the system font size
        // setting.
        wv.getSettings().setTextZoom(100);
        IX ix = new IX(this);
        ix.setWebView(wv);
        // Page scripts reach the IX bridge under the global name "ix"; the bridge also holds this
        // WebView.
        wv.addJavascriptInterface(ix, "ix");

        // Copies each page title into the top bar; file chooser results for MyChromeClient are
        // answered in onActivityResult.
        wv.setWebChromeClient(new MyChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : " + url);
                // These two schemes are never loaded by the WebView: returning true cancels the
                // load whether or not the app is installed, and the same install check guards
                // both.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("mqqwpa://")) {// 自定义规则
                    if (KeFuUtil.isWeixinAvilible(instance)) {
                        // 自己处理微信支付
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // Marks that the user left for payment, so the next onResume schedules an
                        // order check on the page.
                        isFinish = true;
                    } else {
                        DialogUtil.toast(instance, "请先安装手机微信");
                    }
                    return true;
                }
                if (parseScheme(url)) {
                    try {
                        if (KeFuUtil.checkAliPayInstalled(instance)) {
                            // 自己处理支付宝支付
                            Intent intent;
                            // Parses an intent-style URI into a full Intent, which can carry its
                            // own component, selector and flags.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            // Clearing component and selector and stripping the URI grant flags
                            // leaves only action, data and categories to pick the target, and
                            // sends no URI permissions with it.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(intent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                            startActivity(intent);
                            isFinish = true;
                            return true;
                        } else {
                            if (wv != null) {
                                // Without the app, the WebView steps back off the page that issued
                                // the scheme, and the load is still cancelled.
                                wv.goBack();
                            }
                            DialogUtil.toast(instance, "请先安装手机支付宝");
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Pages from this host make the top bar visible.
                if (url.contains("mclient.alipay.com")) {
                    rl_wx.setVisibility(View.VISIBLE);
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        mloadUrl();
    }


    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startApp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && (url.contains("platformapi") && url.contains("startApp"))) {
            return true;
        } else if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && (url.contains("platformapi") && url.contains("startapp"))) {
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        // Each call to finish, such as from the close icon, refreshes the red point when a user is
        // logged in.
        super.finish();
        if (SDKAppService.yxfUserInfo != null && SDKAppService.isLogin) {
            new GetRedPointTask(true).execute();
        }

    }

    private void mloadUrl() {
        wv.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.getInstance(TAG).d("onActivityResult resultCode ：" + resultCode);
        LogUtil.getInstance(TAG).d("onActivityResult requestCode ：" + requestCode);

        // If both callbacks are pending, only the single-URI UploadMsg is answered here.
        if (requestCode == MyChromeClient.FILE_CHOOSER && MyChromeClient.UploadMsg != null) {

            LogUtil.getInstance(TAG).d("onActivityResult 111");

            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg = " + MyChromeClient.UploadMsg);
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg2 = " + MyChromeClient.UploadMsg2);

            LogUtil.getInstance(TAG).d("onActivityResult 111 aaa");
            // Cancel or a missing result intent yields null.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result != null) {

                LogUtil.getInstance(TAG).d("onActivityResult 111 bbb");

                String path = ImageFilePath.getPath(this, result);
                if (!TextUtils.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }
            // The callback is answered even with null and then cleared, so each request is
            // answered once.
            MyChromeClient.UploadMsg.onReceiveValue(result);
            MyChromeClient.UploadMsg = null;
        } else if (requestCode == MyChromeClient.FILE_CHOOSER && MyChromeClient.UploadMsg2 != null) {

            LogUtil.getInstance(TAG).d("onActivityResult 222");

            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK without an intent is taken as a camera capture written to
                // mCameraFilePath; if that path is null the result stays null.
                if (data == null) {// If there is not data, then we may have taken a photo

                    LogUtil.getInstance(TAG).d("onActivityResult 222 aaa MyChromeClient.mCameraFilePath : " + MyChromeClient.mCameraFilePath);

                    if (MyChromeClient.mCameraFilePath != null) {
                        results = new Uri[]{Uri.fromFile(new File(MyChromeClient.mCameraFilePath))};
                    }
                } else {

                    LogUtil.getInstance(TAG).d("onActivityResult 222 bbb");

                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }


            MyChromeClient.UploadMsg2.onReceiveValue(results);
            MyChromeClient.UploadMsg2 = null;
        } else {

            LogUtil.getInstance(TAG).d("onActivityResult 333");

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        LogUtil.getInstance(TAG).d("onDestroy");

        super.onDestroy();

        // A page opened with isPay reports PayResult(0) to the listener on every destroy.
        if(mSettings.isPay){
            if (GameSDKApi.sOnPayStatusChanged != null) {
                GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(0));
            }
        }

        // Closing the anti-addiction page records event 1010/10 and calls LoginSuccess with the
        // stored login callback, unless closeFromWebAtAddiction is set; the else branch clears
        // that flag so it covers only one close.
        if (!closeFromWebAtAddiction && this.url.endsWith(ROUTER_ADDICTION)) {
            CollectData.getInstance().collect(GameSDKApi.getAcontext(), 1010, 10, null);
            GameSDKApi.getInstance(instance).LoginSuccess(GameSDKApi.getAcontext(), 1, SDKAppService.logincallBack);
        } else {
            closeFromWebAtAddiction = false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back first walks the WebView history; at its start, canCancel false swallows the key
            // and the page stays open, otherwise default back handling runs.
            if (this.wv.canGoBack()) {
                this.wv.goBack();
                return true;
            }
            if (!mSettings.canCancel) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.getInstance(TAG).d("onResume");
        if (isFinish) {
            // Waits 2000 ms before the order check; mHandler still drops it if the window lacks
            // focus by then.
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.getInstance(TAG).d("hasFocus : " + hasFocus);
        ishasFocus = hasFocus;
    }

    /**
     * Options passed to jump(). The private constructor makes create() the only way to get one,
     * and each setter returns this for chaining, e.g.
     * Settings.create().isCenter("protocol").canCancel(false).
     */
    public static class Settings implements Serializable {
        /**
         * "true", "false" or "protocol" choose the sizing in changeWindow; other values skip it.
         * It is only read when orientation is neither "h" nor "s".
         */
        private String isCenter = "false";
        private boolean canFinishTouchOutside = true;
        /**
         * "h" means landscape and "s" portrait; anything else leaves orientation to the SDK and
         * enables changeWindow.
         */
        private String orientation = "";
        private boolean isPay = false;
        private boolean canCancel = true;
        private boolean isClip = false;

        private Settings() {

        }

        public static Settings create() {
            return new Settings();
        }

        public Settings isCenter(String isCenter) {
            this.isCenter = isCenter;
            return this;
        }

        public Settings canFinishTouchOutside(boolean canFinishTouchOutside) {
            this.canFinishTouchOutside = canFinishTouchOutside;
            return this;
        }

        public Settings orientation(String orientation) {
            this.orientation = orientation;
            return this;
        }

        public Settings isPay(boolean isPay) {
            this.isPay = isPay;
            return this;
        }

        public Settings canCancel(boolean canCancel) {
            this.canCancel = canCancel;
            return this;
        }

        public Settings isClip(boolean isClip) {
            this.isClip = isClip;
            return this;
        }

        @Override
        public String toString() {
            return "Settings{" +
                    "isCenter='" + isCenter + '\'' +
                    ", canFinishTouchOutside=" + canFinishTouchOutside +
                    ", orientation='" + orientation + '\'' +
                    ", isPay=" + isPay +
                    ", canCancel=" + canCancel +
                    ", isClip=" + isClip +
                    '}';
        }
    }
}
