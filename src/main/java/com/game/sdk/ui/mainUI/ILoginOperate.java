/*
 * LoginActivity maps false to INVISIBLE, keeping the layout's space.
 */
package com.game.sdk.ui.mainUI;

/**
 * 登录页宿主：自动登录时隐藏整个登录面板，失败后再显示
 */
public interface ILoginOperate {
    void setLayoutVisible(boolean visible);
}
