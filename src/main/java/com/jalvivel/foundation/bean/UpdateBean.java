package com.jalvivel.foundation.bean;

/**
 * The app-check reply (parsed with fastjson): the newest version, where to get it, and whether
 * the update is forced (1) or optional (0).
 */
public class UpdateBean {
    /**
     * The flag is an int: 1 forces the update. When the field is missing, fastjson leaves 0, so
     * the update reads as optional.
     */
    private int isForceUpdate;
    private String forceUpdateUrl;
    private String version;

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getForceUpdateUrl() {
        return forceUpdateUrl;
    }

    public void setForceUpdateUrl(String forceUpdateUrl) {
        this.forceUpdateUrl = forceUpdateUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
