package com.zenrotor.h5app.web;

/**
 * 网页加载事件监听（setWebLoadLister 暂不回调）
 */
public interface IWebLoadListener {
}
