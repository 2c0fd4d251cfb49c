/*
 * Stand-in for Twitter Kit's Twitter (twitter-core): sets Twitter Kit up once with the app's config.
 * As in Twitter Kit, TwitterCore cannot be used before this has run.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static TwitterConfig sConfig;

    public static synchronized void initialize(TwitterConfig config) {
        if (sConfig != null) return;
        sConfig = config;
        if (config.debug && config.logger != null) config.logger.log(Log.DEBUG, "Twitter initialized");
    }

    static synchronized void checkInitialized() {
        if (sConfig == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
    }
}
