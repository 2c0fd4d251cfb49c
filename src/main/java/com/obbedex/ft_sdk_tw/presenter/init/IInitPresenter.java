package com.obbedex.ft_sdk_tw.presenter.init;

import android.content.Context;

/** Starts the SDK: collocation then init (initSDK or appCollocation), or the app version check. */
public interface IInitPresenter {
    void initSDK(Context context);

    void appCheck(Context context);

    /**
     * Must run before initSDK or appCheck, because it sets the service domain they post to.
     */
    void appCollocation(Context context);
}
