/*
 * Title bar contract: whether it follows the page title, plus text and visibility.
 */
package com.zenrotor.h5app.web;

/**
 * 网页上方的标题栏
 */
public interface ITitleView {
    /**
     * 是否显示网页自己的标题
     */
    boolean isTitleFollowWeb();

    void setTitle(String title);

    void setVisibility(int visibility);
}
