package com.jalvivel.foundation.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The game side of the session: the role the game entered with, and the game areas from the
 * SDK's init reply.
 */
public class AppGameInfo {
    /**
     * The single instance is created eagerly, and the getters and setters below all work on it.
     */
    private static final AppGameInfo INSTANCE = new AppGameInfo();

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String currAreaId;
    private List<AreaInfo> areaInfoList;
    private String currAreaDataJson;

    public static AppGameInfo getInstance() {
        return INSTANCE;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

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

    /** Forgets the role, as on logout. */
    public void clearCurrGameInfo() {
        // Only the role fields are cleared. The area id, the area list and the cached area JSON
        // stay as they were.
        serverId = null;
        serverName = null;
        roleId = null;
        roleName = null;
        roleLevel = null;
    }

    /**
     * Changing the area id or the area list does not drop the cached JSON. Call
     * setCurrAreaDataJson(null) after either, or reads keep returning the old area.
     */
    public void setCurrAreaId(String currAreaId) {
        this.currAreaId = currAreaId;
    }

    public void setAreaInfoList(List<AreaInfo> areaInfoList) {
        this.areaInfoList = areaInfoList;
    }

    /** Sets the cached JSON of the current area; null makes the next read build it again. */
    public void setCurrAreaDataJson(String currAreaDataJson) {
        this.currAreaDataJson = currAreaDataJson;
    }

    /** The JSON of the area whose id is the current area id, or "{}" when there is none. */
    public String getCurrAreaDataJson() {
        // The result is built once and kept. "{}" is kept too when nothing matches, so an area
        // list set later shows only after a reset.
        if (currAreaDataJson == null) {
            currAreaDataJson = "{}";
            if (areaInfoList != null) {
                for (AreaInfo area : areaInfoList) {
                    // The first area with an equal id wins. A null current id never matches.
                    if (area != null && area.getAreaId() != null && area.getAreaId().equals(currAreaId)) {
                        currAreaDataJson = JSON.toJSONString(area);
                        break;
                    }
                }
            }
        }
        return currAreaDataJson;
    }
}
