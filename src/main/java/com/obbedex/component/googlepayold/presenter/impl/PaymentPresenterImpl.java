/*
 * Links the UI helper to the HTTP model: it starts order creation and product delivery through
 * PaymentModelImpl, registering itself as the listener, then parses each JSON reply as a
 * BackResultBean and routes it by request code. A good order (code 0 with a non-empty payInfo)
 * hands productId, payInfo and type to the injected IGooglePayUtils; a failed order reports the
 * message there and records a network-error event with code "110". Delivery results go to
 * sendProductSuccess, or on failure to the GooglePayUtils singleton's sendProductRequestFailed
 * rather than the injected instance.
 */
package com.obbedex.component.googlepayold.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zaltador.collect.tools.AcquisitionTools;
import com.obbedex.component.googlepayold.app.tools.SDKTools;
import com.obbedex.component.googlepayold.model.IPaymentModel;
import com.obbedex.component.googlepayold.model.impl.PaymentModelImpl;
import com.obbedex.component.googlepayold.presenter.IPaymentPresenter;
import com.obbedex.component.googlepayold.ui.IGooglePayUtils;
import com.obbedex.component.googlepayold.ui.impl.GooglePayUtils;
import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.BaseResultCallbackListener;
import okhttp3.Call;

import java.util.HashMap;
import java.util.Map;

public class PaymentPresenterImpl implements IPaymentPresenter, BaseResultCallbackListener {

    private static final String TAG = "PaymentPresenterImpl";
    private IPaymentModel paymentModel;
    private IGooglePayUtils googlePayUtils;
    /**
     * Context kept from construction and used when recording error events in the callbacks, not
     * the context passed to each call.
     */
    private Context context;
    private String subsId;

    public PaymentPresenterImpl(Context context, IGooglePayUtils googlePayUtils) {
        this.context = context;
        this.googlePayUtils = googlePayUtils;
        paymentModel = new PaymentModelImpl();
    }

    @Override
    public void sendProduct(final Context context, String payData, String orderId,String type) {
        // orderId is not passed on; only payData and type reach the server.
        paymentModel.sendProduct(context, this, payData,type);
    }

    @Override
    public void createOrder(final Context context) {
        paymentModel.createOrder(context, this);
    }

    // request codes: 78 = create order, 79 = send product
    @Override
    public void onSuccess(Object response, int requestCode, String url) {
        LogProxy.d(TAG, "onSuccess:" + response);
        try {
            // The response is cast to String; a non-string response or bad JSON throws and is
            // handled by the catch below.
            final BackResultBean result = JSON.parseObject((String) response, BackResultBean.class);
            switch (requestCode) {
                case 78:
                    if (result.getCode() == 0) {
                        // obj is parsed anew for each key; a missing payInfo or productId makes
                        // toString throw, which the catch turns into an error.
                        String payInfo = JSON.parseObject(result.getObj(), Map.class).get("payInfo").toString();
                        String productid = JSON.parseObject(result.getObj(), Map.class).get("productId").toString();
                        // type is optional: if absent it becomes "".
                        Object typeObj = JSON.parseObject(result.getObj(), Map.class).get("type");
                        String type = "";
                        if (typeObj == null){
                            type = "";
                        }else {
                            type = typeObj.toString();
                        }
                        LogProxy.i(TAG, "payInfo = " + payInfo + "; productId = " + productid + ",type =" + type);
                        // An empty payInfo counts as failure even though the server code was 0.
                        if(!TextUtils.isEmpty(payInfo)){
                            googlePayUtils.onSuccess(productid, payInfo, type);
                        }else{
                            googlePayUtils.onError(result.getMsg());
                            Map<String, String> extMap = new HashMap<String, String>();
                            // ext3 carries the app order number of the current recharge order, so
                            // the event can be matched to that order.
                            extMap.put("ext3", SDKTools.getInstance().getRechargeOrderDetail().getAppOrderNumber());
                            AcquisitionTools.getInstance().collectNetWorkError( context, url, "110", String.valueOf(result.getCode()), "payinfo is null", extMap);
                        }
                    } else {
                        googlePayUtils.onError(result.getMsg());
                        Map<String, String> extMap = new HashMap<String, String>();
                        extMap.put("ext3", SDKTools.getInstance().getRechargeOrderDetail().getAppOrderNumber());
                        AcquisitionTools.getInstance().collectNetWorkError( context, url, "110", String.valueOf(result.getCode()), result.getMsg(), extMap);
                    }
                    break;
                case 79:
                    if (result.getCode() == 0) {
                        // The obj payload is parsed into a map and passed on whole.
                        Map<String, String> map = JSON.parseObject(result.getObj(),Map.class);
                        googlePayUtils.sendProductSuccess(map);
                    }else{
                        // The server's code, e.g. "1" for a code of 1, goes to the singleton along
                        // with the URL.
                        GooglePayUtils.getInstance().sendProductRequestFailed(String.valueOf(result.getCode()),url);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any parse or routing failure reports the exception message to the UI and records an
            // event, "110" for orders and "112" otherwise, without the ext3 order number.
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
            googlePayUtils.onError(e.getMessage());
            AcquisitionTools.getInstance().collectNetWorkError( context, url, (requestCode == 78)?"110":"112" , "", e.getMessage());

            // Delivery failures caught here also reach the singleton, with an empty code since no
            // server code was read.
            if(79 == requestCode){
                GooglePayUtils.getInstance().sendProductRequestFailed("",url);
            }
        }
    }

    @Override
    public void onError(Call call, String errorCode, Exception e, int requestCode, String url) {
        // Every transport or HTTP error first reaches the UI, for both request codes.
        googlePayUtils.onError(e.getMessage());
        // Order errors are only recorded as events; any other code, such as 79, goes to
        // sendProductRequestFailed with the "001" or HTTP status code.
        if(78 == requestCode){
            AcquisitionTools.getInstance().collectNetWorkError( context, url, "110" , String.valueOf(errorCode), e.getMessage());
        }else{
            GooglePayUtils.getInstance().sendProductRequestFailed(String.valueOf(errorCode),url);
        }
    }


}
