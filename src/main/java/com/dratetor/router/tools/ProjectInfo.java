package com.dratetor.router.tools;

import java.util.Map;

/**
 * The project's values from the settings' "project" section: appId, channel, area, proDomain and
 * sitDomain (comma lists of server hosts), permissionTipsType, and the shell's BuglyId, AdCode,
 * CrcValue.
 */
public class ProjectInfo {
    private final Map<String, String> values;

    public ProjectInfo(Map<String, String> values) {
        // The map is kept, not copied, so setArea writes into the caller's map. Getters return
        // null for absent keys.
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public String getArea() {
        return values.get("area");
    }

    public void setArea(String area) {
        // The only value changed at runtime; later getArea calls see it.
        values.put("area", area);
    }

    public String getAppId() {
        return values.get("appId");
    }

    public String getChannel() {
        return values.get("channel");
    }

    public String getProDomain() {
        return values.get("proDomain");
    }

    public String getSitDomain() {
        return values.get("sitDomain");
    }

    public String getPermissionTipsType() {
        return values.get("permissionTipsType");
    }
}
