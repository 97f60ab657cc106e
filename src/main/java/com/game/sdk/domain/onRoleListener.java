/*
 * Both outcomes deliver a RolecallBack, so callers read its code and msg.
 */
package com.game.sdk.domain;

/**
 * 角色信息上报回调，code为0时成功
 */
public interface onRoleListener {
    void onSuccess(RolecallBack success);

    void onError(RolecallBack error);
}
