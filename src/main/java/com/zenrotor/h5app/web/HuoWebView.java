/*
 * A WebView subclass that hosts an H5 page. Every constructor runs initBaseSetting, which enables
 * JavaScript, file access, DOM storage and an 8 MB app cache, appends a JSON description of the
 * app environment to the user agent, and installs handlers for navigation, JS dialogs, titles and
 * downloads. URLs with other schemes, and all downloads, go to whichever installed activity can
 * view them. The callbacks share two pieces of state: an attached title view that can mirror the
 * page title, and a closed flag set by markUiClose that makes later JS dialogs cancel silently.
 */
package com.zenrotor.h5app.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.zenrotor.h5app.model.H5AppEnvironment;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HuoWebView extends WebView implements IWebView {
    private ITitleView mTitleView;
    /**
     * Only markUiClose changes this, and only to true. While it is true, alert, confirm and prompt
     * are cancelled instead of shown.
     */
    private boolean    mUiIsClose = false;

    public HuoWebView(Context context) {
        super(context);
        initBaseSetting();
    }

    public HuoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseSetting();
    }

    public HuoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseSetting();
    }

    /**
     * Concatenates with no separator, so the caller supplies any delimiter, as the "#data=" prefix
     * below does.
     */
    public void appendUserAgent(String data) {
        String ua = getSettings().getUserAgentString();
        getSettings().setUserAgentString(ua+data);
    }

    @Override
    public ITitleView getTitleView() {
        return mTitleView;
    }

    public void initBaseSetting() {
        WebSettings settings = getSettings();

        setDownloadListener(new MyWebViewDownLoadListener());

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // The size is in bytes: 8 * 1024 * 1024 = 8,388,608, or 8 MB. It is stored under the app's
        // private cache directory set on the next line.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.supportMultipleWindows();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);

        settings.setJavaScriptCanOpenWindowsAutomatically( true ) ;
        requestFocusFromTouch();

        // The environment object is Gson-encoded and appended as "#data=<json>", so page script
        // finds it after that marker in the user agent string.
        appendUserAgent( "#data="+new Gson().toJson(new H5AppEnvironment()));

        setWebViewClient(new WebViewClient() {
            //证书
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the request, so a page with a bad certificate
                // does not load at all.
                handler.cancel();
            }

            //url处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this view load http, https and ftp itself. The prefix test
                // is case-sensitive, so "HTTP:" falls through to the intent path.
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp:")) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Other schemes, such as a tel: or mailto: link, are offered to an external
                // activity. NEW_TASK lets the start work even when the view's context is not an
                // activity.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                    return true;
                }
                // With no matching activity, false leaves the URL to the view's own loading.
                return false;
            }
        });

        setWebChromeClient(new WebChromeClient() {

            //Alert屏蔽
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // After markUiClose, the dialog is cancelled and true reports it as handled, so
                // nothing is shown. Before that, the default handling applies.
                if (mUiIsClose) { result.cancel(); return true; }
                return super.onJsAlert(view, url, message, result);

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if (mUiIsClose) { result.cancel(); return true; }
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (mUiIsClose) { result.cancel(); return true; }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is copied only when a title view is attached, it opts in through
                // isTitleFollowWeb, and the page title is non-empty. A blank title never wipes an
                // existing one.
                if (mTitleView != null && mTitleView.isTitleFollowWeb() && !TextUtils.isEmpty(title)) {
                    mTitleView.setTitle(title);
                }
            }
        });
    }

    @Override
    public void markUiClose() {
        this.mUiIsClose = true;
    }

    @Override
    public void setTitleView(ITitleView titleView) {
        this.mTitleView = titleView;
    }

    @Override
    public void setWebLoadLister(IWebLoadListener lister) {

    }

    /**
     * Downloads are never saved by the view. The URL goes to any activity that can view it, and if
     * none resolves, the download is dropped without notice.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            }
        }
    }
}
