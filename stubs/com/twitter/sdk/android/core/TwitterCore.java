/*
 * Stand-in for Twitter Kit's TwitterCore (twitter-core): holds the session manager. As in Twitter Kit,
 * getInstance() throws IllegalStateException until Twitter.initialize has run.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore sInstance;
    private final SessionManager mSessionManager = new SessionManager();

    public static synchronized TwitterCore getInstance() {
        if (sInstance == null) {
            Twitter.checkInitialized();
            sInstance = new TwitterCore();
        }
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }
}
