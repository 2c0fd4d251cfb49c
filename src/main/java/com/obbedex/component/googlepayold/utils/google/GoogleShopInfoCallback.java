/*
 * Receives product info as a JSON string, or an error code and message.
 */
package com.obbedex.component.googlepayold.utils.google;

/**
 * google平台获取商品信息的回调接口
 */
 
public interface GoogleShopInfoCallback {
    void onSuccess(String shopInfoJson);
    void onError(String errorCode, String errorMsg);
}
