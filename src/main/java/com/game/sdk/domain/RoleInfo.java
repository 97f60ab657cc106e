/*
 * Mutable bean describing a game role: its id, name, level, VIP value and the server it belongs
 * to, all held as strings with getter and setter pairs. Level and VIP are strings too, so callers
 * convert numbers before setting them, and nothing here parses or range-checks them. toString
 * joins all six fields in declaration order.
 */
package com.game.sdk.domain;

/**
 * 游戏角色信息
 */
public class RoleInfo {
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleVIP;
    private String serverID;
    private String serverName;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIP() {
        return roleVIP;
    }

    public void setRoleVIP(String roleVIP) {
        this.roleVIP = roleVIP;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return "RoleInfo{roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleVIP="
                + roleVIP + ", serverID=" + serverID + ", serverName=" + serverName + "}";
    }
}
