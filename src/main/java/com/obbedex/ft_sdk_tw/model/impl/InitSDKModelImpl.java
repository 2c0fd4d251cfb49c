package com.obbedex.ft_sdk_tw.model.impl;

import android.content.Context;

import com.jalvivel.foundation.utils.FirstDomainUtil;
import com.obbedex.ft_sdk_tw.api.BaseApi;
import com.obbedex.ft_sdk_tw.app.tools.ParamsTools;
import com.obbedex.ft_sdk_tw.model.IInitSDKModel;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.config.HttpMethod;

import java.util.HashMap;

/**
 * The start requests: the collocation config from the next URL of the FirstDomainUtil queue (a
 * GET), then init and app check posted to the service domain that config names.
 */
public class InitSDKModelImpl implements IInitSDKModel {

    @Override
    public void getAppCollocation(Context context, BaseResultCallbackListener listener) {
        // A GET with no parameters to a URL FirstDomainUtil supplies whole. It cannot use the
        // service domain, which is known only after this reply.
        AccountModelImpl.send(HttpMethod.GET, FirstDomainUtil.getInstance().getNextCollocationUrl(),
                new HashMap<String, String>(), 37, listener);
    }

    @Override
    public void initSDK(Context context, BaseResultCallbackListener listener) {
        // Call only after the collocation reply has set the service domain, because the URL is
        // that domain plus BaseApi.INIT.
        AccountModelImpl.post(context, BaseApi.INIT, ParamsTools.getInstance().getFoundationParamsMap(context), 1, listener);
    }

    @Override
    public void appCheck(Context context, BaseResultCallbackListener listener) {
        // Goes to the same domain as initSDK, with the same base parameters and no others.
        AccountModelImpl.post(context, BaseApi.APPCHECK, ParamsTools.getInstance().getFoundationParamsMap(context), 2, listener);
    }
}
