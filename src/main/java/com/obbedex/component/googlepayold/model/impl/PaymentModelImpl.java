/*
 * Sends the payment HTTP POSTs to the SDK service domain and passes each outcome to the given
 * listener, tagged with a request code (78 for order creation, 79 for product delivery) and the
 * URL, so one listener can tell the calls apart. Request parameters come from SDKParamsTools. The
 * endpoint path depends on the app channel: one channel gets other paths and, for orders, an extra
 * currency parameter. Failures with no HTTP response are reported with code "001", HTTP failures
 * with their status code.
 */
package com.obbedex.component.googlepayold.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.DialogUtil;
import com.obbedex.component.googlepayold.app.tools.SDKParamsTools;
import com.obbedex.component.googlepayold.model.IPaymentModel;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import okhttp3.Call;
import okhttp3.Response;

import java.util.Map;

public class PaymentModelImpl implements IPaymentModel {

    private static final String TAG = "PaymentModelImpl";

    // request code 79: send product
    @Override
    public void sendProduct(Context context, final BaseResultCallbackListener baseResultCallbackListener, String payData,String type) {
        // payData goes to the params builder; "type" is put afterwards, so it replaces any "type"
        // entry the builder added.
        Map<String, String> params = SDKParamsTools.getInstance().getPaymentParams(context,payData);
        String channel = AppInfoData.getChannel();
        params.put("type",type);
        String urlPath = "/gf/pay/googleplay/callback.do";
        // A null or empty channel keeps the default path; only an exact match with this one
        // channel switches it.
        if (!TextUtils.isEmpty(channel) && channel.equals("kr_googleplaynn")){
            urlPath = "/gf/pay/sdk/googleplay/callback.do";
        }
        // This copy of the URL is what the listener receives for reporting; the request itself
        // builds the same string again from the same parts.
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + urlPath;
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, BaseDomainUtility.getInstance().getServiceSDKDomain(context)+urlPath, params,new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // "001" marks a failure that produced no HTTP response.
                    baseResultCallbackListener.onError(call, "001", e, 79,url);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // The status code is passed as text, for example a 500 reply reaches the
                    // listener as "500".
                    baseResultCallbackListener.onError(call, String.valueOf(response.code()), e, 79,url);
                }

                @Override
                public void onResponse(String response) {
                    baseResultCallbackListener.onSuccess(response, 79,url);
                }
            });
        } catch (Exception e) {
            // Exceptions raised while starting the request are only logged; neither listener
            // method is called.
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
        }
    }

    // request code 78: create order
    @Override
    public void createOrder(Context context, final BaseResultCallbackListener baseResultCallbackListener) {
        // Order creation uses the builder overload without payData.
        Map<String, String> params = SDKParamsTools.getInstance().getPaymentParams(context);
        String channel = AppInfoData.getChannel();
        String urlPath = "/gf/pay/sdk/mobileorder.do";
        if (!TextUtils.isEmpty(channel) && channel.equals("kr_googleplaynn")){
            urlPath = "/gf/pay/sdk/order.do";
            // For this channel the order also carries paycurrency "K".
            params.put("paycurrency","K");
        }
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + urlPath;
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url, params,new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    baseResultCallbackListener.onError(call,"001",e, 78,url);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    baseResultCallbackListener.onError(call,String.valueOf(response.code()),e, 78,url);
                }

                @Override
                public void onResponse(String response) {
                    baseResultCallbackListener.onSuccess(response, 78,url);
                    LogProxy.i(TAG, response.toString());
                }
            });
        } catch (Exception e) {
            // Unlike sendProduct, a failure to start the request here also dismisses the progress
            // dialog, since no callback will follow.
            DialogUtil.dismissProgressDialog();
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
        }
    }
}
