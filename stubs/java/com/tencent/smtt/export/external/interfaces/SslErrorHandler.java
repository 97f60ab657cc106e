package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 engine's com.tencent.smtt.export.external.interfaces.SslErrorHandler; hands on
 * to the system WebView's android.webkit.SslErrorHandler.
 */
public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
