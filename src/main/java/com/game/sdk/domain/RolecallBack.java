/*
 * Public code and message pair passed to onRoleListener callbacks.
 */
package com.game.sdk.domain;

/**
 * 返回给游戏的角色上报结果
 */
public class RolecallBack {
    public int code;
    public String msg;
}
