package com.dratetor.ServerInteraction;

/** HttpWrapper's answer: the reply text (or saved file path), or what went wrong. */
public interface HttpResultCallback {

    void onException(Exception e);

    /**
     * For a download, result is the saved file's path, not the body.
     */
    void onResponse(String result);
}
