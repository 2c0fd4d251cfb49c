package com.obbedex.ft_logger;

import android.util.Log;

/**
 * The SDK's log front over android.util.Log. Debug and info lines are written only in debug mode;
 * errors always are. Each tag gets the prefix set by setPrefixName, when there is one.
 */
public class LogProxy {

    private static boolean debugMode = false;

    private static String prefixName = "";

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setPrefixName(String prefix) {
        // A null prefix is stored as "", so tag() needs no null check.
        prefixName = prefix == null ? "" : prefix;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            // A null msg is logged as "null".
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    private static String tag(String tag) {
        // Prefix "SDK" with tag "Pay" gives "SDK-Pay"; a null tag logs as "null".
        return prefixName.isEmpty() ? String.valueOf(tag) : prefixName + "-" + tag;
    }
}
