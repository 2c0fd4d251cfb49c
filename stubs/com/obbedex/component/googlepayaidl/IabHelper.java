/*
 * Stand-in for the project's Google Play billing module (the shape of Google's Apache-2.0
 * "TrivialDrive" IabHelper), which talks to the Play store's billing service. No store is reached:
 * the Google account is kept in memory here and starts unpaid, so a purchase flow ends as the user
 * cancelling it, an inventory holds nothing and no product has a price. Only a test's own call
 * changes that: setPendingPurchase lets the next purchase of a SKU through, queuePurchase leaves a
 * bought, unconsumed purchase on the account, setSkuDetails lists a price, reset() empties it all.
 * A purchase flow answers as the store does, as an activity result (under the request code given
 * to launchPurchaseFlow) to the activity that launched it, which hands it to handleActivityResult.
 * A bought item stays owned until consumed, and buying an owned item answers 7. Purchase
 * signatures are not checked: no key pair exists for the app's public key.
 */
package com.obbedex.component.googlepayaidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obbedex.standin.ActivityResults;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    // The Google account: SKUs a test lets through, bought and unconsumed purchases, price list.
    private static final Set<String> sPaidSkus = new HashSet<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static final Map<String, String> sSkuDetails = new LinkedHashMap<>();
    private static int sOrders;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;
    private String mAsyncOperation;
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    /** Test-facing: the next purchase flow for this SKU is paid instead of cancelled. */
    public static void setPendingPurchase(String sku) {
        sPaidSkus.add(sku);
    }

    /** Test-facing: leaves a bought, unconsumed purchase on the account, as after an interrupted pay. */
    public static Purchase queuePurchase(Context context, String sku, String itemType, String developerPayload) {
        Purchase purchase = newPurchase(context.getPackageName(), sku, itemType, developerPayload);
        sOwned.put(sku, purchase);
        return purchase;
    }

    /** Test-facing: lists a product in the store, price as the store formats it (e.g. "US$0.99"). */
    public static void setSkuDetails(String sku, String itemType, String price, String currencyCode) {
        try {
            sSkuDetails.put(itemType + "/" + sku, new JSONObject().put("productId", sku).put("type", itemType)
                    .put("price", price).put("price_currency_code", currencyCode).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test-facing: back to an unpaid account with an empty store. */
    public static void reset() {
        sPaidSkus.clear();
        sOwned.clear();
        sSkuDetails.clear();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        mHandler.post(() -> {
            if (mDisposed) return;
            mSetupDone = true;
            if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        if (sOwned.containsKey(sku)) {
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Unable to buy item"), null);
            return;
        }
        logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingItemType = itemType;
        Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        if (sPaidSkus.remove(sku)) {
            Purchase purchase = newPurchase(mContext.getPackageName(), sku, itemType, extraData);
            sOwned.put(sku, purchase);
            resultCode = Activity.RESULT_OK;
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            data.putExtra(INAPP_PURCHASE_DATA, purchase.getOriginalJson());
            data.putExtra(INAPP_DATA_SIGNATURE, "");
        }
        ActivityResults.deliver(act, requestCode, resultCode, data);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        if (data == null) {
            finishPurchase(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        logDebug("Purchase result: resultCode " + resultCode + ", response " + response);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(mPurchasingItemType, data.getStringExtra(INAPP_PURCHASE_DATA)));
            } catch (JSONException | NullPointerException e) {
                finishPurchase(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            finishPurchase(new IabResult(response, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finishPurchase(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            finishPurchase(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory(new ArrayList<>(sOwned.values()));
        mHandler.post(() -> {
            flagEndAsync();
            if (!mDisposed && listener != null) {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        Purchase owned = sOwned.get(purchase.getSku());
        final IabResult result;
        if (!"inapp".equals(purchase.getItemType())) {
            result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        } else if (owned != null && owned.getToken().equals(purchase.getToken())) {
            sOwned.remove(purchase.getSku());
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
        }
        mHandler.post(() -> {
            flagEndAsync();
            if (!mDisposed && listener != null) listener.onConsumeFinished(purchase, result);
        });
    }

    /** The store's listing (SKU JSON) of each given SKU of this type that the store sells. */
    public List<String> getAllSkuDetailsList(Context context, String itemType, ArrayList<String> skus) {
        checkNotDisposed();
        checkSetupDone("getAllSkuDetailsList");
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            String json = sSkuDetails.get(itemType + "/" + sku);
            if (json != null) details.add(json);
        }
        return details;
    }

    public void flagEndAsync() {
        mAsyncOperation = null;
    }

    private void flagStartAsync(String operation) {
        if (mAsyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    private void finishPurchase(IabResult result, Purchase purchase) {
        if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, purchase);
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }

    private static Purchase newPurchase(String packageName, String sku, String itemType, String payload) {
        sOrders++;
        try {
            String json = new JSONObject().put("orderId", String.format("GPA.3300-0000-0000-%05d", sOrders))
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString()).toString();
            return new Purchase(itemType, json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
