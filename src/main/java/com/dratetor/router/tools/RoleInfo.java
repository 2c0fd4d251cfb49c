package com.dratetor.router.tools;

import com.dratetor.router.utils.Params;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's current role, as its role messages (doEnterGame, doCreateRole, doLevelChange) last
 * gave it: serverId, serverName, roleId, roleName, roleLevel, partyId, partyName, profession.
 */
public class RoleInfo {
    /**
     * Guarded by this: every read and write is synchronized.
     */
    private final Map<String, String> values = new HashMap<>();

    /** Takes the values the message carries; the others keep their earlier values. */
    public synchronized void update(Params params) {
        for (Map.Entry<String, String> entry : params.getMaps().entrySet()) {
            // JSON null values are skipped, so a message cannot clear a field. An empty string
            // does overwrite it.
            if (entry.getValue() != null) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Each getter returns null for a field no role message has given yet.
     */
    public synchronized String getServerId() {
        return values.get("serverId");
    }

    public synchronized String getServerName() {
        return values.get("serverName");
    }

    public synchronized String getId() {
        return values.get("roleId");
    }

    public synchronized String getName() {
        return values.get("roleName");
    }

    public synchronized String getLevel() {
        return values.get("roleLevel");
    }

    public synchronized String getPartyId() {
        return values.get("partyId");
    }

    public synchronized String getParty() {
        return values.get("partyName");
    }

    public synchronized String getProfession() {
        return values.get("profession");
    }
}
