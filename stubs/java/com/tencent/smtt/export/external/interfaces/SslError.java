package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 engine's com.tencent.smtt.export.external.interfaces.SslError: carries the
 * system WebView's certificate error.
 */
public class SslError {
    final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }
}
