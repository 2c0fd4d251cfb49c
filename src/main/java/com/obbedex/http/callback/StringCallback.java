package com.obbedex.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The answer to one HttpUtility request, delivered on the main thread: the body of a 2xx reply,
 * a failure with no reply, or a reply with another status (which by default counts as a failure).
 */
public abstract class StringCallback {

    public abstract void onResponse(String response);

    public abstract void onError(Call call, Exception e);

    /**
     * Override this to see a non-2xx reply itself. By default the reply is dropped and the answer
     * is passed on as a plain failure.
     */
    public void onError(Call call, Response response, Exception e) {
        onError(call, e);
    }
}
