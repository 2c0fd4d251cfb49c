package com.obbedex.ft_sdk_tw.utils;

import android.content.Context;

/**
 * Removes a key from a SharedPreferences file named by the caller. WarnUtil names the app's
 * package, the file SpUtil (setCurrentTime) writes to.
 */
public class WarnShareUtils {

    public static void remove(String file, Context context, String key) {
        // apply writes in the background, but reads made right after already see the key removed.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
