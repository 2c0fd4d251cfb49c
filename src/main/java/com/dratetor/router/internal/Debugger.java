package com.dratetor.router.internal;

import android.util.Log;

/**
 * The router's log: every line goes to the Android log, under the caller's tag or "Router".
 */
public class Debugger {
    public static final String TAG = "Router";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * These forms use the caller's tag, such as CollectionHelper's "Collection", instead of
     * "Router".
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
