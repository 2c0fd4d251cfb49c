/*
 * Serves as the game-facing entry point for Google Play purchases, delegating the billing work to
 * a shared GooglePayUtils instance. initGoolePay must run first: it stores the activity later used
 * for SKU lookups and starts a reachability probe whose outcome, kept in AppInfoData, gates
 * shop-info queries. rechargeProduct packs the order into a RechargeOrderDetail held by the
 * SDKTools singleton and only then starts payment, because SDKParamsTools reads the order from
 * there. onActivityResult and onDestroy forward lifecycle events, while queryUnCompleteOrder and
 * querySubsInfo both ask for pending purchases.
 */
package com.obbedex.component.googlepayold.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.RechargeOrderDetail;
import com.jalvivel.foundation.utils.CurrencyUtils;
import com.jalvivel.foundation.utils.DialogUtil;
import com.obbedex.component.googlepayaidl.SkuDetails;
import com.obbedex.component.googlepayold.app.tools.SDKTools;
import com.obbedex.component.googlepayold.config.GoogleSysConstants;
import com.obbedex.component.googlepayold.ui.impl.GooglePayUtils;
import com.obbedex.component.googlepayold.utils.google.GooglePayCallBack;
import com.obbedex.component.googlepayold.utils.google.GoogleShopInfoCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.obbedex.http.utils.OkHttpUtils;
import okhttp3.Call;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * GP支付 SDK 接入层
 */
public class GooglePaySDK {

    private final static String TAG = GooglePaySDK.class.getSimpleName();

    /**
     * Lazily created by the synchronized getInstance, so every caller shares one instance and with
     * it one stored activity and one shop-info callback.
     */
    private static GooglePaySDK paymentSdk;

    /**
     * Replaced on every shop-info query, so when queries overlap the latest caller's callback is
     * the one that receives results.
     */
    public GoogleShopInfoCallback mGoogleShopInfoCallback;

    private GooglePayUtils googlePay = GooglePayUtils.getInstance();

    /**
     * Set only by initGoolePay and used as the context for SKU detail lookups; it stays null until
     * init has run.
     */
    private Activity mActivity;

    /**
     * 单例模式
     */
    public static synchronized GooglePaySDK getInstance() {
        if (paymentSdk == null) {
            paymentSdk = new GooglePaySDK();
        }
        return paymentSdk;
    }

