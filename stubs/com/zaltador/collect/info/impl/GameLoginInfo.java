/* Stand-in for the service's record of the role in play (set on entering the game). */
package com.zaltador.collect.info.impl;

public class GameLoginInfo {

    private String serverId, roleId, roleName, roleLevel, unionId, unionName, sdkVersion, roleProfession, userId;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setRoleProfession(String roleProfession) {
        this.roleProfession = roleProfession;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "GameLoginInfo{server=" + serverId + ", role=" + roleId + "/" + roleName + "/" + roleLevel
                + ", union=" + unionId + "/" + unionName + ", profession=" + roleProfession + ", user=" + userId
                + ", sdk=" + sdkVersion + "}";
    }
}
