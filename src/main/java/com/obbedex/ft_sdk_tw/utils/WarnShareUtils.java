package com.obbedex.ft_sdk_tw.utils;

import android.content.Context;

/**
 * Removes a key from a named SharedPreferences file. WarnUtil names the package's file, which is
 * the store its SpUtil writes to.
 */
public class WarnShareUtils {

    public static void remove(String prefsName, Context context, String key) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
