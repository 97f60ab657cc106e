/*
 * Serializable, so it can travel in Intent or Bundle extras; holds one game name.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 账号最近登录的游戏
 */
public class LoginUserDataBean implements Serializable {
    public String gameName;

    public LoginUserDataBean(String gameName) {
        this.gameName = gameName;
    }
}
