/*
 * Receives a payment's outcome: success with the purchase and an order map, an error message, or
 * cancellation.
 */
package com.obbedex.component.googlepayold.utils.google;

import com.obbedex.component.googlepayaidl.Purchase;

import java.util.Map;

public interface GooglePayCallBack {
    void onPaySuccess(Purchase purchase,Map<String,String> orderMap);

    void onPayError(String errorMsg);

    void onPayCancel();

}
