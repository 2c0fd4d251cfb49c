/*
 * Runs Google in-app billing through one shared instance. initGooglePay builds the presenter and
 * the IabHelper. pay asks the presenter for an order, and onSuccess opens the purchase flow. A
 * successful purchase goes to the server for delivery, and sendProductSuccess then consumes
 * "inapp" items or finishes subscriptions, reporting to the GooglePayCallBack. getUnCompleteOrder
 * runs a restore instead: it queries owned purchases, queues them in mConsumeDataQueue and
 * delivers them one at a time. The shared fields mPurchase, isSupplyBill and mSendProductCount
 * tell each callback which purchase and mode it serves, so initGooglePay must succeed before pay
 * or a restore.
 */
package com.obbedex.component.googlepayold.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.RechargeOrderDetail;
import com.jalvivel.foundation.utils.DialogUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.utils.queen.QueueLinked;
import com.obbedex.component.googlepayaidl.IabHelper;
import com.obbedex.component.googlepayaidl.IabResult;
import com.obbedex.component.googlepayaidl.Inventory;
import com.obbedex.component.googlepayaidl.Purchase;
import com.obbedex.component.googlepayold.app.tools.SDKTools;
import com.obbedex.component.googlepayold.config.GoogleSysConstants;
import com.obbedex.component.googlepayold.presenter.IPaymentPresenter;
import com.obbedex.component.googlepayold.presenter.impl.PaymentPresenterImpl;
import com.obbedex.component.googlepayold.ui.IGooglePayUtils;
import com.obbedex.component.googlepayold.utils.GoogleUtils;
import com.obbedex.component.googlepayold.utils.google.GooglePayCallBack;
import com.obbedex.ft_logger.LogProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayUtils implements IGooglePayUtils {

	private final static String TAG = "GooglePay";

	/** 重新发货协议最大重试次数 */
	private final int SEND_PRODUCT_RETRY_COUNT = 3;

	/**
	 * Read from AppInfoData only while it is empty, so a key set before initGooglePay is kept. If
	 * it is still empty, init returns before the presenter and helper exist.
	 */
	public String BASE64_PUBLIC_KEY = "";
	private IPaymentPresenter paymentPresenter = null;

	/**
	 * Created on the first getInstance call and reused afterwards. The public constructor can
	 * still make separate instances.
	 */
	private static GooglePayUtils googlePayUtils;

	/** 补单数据 */
	private QueueLinked mConsumeDataQueue;

	/** 当前发货的商品信息 */
	private Purchase mPurchase;

	/** IabHelper */
	private IabHelper mHelper;

	/**
	 * Set by getUnCompleteOrder and cleared by onSuccess. While it is set, a failed consume shows
	 * no toast.
	 */
	private boolean mIsUnComplete = false;

	/** activity */
	private Activity activity;

	/** 结果回调接口 */
	private GooglePayCallBack mGooglePayCallBack;

	/** 支付信息 */
	private String mPayInfo = "";

	/**
	 * Product type of the current order. onSuccess sets it to "inapp" when the presenter passes an
	 * empty type.
	 */
	private String mType;
	private static String GOOGLE_SP_FLAG = "google";

	/**
	 * True in restore mode, both initially and after getUnCompleteOrder, and false once a fresh
	 * purchase succeeds. It picks the analytics label, whether to move on to the next queued
	 * purchase, and what happens when retries run out.
	 */
	private boolean isSupplyBill = true;
	/**
	 * Delivery attempts made for the current purchase. It is reset to 0 before each queued
	 * purchase and each fresh purchase.
	 */
	private int mSendProductCount = 0;
	/**
	 * Holds the last "subs" purchase that the inventory query found.
	 */
	private Purchase mSubsPurchase;
	/**
	 * Result map from the last successful delivery. A "skuType" entry is added before it is passed
	 * to onPaySuccess.
	 */
	private Map<String,String> mSendProductSuccessResults; //发货成功返回的内容。

	public GooglePayUtils() {

	}

	// 获取单例
	public static synchronized GooglePayUtils getInstance() {
		if (googlePayUtils == null) {
			googlePayUtils = new GooglePayUtils();
		}
		return googlePayUtils;
	}

	/**
	 * 初始化google pay
	 */
	public void initGooglePay(Activity activity, GooglePayCallBack gpCallBack) {
		// The activity and callback are replaced on every call, but the presenter and helper are
		// built only once. A later call with a new activity leaves both bound to the first one.
		LogProxy.d(TAG, "init google pay");
		this.activity = activity;
		this.mGooglePayCallBack = gpCallBack;
		if (TextUtils.isEmpty(BASE64_PUBLIC_KEY)) {
			BASE64_PUBLIC_KEY = AppInfoData.getGooglePayKey();
		}
		LogProxy.d(TAG, "base64_public_key=" + BASE64_PUBLIC_KEY);
		if (TextUtils.isEmpty(BASE64_PUBLIC_KEY)) {
			LogProxy.e(TAG, "init google pay fail,invalid google pay key,cause by : key is null or key's length is 0");
			return;
		}

		if (paymentPresenter == null) {
			paymentPresenter = new PaymentPresenterImpl(activity, this);
		}
		try {
			// Setup runs asynchronously and its result is only logged. A failed setup still leaves
			// mHelper non-null, so pay and restore do not take their null-helper branches.
			if (mHelper == null) {
				mHelper = new IabHelper(activity, BASE64_PUBLIC_KEY);
				mHelper.enableDebugLogging(true);
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							// 初始化GooglePlay服务失败，可能是由于设备不支持Google服务或者异常导致初始化失败!
							LogProxy.e(TAG, "init fail,Problem setting up In-app Billing: " + result);
						} else {
							LogProxy.i(TAG, "int success");
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogProxy.e(TAG, "startSetup Exception:"+e.getMessage());
		}
	}

	/**
	 * 发送下一个 产品通知
	 */
	private void sendNextProductRequest() {
		// Dequeues one purchase and starts its delivery with a fresh retry count. With queue A, B:
		// the first call sends A. After A finishes, the consume or subscription path calls this
		// again for B. The third call finds front null and ends the restore by dismissing the
		// progress dialog.
		if (mConsumeDataQueue != null&&mConsumeDataQueue.front!=null) {
			mSendProductCount = 0;// 重置为0
			Purchase purchase = (Purchase) mConsumeDataQueue.dequeue();
			notifyServerToSendProductToThirdPart(purchase);
			AcquisitionTools.getInstance().collectRechargeBehavior(activity,
					"supplement", GoogleSysConstants.COLLECT_SUPPLY_SEND_PRODUCT, purchase.getOrderId()+","+purchase.getItemType());
		} else {
			DialogUtil.dismissProgressDialog();
		}
	}

	/** 通知第三方发货 */
	private void notifyServerToSendProductToThirdPart(Purchase purchase) {
		// Kept so sendProductRequestFailed can resend the same purchase and the success callbacks
		// know which purchase they belong to.
		this.mPurchase = purchase;
		LogProxy.d(TAG, "notifyServerToSendProductToThirdPart:send product count:" + mSendProductCount + ",isSupplyBill:" + isSupplyBill);
		LogProxy.d(TAG, "purchase info:" + purchase.toString());
		if (mSendProductCount < SEND_PRODUCT_RETRY_COUNT) {
			// The delivery body is built by hand from the purchase's order id, package, sku, time,
			// state and token, and every value is sent as a JSON string.
			String productJson = "{\"orderId\":\"" + purchase.getOrderId() + "\",\"packageName\":\"" + purchase.getPackageName() +
					"\",\"productId\":\"" + purchase.getSku() + "\",\"purchaseTime\":\"" + purchase.getPurchaseTime() +
					"\",\"purchaseState\":\"" + purchase.getPurchaseState() + "\",\"purchaseToken\":\"" + purchase.getToken() + "\"}";
			paymentPresenter.sendProduct(activity, productJson, purchase.getOrderId(), purchase.getItemType());
			// Incremented after each send. Each failure report comes back through this method, so
			// one failure uses up one attempt.
			mSendProductCount++;
		} else {
			// Retries are used up. A restore skips to the next queued purchase or ends. A fresh
			// purchase reports an error, and for a subscription it stores a true flag under the
			// order id, which makes the next inventory query queue it again.
			if (isSupplyBill) {
				if (mConsumeDataQueue != null) {
					if (mConsumeDataQueue.front == null) {
						DialogUtil.dismissProgressDialog();
					} else {
						sendNextProductRequest();
					}
				} else {
					DialogUtil.dismissProgressDialog();
				}
				LogProxy.d(TAG, "notifyServerToSendProductToThirdPart:send product failed!");
			} else {
				onError("send product failed!");
				if(purchase.getItemType().equals("subs")){
					GoogleUtils.setBooleanValue(activity,purchase.getOrderId(),true);
				}
			}
		}
	}

	/**
	 * 发货失败时重试发货
	 */
	public void sendProductRequestFailed(String errorCode, String url) {
		// Resends mPurchase through the retry gate above, then records a network error with code
		// "112", the order and the purchase id. If no delivery was ever started, it does nothing.
		LogProxy.d(TAG, "failed REQUEST_GOOGLE_PAY_CALLBACK ");

		if (null != mPurchase) {
			notifyServerToSendProductToThirdPart(mPurchase);
			RechargeOrderDetail order = SDKTools.getInstance().getRechargeOrderDetail();
			Map<String, String> ext = new HashMap<String, String>();
			ext.put("ext3", mPurchase != null ? mPurchase.getOrderId() + "," + mPurchase.getItemType() : "");
			AcquisitionTools.getInstance().collectNetWorkError(activity,
					url, "112",
					errorCode,
					order != null ? order.getAppOrderNumber() : "", ext);
		}

	}

	/**
	 * 获取谷歌支付未完成的订单
	 */
	public void getUnCompleteOrder(String channelUid) {
		// Switches to restore mode and posts the inventory query to the main looper. It does
		// nothing while the helper is null, which is before a successful init or after onDestroy.
		isSupplyBill = true;
		mIsUnComplete = true;

		if (null != mHandler && null != mHelper) {
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 拉起支付
	 */
	public void pay() {

		// Without a helper, the order is not created and the callback gets an error.
		if (null == mHelper) {
			LogProxy.i(TAG, "google pay fail:IabHelper is null");
			DialogUtil.dismissProgressDialog();
			if (null != mGooglePayCallBack) {
				mGooglePayCallBack.onPayError("IabHelper is null");
			}
			return;
		}
		// An exception while creating the order is only logged, and the callback is not told.
		try {
			createOrder();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "mHelper 执行异常");
		}

	}

	/** 收集补单信息 */
	private void collectSupply(Purchase purchase) {
		try {
			// The purchase is enqueued before encoding, so it stays queued even if encoding
			// throws. The queue must already exist, which the inventory listener guarantees before
			// calling this.
			mConsumeDataQueue.enqueue(purchase);
			String encodedPurchase = URLEncoder.encode(purchase.toString(), "UTF-8");
			LogProxy.d(TAG, "purchase jsonstr utf8:" + encodedPurchase);
			AcquisitionTools.getInstance().collectRechargeBehavior(activity, "supplement",
					GoogleSysConstants.COLLECT_SUPPLY_GET_PURCHASES_SUCCESS, purchase.getOrderId() + "," + purchase.getItemType());
			AcquisitionTools.getInstance()
					.collectNetWorkError(
							activity,
							purchase.getOrderId() + "," + purchase.getItemType(),
							"114", "", encodedPurchase);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public List<String> getSkuDetails(Context context,String itemType, ArrayList<String> skuLists){
		// Returns an empty list when there is no helper, otherwise whatever the helper returns for
		// the given type and skus.
		List<String> skuDetails=new ArrayList<String>();
		if(mHelper!=null){
			skuDetails = mHelper.getAllSkuDetailsList(
					context,itemType,skuLists);
		}
		return skuDetails;
	}

	/**
	 * 拉起创建订单的流程
	 */
	public void createOrder() {
		// Needs paymentPresenter, which exists only after initGooglePay found a key.
		paymentPresenter.createOrder(activity);
	}

	/**
	 * The hosting activity must forward its results here. The helper completes the purchase flow
	 * from them and then calls mPurchaseFinishedListener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogProxy.d(TAG, "onActivityResult:" + requestCode + "," + resultCode);
		if (null == mHelper)
			return;
		try {
			mHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			LogProxy.e(TAG, "onActivityResult google pay exception:" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * 销毁
	 */
	public void onDestroy() {
		try {
			// Clearing mHelper sends later pay, restore and purchase callbacks down their
			// null-helper branches, and lets a later initGooglePay build a new helper.
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("BJMEngine", "googlepay destroy exception");
		}
	}

	/**
	 * 查询 未发货的库存。
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Runs on the main thread. If starting the query throws, the dialog is dismissed and
			// the restore stops.
			try {
				// 初始化库存，查询库存对象
				Log.i(TAG, "get uncompleteorder start");
				mHelper.queryInventoryAsync(false, null, null,
						mGotInventoryListener);

			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "get uncompleteorder exception");
				DialogUtil.dismissProgressDialog();
			}
		};
	};

	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			try {
				// A failed query is reported with code "115" and the result's response and
				// message, and no restore happens.
				if (result.isFailure()) {
					LogProxy.i(TAG, "onQueryInventoryFinished failed : result = " + result.toString() +
							"&&code = " + result.getResponse());
					AcquisitionTools.getInstance().collectNetWorkError(activity,
							"google_pay_queryinventory_api", "115",
							String.valueOf(result.getResponse()), result.getMessage());
					DialogUtil.dismissProgressDialog();
					return;
				}
				LogProxy.i(TAG, "QueryInventoryFinishedListener search success");
				LogProxy.i(TAG, "QueryInventoryFinishedListener : inventory's size = " + inventory.getAllPurchases().size());
				List<Purchase> gPurchases = inventory.getAllPurchases();
				if (gPurchases != null) {
					try {
						LogProxy.i(TAG, "QueryInventoryFinishedListener : inventory's size = " + gPurchases.size());
						if (gPurchases.size() > 0) {
							// 将未发布的数据存入队列， 重新创建，否则二次查询不会被清空。
							mConsumeDataQueue = new QueueLinked();
							for (Purchase purchase : gPurchases) {
								String itemType = purchase.getItemType();
								LogProxy.d(TAG, "QueryInventoryFinishedListener purchase.getOriginalJson"+purchase.getOriginalJson());
								// Consumable purchases are always queued. A subscription is queued
								// only when an earlier delivery exhausted its retries and stored
								// the flag for its order id.
								if (itemType.equals("inapp")) { // 消耗型
									collectSupply(purchase);
								} else if (itemType.equals("subs")){// 包月
									mSubsPurchase=purchase;
									boolean deliveryFailed = GoogleUtils.getBooleanValue(activity,
											purchase.getOrderId(), false);
									if(deliveryFailed){
										collectSupply(purchase);
									}
								}
							}
							// Only the first purchase is sent here. Each later one starts from the
							// consume callback, the subscription's delivery or the retry-exhausted branch.
							sendNextProductRequest();
						} else {
							DialogUtil.dismissProgressDialog();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// In restore mode the next queued purchase starts before this result is checked, so
			// one failed consume does not stop the rest.
			if (isSupplyBill) {
				sendNextProductRequest();
			}
			try {
				if (result.isSuccess()) {
					if (!isSupplyBill) {
						AcquisitionTools.getInstance().collectRechargeBehavior(
								activity, "zhifu", GoogleSysConstants.COLLECT_PURCHASE_CONSUME_SUCCESS, purchase.getOrderId());
					} else {
						AcquisitionTools.getInstance().collectRechargeBehavior(
								activity, "supplement", GoogleSysConstants.COLLECT_SUPPLY_CONSUME_SUCCESS, purchase.getOrderId());
					}
					LogProxy.d(TAG, "ConsumeFinishedListener notify google success order id = " + purchase.getOrderId());
					if (!mIsUnComplete) {
						LogProxy.d(TAG, "Recharge Success!");
					}
					// The map was set by sendProductSuccess, which always runs before
					// consumeAsync.
					mSendProductSuccessResults.put("skuType", purchase.getItemType());
					LogProxy.d(TAG, "consume purchase success,"+mSendProductSuccessResults.toString());
					mGooglePayCallBack.onPaySuccess(purchase,mSendProductSuccessResults);

				} else {// 交易 完成失败， 未调用第三方
					LogProxy.e(TAG, "ConsumeFinishedListener notify google fail:"+result.getMessage());
					AcquisitionTools.getInstance().collectNetWorkError(activity,
							mPurchase != null ? mPurchase.getOrderId() : "", 
									"113", String.valueOf(result.getResponse()), result != null ? result.getMessage() : "");
					mGooglePayCallBack.onPayError(result != null ? result.getMessage() : "");

					if (!mIsUnComplete) { // 不是未获取到， 给 toast
						ToastUtil.showMessage(activity,
								"Recharge Failed!");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AcquisitionTools.getInstance().collectNetWorkError(activity, 
						mPurchase != null ? mPurchase.getOrderId() : "", 
						"113", "", e.getMessage());
				mGooglePayCallBack.onPayError(e.getMessage());

			} finally {
				// A fresh purchase always dismisses the dialog here. A restore dismisses it only
				// once the queue is empty or was never built.
				if (!isSupplyBill) {
					DialogUtil.dismissProgressDialog();
				} else {
					if (mConsumeDataQueue != null) {
						if (mConsumeDataQueue.front == null) {
							DialogUtil.dismissProgressDialog();
						}
					} else {
						DialogUtil.dismissProgressDialog();
					}
				}
			}

		}
	};

	/**
	 * 购买回调
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// Results that arrive after onDestroy are ignored.
			if (null == mHelper)
				return;

			LogProxy.d(TAG,  "purchase finished" + ",payInfo:" + mPayInfo);
			try {
				RechargeOrderDetail order = SDKTools.getInstance().getRechargeOrderDetail();
				if (result.isFailure()) {
					//- 1005 | 1 都表示用户主动取消购买
					if (-1005 == result.getResponse() | 1 == result.getResponse()) {
						Map<String, String> ext = new HashMap<String, String>();
						ext.put("ext3", order != null ? order.getAppOrderNumber() : "");
						AcquisitionTools.getInstance().collectNetWorkError(activity,
								mPayInfo + "," + mType, "111", String.valueOf(result.getResponse()),
								"cancel payment", ext);

						mGooglePayCallBack.onPayCancel();
						LogProxy.i(TAG, "payment error : user cancel the operation!");
					} else {
						LogProxy.i(TAG, "OnIabPurchaseFinishedListener : IabResult failed !");
						LogProxy.i(TAG, "OnIabPurchaseFinishedListener : IabResult.getMessage = " + result.getMessage());
						LogProxy.i(TAG, "OnIabPurchaseFinishedListene+r : IabResult.getResponse = " + result.getResponse());
						String appOutTradeNo = order != null ? order.getAppOrderNumber(): "";
						Map<String, String> ext = new HashMap<String, String>();
						ext.put("ext3", appOutTradeNo);
						AcquisitionTools.getInstance().collectNetWorkError(activity,
								mPayInfo + "," + mType, "116",
								String.valueOf(result.getResponse()), result.getMessage(), ext);
						mGooglePayCallBack.onPayError(result.getMessage());
						if (result.getResponse() == 2) {
							// 没网

							LogProxy.i(TAG, "wifi is not connected !");
						}

						// Per the existing note, the item is already owned. A restore runs so the
						// owned purchase is delivered and consumed.
						if (result.getResponse() == 7) {// 你已经拥有并仍未使用的商品。

							DialogUtil.showProgressDialog(activity);
							getUnCompleteOrder(""); // 补单
						}

					}
				} else {
					LogProxy.i(TAG, "mPurchaseFinishedListener Purchase successful  purchase order id = " + info.getOrderId() + ",sku=" + info.getSku());
					// Switches to fresh-purchase mode and resets the retry counter before the
					// first delivery attempt.
					isSupplyBill = false;
					mSendProductCount = 0;
					DialogUtil.showProgressDialog(activity);
					AcquisitionTools.getInstance().collectRechargeBehavior(activity, "zhifu",
							GoogleSysConstants.COLLECT_PURCHASE_SUCCESS, mPayInfo + "," + info.getOrderId() + "," + mType);
					notifyServerToSendProductToThirdPart(info); // 通知服务器发货

				}

			} catch (Exception e) {
				e.printStackTrace();
				mGooglePayCallBack.onPayError("pay exception");
				AcquisitionTools.getInstance().collectNetWorkError(activity,
						mPayInfo + "," + mType, "116", String.valueOf(result.getResponse()), e.getMessage());

			}

		}

		/**
		 * 校验交易唯一码
		 */
		private boolean verifyDeveloperPayload(Purchase p) {
			String payload = p.getDeveloperPayload();
			// True only when the purchase carries a payload equal to mPayInfo, the value onSuccess
			// passes as the last argument to launchPurchaseFlow.
			return payload != null && payload.equals(mPayInfo);
		}
	};

	/**
	 * 创建订单成功后拉起支付
	 */
	@Override
	public void onSuccess(String sku, String payinfo, String productType) {// 创建订单成功，
		// An empty payinfo does nothing, and the progress dialog stays shown.
		if (!"".equals(payinfo)) {
			mType=productType;
			if(TextUtils.isEmpty(mType)){
				mType="inapp";
			}
			AcquisitionTools.getInstance().collectRechargeBehavior(activity,
					"zhifu", GoogleSysConstants.COLLECT_PURCHASE_ORDER_CREATE_SUCCESS, payinfo+","+mType); // 收集2
			DialogUtil.dismissProgressDialog();
			this.mPayInfo = payinfo;
			// Clearing this makes a failed consume for this order show the "Recharge Failed!"
			// toast.
			this.mIsUnComplete = false;
			try {
				if (mHelper == null) {
					LogProxy.d(TAG, "mHelper is null!");
					return;
				}
				AcquisitionTools.getInstance().collectRechargeBehavior(activity,
						"zhifu", GoogleSysConstants.COLLECT_PURCHASE_START_PURCHASE_FLOW, mPayInfo+","+mType); // 收集3
				// The flow ends in onActivityResult, which must be forwarded for
				// mPurchaseFinishedListener to run.
				mHelper.launchPurchaseFlow(activity, sku, mType, null, 60606,
						mPurchaseFinishedListener, mPayInfo);
			} catch (Exception e) {
				e.printStackTrace();
				mHelper.flagEndAsync();
				LogProxy.e(TAG, "launchPurchaseFlow exception:"+e.getMessage());
			}
		}

	}

	@Override
	public void onError(String msg) {
		// Used by the presenter and by the retries-exhausted branch for fresh purchases. It hides
		// the dialog and shows msg as a toast.
		DialogUtil.dismissProgressDialog();
		ToastUtil.showMessage(activity, msg);
	}

	@Override
	public void sendProductSuccess(Map<String, String> result) {
		try {
			LogProxy.i(TAG, "callback success data:"+result.toString());
			// Stored for the consume listener, which adds "skuType" and passes the map to
			// onPaySuccess after consuming.
			mSendProductSuccessResults=result;
			if (!isSupplyBill) {
				AcquisitionTools.getInstance().collectRechargeBehavior(
						activity, "zhifu", GoogleSysConstants.COLLECT_PURCHASE_SEND_PRODUCT_SUCCESS, mPayInfo+","+mPurchase.getOrderId()+","+mPurchase.getItemType());
			} else {
				AcquisitionTools.getInstance().collectRechargeBehavior(
						activity, "supplement", GoogleSysConstants.COLLECT_SUPPLY_SEND_PRODUCT_SUCCESS, mPurchase.getOrderId()+","+mPurchase.getItemType());
			}

			String itemType=mPurchase.getItemType();
			// Only "inapp" items are consumed. The next restore step and the success callback then
			// run from mConsumeFinishedListener. Subscriptions are never consumed, so they finish
			// here and the restore goes on to the next queued purchase.
			if(itemType.equals("inapp")){ //消耗型商品需要消耗
				
				mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
			}
			else{
				DialogUtil.dismissProgressDialog();
				// Clears the failed-delivery flag, so later inventory queries no longer queue this
				// subscription again.
				GoogleUtils.deleteBooleanValue(activity, mPurchase.getOrderId());
				mSendProductSuccessResults.put("skuType", itemType);
				mGooglePayCallBack.onPaySuccess(mPurchase,mSendProductSuccessResults);
				if (isSupplyBill) {
					sendNextProductRequest();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.dismissProgressDialog();
			mGooglePayCallBack.onPayError(e.getMessage());
		}

	}
}
