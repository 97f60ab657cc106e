/*
 * Plain data holder for the player's current role, filled by the game and passed through
 * YYReleaseSDK to the services and platform for payment, role creation, info reporting, level
 * update, logout and exit. Every field is a String, and nothing is validated or converted here.
 * levelChangeTime, rolePower, balance and partyName have setters but no getters, so outside code
 * sees them only through toString.
 */
package com.dralato.release.model;

/**
 * 游戏角色信息
 */
public class GameInfo {
    /**
     * Read by OrderGenerateService.doPay and passed to the platform's pay as a separate argument
     * as well as inside the GameInfo.
     */
    private String roleId;
    private String roleName;
    /**
     * Level is kept as text; nothing in this class parses it as a number.
     */
    private String roleLevel;
    private String vipLevel;
    private String zoneId;//区id
    private String zoneName;
    private String serverId;
    private String createTime;
    private String levelChangeTime;
    private String rolePower;
    private String balance;
    private String partyName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLevelChangeTime(String levelChangeTime) {
        this.levelChangeTime = levelChangeTime;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Lists all twelve fields in declaration order; an unset field prints as null, so a partly
     * filled role can still be logged in one line.
     */
    @Override
    public String toString() {
        return "GameInfo{" + "roleId=" + roleId + ", " +
                "roleName=" + roleName + ", " +
                "roleLevel=" + roleLevel + ", " +
                "vipLevel=" + vipLevel + ", " +
                "zoneId=" + zoneId + ", " +
                "zoneName=" + zoneName + ", " +
                "serverId=" + serverId + ", " +
                "createTime=" + createTime + ", " +
                "levelChangeTime=" + levelChangeTime + ", " +
                "rolePower=" + rolePower + ", " +
                "balance=" + balance + ", " +
                "partyName=" + partyName + "}";
    }
}
