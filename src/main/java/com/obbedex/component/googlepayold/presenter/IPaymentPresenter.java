/*
 * Entry points the UI uses to start order creation and report a purchase for delivery.
 */
package com.obbedex.component.googlepayold.presenter;

import android.content.Context;

public interface IPaymentPresenter {
    public void sendProduct(Context context, String payData, String orderId, String type);
    public void createOrder(Context context);
}
