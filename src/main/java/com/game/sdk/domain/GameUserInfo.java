/*
 * Public id and name of the game account, filled after login.
 */
package com.game.sdk.domain;

/**
 * 游戏账号信息
 */
public class GameUserInfo {
    public String gameUserid;
    public String gameUsername;
}
