package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 engine's com.tencent.smtt.sdk.DownloadListener (same call as
 * android.webkit.DownloadListener, to which WebView hands it on).
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
