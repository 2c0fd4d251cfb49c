/*
 * Stand-in for Twitter Kit's DefaultLogger (twitter-core): writes Twitter Kit's messages to the
 * Android log at or above the level it is given.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {
    private final int mLogLevel;

    public DefaultLogger(int logLevel) {
        mLogLevel = logLevel;
    }

    void log(int priority, String msg) {
        if (priority >= mLogLevel) Log.println(priority, "Twitter", msg);
    }
}
