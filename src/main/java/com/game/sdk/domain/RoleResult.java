/*
 * Write-only code and message pair; only toString exposes them, as RoleResult{code=…, msg=…},
 * which GetInfoActivity displays.
 */
package com.game.sdk.domain;

/**
 * 角色信息上报结果，调试界面显示
 */
public class RoleResult {
    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "RoleResult{code=" + code + ", msg=" + msg + "}";
    }
}
