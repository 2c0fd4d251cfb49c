/*
 * Stand-in for Twitter Kit's SessionManager (twitter-core), where Twitter Kit keeps the sessions of
 * its own sign-in. The app signs in through TwitterOAuthActivity and keeps its own TwitterSession, so
 * nothing is ever stored here and clearing the active session has nothing to remove.
 */
package com.twitter.sdk.android.core;

public class SessionManager {
    public void clearActiveSession() {
    }
}
