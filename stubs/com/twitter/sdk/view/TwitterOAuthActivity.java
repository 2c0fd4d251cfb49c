/*
 * Stand-in for the project's Twitter OAuth screen (com.twitter.sdk.view), started for a result to sign
 * in to Twitter. No Twitter server is reached: the account that signs in is the one a test sets with
 * setSignedInAccount, and with none set the screen closes as cancelled. It answers as TwitterLoginUtil
 * reads it: on success RESULT_OK with extra "token" (a twitter4j AccessToken made from the
 * access-token reply, as twitter4j makes it) and no "result"; otherwise RESULT_CANCELED with extra
 * "result" = TwitterOAuthView.Result.CANCELLATION.
 */
package com.twitter.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Constructor;

import twitter4j.auth.AccessToken;

public class TwitterOAuthActivity extends Activity {
    private static String sAccessTokenReply;

    /** Test-facing: the Twitter account that signs in; a null token clears it. */
    public static void setSignedInAccount(long userId, String screenName, String token, String tokenSecret) {
        sAccessTokenReply = token == null ? null : "oauth_token=" + token + "&oauth_token_secret=" + tokenSecret
                + "&user_id=" + userId + "&screen_name=" + screenName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (sAccessTokenReply == null) {
            setResult(RESULT_CANCELED, result.putExtra("result", TwitterOAuthView.Result.CANCELLATION));
        } else {
            setResult(RESULT_OK, result.putExtra("token", accessToken(sAccessTokenReply)));
        }
        finish();
    }

    // twitter4j reads an AccessToken from the reply text through this package-private constructor.
    private static AccessToken accessToken(String reply) {
        try {
            Constructor<AccessToken> fromReply = AccessToken.class.getDeclaredConstructor(String.class);
            fromReply.setAccessible(true);
            return fromReply.newInstance(reply);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
