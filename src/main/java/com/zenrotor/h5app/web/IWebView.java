package com.zenrotor.h5app.web;

/**
 * 游戏网页视图（HuoWebView / HuoX5WebView）
 * loadUrl、onResume、onPause、destroy 由 H5JsCommonApi 反射调用，不在此声明
 */
public interface IWebView {
    ITitleView getTitleView();

    void setTitleView(ITitleView titleView);

    /**
     * The listener is taken but, per IWebLoadListener, not yet called back.
     */
    void setWebLoadLister(IWebLoadListener lister);

    /**
     * 页面已关闭，之后不再弹 JS 对话框
     */
    void markUiClose();
}
