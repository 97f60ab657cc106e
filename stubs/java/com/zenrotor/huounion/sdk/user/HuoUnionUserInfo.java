package com.zenrotor.huounion.sdk.user;

/**
 * Stand-in for the union SDK host's com.zenrotor.huounion.sdk.user.HuoUnionUserInfo: the game role the game
 * submits (the H5 page sends these keys in uploadRole's params).
 */
public class HuoUnionUserInfo {
    /** 2: 创建角色, 3: 角色升级, 其它: 进入游戏等 */
    private String event;
    private String role_id;
    private String role_name;
    private int role_level;
    private int role_vip;
    private String server_id;
    private String server_name;

    public String getEvent() {
        return event;
    }

    public String getRoleId() {
        return role_id;
    }

    public String getRoleName() {
        return role_name;
    }

    public int getRoleLevel() {
        return role_level;
    }

    public int getRoleVip() {
        return role_vip;
    }

    public String getServerId() {
        return server_id;
    }

    public String getServerName() {
        return server_name;
    }
}
