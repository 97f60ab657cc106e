package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 engine's com.tencent.smtt.export.external.interfaces.JsPromptResult: carries the
 * system WebView's result of a JS prompt.
 */
public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }
}
