/*
 * Sends the two email-binding requests for an account as POST calls and hands every outcome to the
 * caller's BaseResultCallbackListener. Each method starts from the shared foundation parameter map
 * for the context, adds its own fields, and posts to a path under the service SDK domain. Results
 * come back tagged with a fixed request code (71 for asking for a verification code, 45 for
 * binding with that code) plus the URL, so one listener can tell the two apart.
 */
package com.obbedex.bindemailsdk.model.impl;

import android.content.Context;

import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.bindemailsdk.model.IAccountModel;
import com.obbedex.accountsdk.utils.ParamsTools;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import okhttp3.Call;
import okhttp3.Response;

import java.util.Map;

public class AccountModelImpl implements IAccountModel {

    private final String TAG = AccountModelImpl.class.getSimpleName();

    public AccountModelImpl() {
    }

    @Override
    public void accountBindEmail(final Context context, String verifyCode, String email, String pwd, final BaseResultCallbackListener callbackListener) {
        // Request code 45 is returned with every result of this call, whether it succeeds or
        // fails.
        final int requestCode = 45;
        Map<String, String> map = ParamsTools.getInstance().getFoundationParamsMap(context);
        map.put("email", email);
        map.put("verifyCode", verifyCode);
        // An empty password leaves the pwd key out of the request, which is how a bind without
        // setting a password is sent.
        if (!"".equals(pwd)) {
            map.put("pwd", pwd);
        }
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + "/gf/pp/sdk/emailBind.do";
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    callbackListener.onError(call, "001", e, requestCode, url);
                }

                @Override
                public void onResponse(String response) {
                    callbackListener.onSuccess(response, requestCode, url);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // HTTP failures report the response status as the error code, e.g. status 500
                    // becomes "500"; the transport error above uses "001" instead.
                    callbackListener.onError(call, String.valueOf(response.code()), e, requestCode, url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
            // If execute throws before the request runs, the listener still gets exactly one
            // error, with no Call and code "001".
            callbackListener.onError(null, "001", e, requestCode, url);
        }
    }

    @Override
    public void confirmAccountBindEmailVerifyCode(final Context context, String email, final BaseResultCallbackListener callbackListener) {
        // Request code 71 marks results of the verification-code request, so a shared listener can
        // separate them from bind results.
        final int requestCode = 71;
        Map<String, String> map = ParamsTools.getInstance().getFoundationParamsMap(context);
        map.put("email", email);
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + "/gf/pp/sdk/emailBindKey.do";
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    callbackListener.onError(call, "001", e, requestCode, url);
                }

                @Override
                public void onResponse(String response) {
                    callbackListener.onSuccess(response, requestCode, url);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    callbackListener.onError(call, String.valueOf(response.code()), e, requestCode, url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
            callbackListener.onError(null, "001", e, requestCode, url);
        }
    }
}
