package com.obbedex.accountsdk.model.impl;

import android.content.Context;

import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.accountsdk.model.IAccountModel;
import com.obbedex.accountsdk.utils.ParamsTools;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Asks the server for the signed-in account's info (bound email, Facebook binding). The answer
 * goes to the listener tagged with request code 16 and the URL; "001" marks a failure with no
 * HTTP reply, otherwise the HTTP status is the error code.
 */
public class AccountModelImpl implements IAccountModel {

    private final String TAG = AccountModelImpl.class.getSimpleName();

    public AccountModelImpl() {
    }

    @Override
    public void getAccountInfo(Context context, final BaseResultCallbackListener callbackListener) {
        // The request code lets a listener that serves several requests recognise this answer.
        final int requestCode = 16;
        Map<String, String> map = ParamsTools.getInstance().getFoundationParamsMap(context);
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + "/gf/pp/sdk/info.do";
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // "001" cannot be an HTTP status, so a failure with no reply stays distinct
                    // from a reply with a status.
                    callbackListener.onError(call, "001", e, requestCode, url);
                }

                @Override
                public void onResponse(String response) {
                    callbackListener.onSuccess(response, requestCode, url);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // The HTTP status as text, for example "500".
                    callbackListener.onError(call, String.valueOf(response.code()), e, requestCode, url);
                }
            });
        } catch (Exception e) {
            // A failure to start the request is only logged, and callbackListener gets no call for
            // it.
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
        }
    }
}
