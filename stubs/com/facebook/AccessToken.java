/*
 * Stand-in for the Facebook SDK's AccessToken (facebook-core): the token a Facebook login gives the
 * app and the Facebook user it belongs to.
 */
package com.facebook;

public class AccessToken {
    private final String mToken;
    private final String mUserId;

    /**
     * Accepts a null or empty token, unlike the Facebook SDK, which throws.
     */
    public AccessToken(String accessToken, String userId) {
        mToken = accessToken;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
