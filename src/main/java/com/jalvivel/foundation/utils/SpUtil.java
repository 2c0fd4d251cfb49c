package com.jalvivel.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings store: one SharedPreferences file named after the app's package, shared by
 * every part of the SDK.
 */
public class SpUtil {

    private static SharedPreferences prefs(Context context) {
        // Every part of the SDK shares this file, so keys must be unique across the SDK.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        // apply writes to disk later, but the new value can be read back at once.
        prefs(context).edit().putString(key, value).apply();
    }
}
