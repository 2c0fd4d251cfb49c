package com.bravivia.push.util;

import android.util.Log;

/**
 * Log lines of the push module.
 */
public class PushLog {
    /**
     * Every line of the module uses this one tag.
     */
    private static final String TAG = "BraviviaPush";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
