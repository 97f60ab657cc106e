package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 engine's com.tencent.smtt.export.external.interfaces.JsResult: carries the
 * system WebView's result of a JS dialog.
 */
public class JsResult {
    final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void cancel() {
        result.cancel();
    }
}
