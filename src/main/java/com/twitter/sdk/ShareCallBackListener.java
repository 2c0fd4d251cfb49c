package com.twitter.sdk;

/** The outcome of a Twitter share started through TwitterLoginUtil. */
public interface ShareCallBackListener {
    void shareSuccess();

    void shareError();

    /**
     * Also called for any composer broadcast that is neither a success nor a failure.
     */
    void shareCancel();
}
