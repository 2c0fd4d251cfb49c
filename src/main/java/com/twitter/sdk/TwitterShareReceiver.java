package com.twitter.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Twitter Kit's composer reports a tweet by broadcast (declared in the manifest): the outcome goes
 * to the listener that TwitterLoginUtil.share stored.
 */
public class TwitterShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Read again at every broadcast, so the outcome goes to the listener of the latest share.
        ShareCallBackListener listener = TwitterLoginUtil.getInstance().getShareCallBackListener();
        // With no stored listener the broadcast is ignored.
        if (listener == null) {
            return;
        }
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            listener.shareSuccess();
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            listener.shareError();
        } else {
            listener.shareCancel();
        }
    }
}
