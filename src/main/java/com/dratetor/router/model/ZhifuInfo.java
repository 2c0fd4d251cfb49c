package com.dratetor.router.model;

import java.util.Map;

/**
 * One payment the game asks for, read from the "doPay" message's parameters under the keys
 * gameCash, gameYuanbao, serverId, roleId, gameProductId, gameProductName and gameOrderNo.
 */
public class ZhifuInfo {
    private final Map<String, String> values;

    public ZhifuInfo(Map<String, String> values) {
        // The map is kept as given, so later changes to it show through these getters.
        this.values = values;
    }

    public String getGameCash() {
        // Every getter returns null for a key the request lacks.
        return values.get("gameCash");
    }

    public String getGameYuanbao() {
        return values.get("gameYuanbao");
    }

    public String getServerId() {
        return values.get("serverId");
    }

    public String getRoleId() {
        return values.get("roleId");
    }

    public String getGameProductId() {
        return values.get("gameProductId");
    }

    public String getGameProductName() {
        return values.get("gameProductName");
    }

    public String getGameOrderNo() {
        return values.get("gameOrderNo");
    }
}
