package com.dratetor.router.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The string parameters of one game message or of one component's settings: each value of the
 * message's JSON object, in its text form (a nested object or array as its JSON text).
 */
public class Params {
    /**
     * Linked, so iteration and toString follow the order in which entries were read.
     */
    private final Map<String, String> maps = new LinkedHashMap<>();

    public Params() {
    }

    /** Reads a JSON object; text that is not one gives no parameters. */
    public Params(String json) {
        Object parsed = null;
        try {
            // null, blank or unparsable text gives no parameters, and so does JSON that is an
            // array or a plain value rather than an object.
            parsed = json == null || json.trim().isEmpty() ? null : JSON.parse(json);
        } catch (RuntimeException e) {
            parsed = null;
        }
        if (parsed instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) parsed).entrySet()) {
                Object value = entry.getValue();
                // A JSON null keeps its key with a null value. Nested values become JSON text:
                // {"a":{"b":1}} stores a as {"b":1}, and the number 5 as "5".
                maps.put(entry.getKey(), value == null ? null
                        : value instanceof String ? (String) value : JSON.toJSONString(value));
            }
        }
    }

    /** The value under key, or null when the message has none. */
    public String getString(String key) {
        return maps.get(key);
    }

    /**
     * The value under key, else the value under altKey: one method bound to two messages reads the
     * same parameter under either message's name for it (e.g. "language" or "game_language").
     */
    public String getString(String key, String altKey) {
        String value = maps.get(key);
        return value != null ? value : maps.get(altKey);
    }

    /** The value under key as an int; -1 when it is unset or not a whole number. */
    public int getInt(String key) {
        try {
            // A missing key (the NullPointerException) or a non-integer like "7.5" gives -1; " 7 "
            // gives 7. A stored "-1" cannot be told apart from these.
            return Integer.parseInt(maps.get(key).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public Map<String, String> getMaps() {
        // The live map, not a copy; ProjectInfo and RoleInfo read this map directly.
        return maps;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(maps);
    }
}