    /**
     * 初始化GooglePay
     *
     * @param context
     * @param googlePayCallBack
     */
    public void initGoolePay(Activity context, GooglePayCallBack googlePayCallBack) {
        this.mActivity = context;
        googlePay.initGooglePay(context, googlePayCallBack);
        LogProxy.d(TAG, "init google pay");
        try {
            // The connect timeout is lowered to 3000 for the probe alone; success, error and a
            // thrown exception each restore it to 10000 so later requests use the normal value.
            OkHttpUtils.getInstance().setConnectTimeout(3000);
            HttpUtility.getInstance().execute(HttpMethod.GET, "https://www.google.com", new HashMap<String, String>(),
                    new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogProxy.d(TAG, "response: google.com connect" + response);
                            // Shop-info queries check this flag, so until the probe answers they
                            // see whatever AppInfoData held before.
                            AppInfoData.setIsConnectGoogle(true);
                            OkHttpUtils.getInstance().setConnectTimeout(10000);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            LogProxy.d(TAG, "exception:google.com disconnect" + e.getMessage());
                            AppInfoData.setIsConnectGoogle(false);
                            OkHttpUtils.getInstance().setConnectTimeout(10000);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            OkHttpUtils.getInstance().setConnectTimeout(10000);
        }
    }

    public void rechargeProduct(Activity activity, BigDecimal cash,
                                int amount, String productId, String productName,
                                String orderId, String serverId, String userId,
                                String ext, String sendUrl, String channel,
                                String mobile) {
        DialogUtil.showProgressDialog(activity);

        LogProxy.d(TAG, "cash = " + cash + "amount = " + amount +
                "productId = " + productId + "productName = " + productName +
                "orderId = " + orderId + "serverId = " + serverId +
                "userId = " + userId + "ext = " + ext +
                "sendUrl = " + sendUrl + "channel = " + channel +
                "mobile = " + mobile);
        // Only the exact channel kr_googleplaynn yields order type "2"; a null, empty or any other
        // channel yields "1".
        String orderType = !TextUtils.isEmpty(channel) && channel.equals("kr_googleplaynn") ? "2" : "1";
        // cash is passed for two of the amount arguments, so the order carries the same value in
        // both.
        RechargeOrderDetail rechargeOrderDetail = new RechargeOrderDetail(orderId, cash, cash, amount,
                userId, ext, sendUrl, channel, serverId, productId, orderType, mobile, GoogleSysConstants.PAYMENT_GOOGLE_TYPE, productName);
        // The order must be stored before pay() starts, because getPaymentParams in SDKParamsTools
        // reads it from SDKTools rather than receiving it as an argument.
        SDKTools.getInstance().setRechargeOrderDetail(rechargeOrderDetail);
        GooglePayUtils.getInstance().pay();
    }

    /**
     * 销毁时调用的方法
     */
    public void onDestroy() {
        LogProxy.d(TAG, "onDestroy() pay");
        googlePay.onDestroy();
    }

    /**
     * onActivityResult时调用的方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogProxy.d(TAG, "onActivityResult(int requestCode, int resultCode, Intent data)");
        // 支付请求的 requestCode
        if (requestCode == 60606) {
            LogProxy.d(TAG, "onActivityResult pay");
            googlePay.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置是否为开发模式
     *
     * @param isDebug
     */
    public void setDebugModel(boolean isDebug) {
        LogProxy.setDebugMode(isDebug);
    }

    /**
     * 查询所有已购买而未核销的订单
     */
    public void queryUnCompleteOrder() {
        LogProxy.d(TAG, "queryUnCompleteOrder");
        // querySubsInfo makes the identical call, so the two methods currently behave alike.
        googlePay.getUnCompleteOrder("");
    }

    /**
     * Results arrive through the callback, keyed by SKU, as
     * {"shopItems":{sku:{currency,symbol,priceStr,price}}}. An empty list, a null result or no
     * results all report "sku is empty"; an exception reports its message.
     */
    public void queryGoogleShopInfoBySkuList(String[] skuIds, String type, GoogleShopInfoCallback googleShopInfoCallback) {
        try {
            LogProxy.d(TAG, "queryGoogleShopInfoBySku, type:" + type);
            mGoogleShopInfoCallback = googleShopInfoCallback;
            // A null callback makes this call throw; the catch below then finds the field null and
            // reports nothing to anyone.
            if (skuIds == null || skuIds.length == 0) {
                mGoogleShopInfoCallback.onError("", "sku is empty");
                return;
            }
            // The flag comes from the probe started in initGoolePay, so when Google is unreachable
            // the query fails fast without touching billing.
            if (!AppInfoData.isConnectGoogle()) {
                LogProxy.d(TAG, "current devices is not connect google");
                mGoogleShopInfoCallback.onError("", "not connect google");
                return;
            }

            // The array is copied into an ArrayList because getSkuDetails takes a list; order and
            // duplicates are kept as given.
            ArrayList<String> moreSkuList = new ArrayList<>();
            for (int i = 0; i < skuIds.length; i++) {
                moreSkuList.add(skuIds[i]);
            }
            // Relies on the activity stored by initGoolePay.
            List<String> skuDetailsJsonStringList
                    = googlePay.getSkuDetails(mActivity, type, moreSkuList);
            LogProxy.d(TAG, "sku list:" + skuDetailsJsonStringList);
            if (skuDetailsJsonStringList == null) {
                mGoogleShopInfoCallback.onError("", "sku is empty");
            } else if (skuDetailsJsonStringList.size() > 0) {
                JSONObject shopItemJsonObject = new JSONObject();
                // Each result is keyed by its SKU, so duplicate SKUs leave only the last entry;
                // for a price string such as "$0.99", priceStr keeps that text while price holds
                // whatever CurrencyUtils extracts from it.
                for (String skuDetailsJsonString : skuDetailsJsonStringList) {
                    SkuDetails skuDetails = new SkuDetails(skuDetailsJsonString);

                    JSONObject skuJsonObject = new JSONObject();
                    skuJsonObject.put("currency", skuDetails.getPriceCurrencyCode());
                    skuJsonObject.put("symbol", CurrencyUtils.getCurrencySymbol(skuDetails.getPriceCurrencyCode()));
                    skuJsonObject.put("priceStr", skuDetails.getPrice());
                    skuJsonObject.put("price", CurrencyUtils.getPriceFromPriceStr(skuDetails.getPrice()));
                    shopItemJsonObject.put(skuDetails.getSku(), skuJsonObject);
                }

                JSONObject shopInfoJsonObject = new JSONObject();
                shopInfoJsonObject.put("shopItems", shopItemJsonObject);
                String shopInfoJson = JSON.toJSONString(shopInfoJsonObject);

                LogProxy.d(TAG, "back to game sku list:" + shopInfoJson);
                mGoogleShopInfoCallback.onSuccess(shopInfoJson);
            } else {
                mGoogleShopInfoCallback.onError("", "sku is empty");
            }
        } catch (Exception e) {
            // Any failure while parsing a single SKU entry lands here, so one bad entry fails the
            // whole query and no partial result is sent.
            e.printStackTrace();
            if (mGoogleShopInfoCallback != null) {
                mGoogleShopInfoCallback.onError("", e.getMessage());
            }
        }
    }

    /**
     * Sends the same pending-purchase query as queryUnCompleteOrder.
     */
    public void querySubsInfo() {
        googlePay.getUnCompleteOrder("");
    }
}
