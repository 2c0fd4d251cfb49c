package com.obbedex.http.callback;

import okhttp3.Call;

/** A model's answer to its presenter, tagged with the request code and the URL it asked. */
public interface BaseResultCallbackListener {

    /**
     * requestCode and url let one listener tell apart the several requests it has made.
     */
    void onSuccess(Object result, int requestCode, String url);

    void onError(Call call, String errorCode, Exception e, int requestCode, String url);
}
