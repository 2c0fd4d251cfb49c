package com.jalvivel.foundation.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.bean.PassPort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The accounts signed in on this device: one SharedPreferences file, {@link #FILE_NAME}, keyed by
 * uid, each value the passport's JSON, a comma and the time it was saved.
 */
public class AccountSharePUtils {
    public static final String FILE_NAME = "BJMGF_NEW_SDK_USER";

    public static Map<String, ?> getAll(Context context) {
        return getAll(context, FILE_NAME);
    }

    public static Map<String, ?> getAll(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    /**
     * The value must keep the "json,time" form, or getLocalAccountList leaves the entry out.
     */
    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The saved passports, the most recently saved first; empty when there are none. */
    public static List<PassPort> getLocalAccountList(Context context) {
        List<Object[]> saved = new ArrayList<>();
        for (Object value : getAll(context).values()) {
            String entry = String.valueOf(value);
            // The last comma, since the JSON holds commas too: "{"a":1,"b":2},1234" gives the JSON
            // "{"a":1,"b":2}" and time 1234.
            int comma = entry.lastIndexOf(',');
            // With no comma, substring gets -1 and throws; a time that is not a number throws too.
            // Either way the entry is skipped.
            try {
                PassPort passPort = JSON.parseObject(entry.substring(0, comma), PassPort.class);
                long time = Long.parseLong(entry.substring(comma + 1).trim());
                if (passPort != null) {
                    saved.add(new Object[]{time, passPort});
                }
            } catch (Exception e) {
                // Not a saved passport; left out.
            }
        }
        // b before a sorts the largest time, the latest save, first.
        Collections.sort(saved, (a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<PassPort> list = new ArrayList<>();
        for (Object[] s : saved) {
            list.add((PassPort) s[1]);
        }
        return list;
    }
}
