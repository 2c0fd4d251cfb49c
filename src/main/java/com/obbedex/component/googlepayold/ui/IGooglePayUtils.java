/*
 * Callbacks the presenter uses to hand order pay data, errors and delivery results to the UI side.
 */
package com.obbedex.component.googlepayold.ui;

import java.util.Map;

public interface IGooglePayUtils {
    public void onSuccess(String productid, String payInfo, String type);
    public void onError(String msg);
    public void sendProductSuccess(Map<String, String> map);
}
