package com.jalvivel.foundation.bean;

/**
 * One game area of the init reply's areaList (parsed with fastjson).
 */
public class AreaInfo {
    /**
     * This is compared with AppGameInfo's current area id by equals, so the ids must match
     * exactly, case included.
     */
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
