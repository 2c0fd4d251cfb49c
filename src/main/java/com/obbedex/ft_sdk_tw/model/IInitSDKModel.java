package com.obbedex.ft_sdk_tw.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

/** The SDK's start requests: collocation config (flag 37), app init (1) and app check (2). */
public interface IInitSDKModel {
    /**
     * Must succeed first, because initSDK and appCheck post to the service domain this config
     * names.
     */
    void getAppCollocation(Context context, BaseResultCallbackListener listener);

    void initSDK(Context context, BaseResultCallbackListener listener);

    void appCheck(Context context, BaseResultCallbackListener listener);
}
