package com.dratetor.ServerInteraction;

/** ServerInteraction's answer to its caller, on the request's own thread. */
public interface ResultCallback {

    /**
     * Runs on the request's thread, so UI work has to be posted.
     */
    void onResponse(CallbackResult result);

    void onError(Exception e);
}
