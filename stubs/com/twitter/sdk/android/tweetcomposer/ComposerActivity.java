/*
 * Stand-in for Twitter Kit's tweet composer (tweet-composer: ComposerActivity and the upload service
 * behind it). No Twitter server is reached: the composer posts the tweet at once for the session it
 * was built with (a session exists only after a Twitter sign-in a test allowed) and reports the
 * outcome as Twitter Kit does, by a broadcast to the app's own package: action
 * "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS" with long extra "EXTRA_TWEET_ID", or,
 * when the image cannot be read, "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE" with extra
 * "EXTRA_RETRY_INTENT" (the composer intent).
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;

public class ComposerActivity extends Activity {
    static final String EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    private static long sTweets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri image = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        Intent outcome;
        if (image == null || new File(image.getPath()).canRead()) {
            // Tweet ids here count up from 1 in each process, whereas Twitter assigns its own.
            outcome = new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", ++sTweets);
        } else {
            outcome = new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE").putExtra("EXTRA_RETRY_INTENT", getIntent());
        }
        sendBroadcast(outcome.setPackage(getPackageName()));
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthToken token;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null || session.getAuthToken() == null) {
                throw new IllegalArgumentException("TwitterSession and its token must not be null");
            }
            this.token = session.getAuthToken();
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            if (token == null) throw new IllegalStateException("Must set a TwitterSession");
            return new Intent(context, ComposerActivity.class).putExtra(EXTRA_USER_TOKEN, token).putExtra(EXTRA_IMAGE_URI, imageUri);
        }
    }
}
