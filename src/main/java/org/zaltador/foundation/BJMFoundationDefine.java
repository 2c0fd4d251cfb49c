package org.zaltador.foundation;

import android.util.Log;

/**
 * Log helpers of the game shell; every line goes out under one tag.
 */
public class BJMFoundationDefine {
    /**
     * Filter logcat by this tag to see every line of the shell.
     */
    public static final String TAG = "BJMEngine";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogI(String msg) {
        Log.i(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
