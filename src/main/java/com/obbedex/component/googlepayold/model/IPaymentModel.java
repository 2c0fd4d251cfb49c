/*
 * Network side of the payment flow: create an order, then report a purchase for delivery, each
 * answering through a callback listener.
 */
package com.obbedex.component.googlepayold.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

public interface IPaymentModel {
    public void sendProduct(Context context, BaseResultCallbackListener baseResultCallbackListener, String payData, String type);
    public void createOrder(Context context, BaseResultCallbackListener baseResultCallbackListener);
}
