/*
 * Stand-in for Twitter Kit's TwitterAuthToken (twitter-core): a user's OAuth token and secret.
 */
package com.twitter.sdk.android.core;

import java.io.Serializable;

public class TwitterAuthToken implements Serializable {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
