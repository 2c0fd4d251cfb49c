package com.twitter.sdk;

/**
 * The outcome of a Twitter sign-in started through TwitterLoginUtil: the user's id, screen name,
 * access token and token secret, or the reason it failed.
 */
public interface TwitterCallBackListener {
    /**
     * The token and the secret together are the user's OAuth 1.0a access credentials. Both are
     * needed to sign requests.
     */
    void loginSuccess(String userId, String userName, String token, String secret);

    void loginError(String error);
}
