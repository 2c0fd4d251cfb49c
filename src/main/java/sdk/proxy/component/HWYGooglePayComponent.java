/*
 * Connects the game's payment and shop-item requests to GooglePaySDK. init registers an
 * HWYGooglePayCallback that later reports purchase outcomes, so init has to run before hwyPay.
 * enterGame asks the SDK to query unfinished orders, and onActivityResult and onDestroy forward
 * lifecycle calls. hwyPay converts a ZhifuInfo into the arguments of rechargeProduct. The two
 * shop-item methods split a pipe-separated sku list, query in-app product details and send the
 * result or failure back to the game as events.
 */
package sdk.proxy.component;

import android.content.Intent;

import com.alibaba.fastjson.JSON;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.Utility;
import com.obbedex.component.googlepayold.app.GooglePaySDK;
import com.obbedex.component.googlepayold.utils.google.GoogleShopInfoCallback;
import com.obbedex.ft_logger.LogProxy;
import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.model.ZhifuInfo;
import com.dratetor.router.utils.Params;

import java.math.BigDecimal;

public class HWYGooglePayComponent extends ExtendServiceComponent {
    private final String TAG = "GooglePay";

    @Override
    public void init(Params params) {
        GooglePaySDK.getInstance().initGoolePay(getActivity(), new HWYGooglePayCallback());
    }

    @Override
    public void enterGame(Params params) {
        LogProxy.d(TAG, "googlepay component queryPurchases");
        GooglePaySDK.getInstance().queryUnCompleteOrder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogProxy.d(TAG, "googlepay component onActivityResult");
        GooglePaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * google 充值
     */

    @Override
    public void hwyPay(ZhifuInfo zhifuInfo) {
        // A repeated call that Utility.isFastDoubleClick treats as too quick returns without
        // starting a purchase and without any callback.
        if (Utility.isFastDoubleClick()) {
            return;
        }
        LogProxy.d(TAG, "googlepay component googlepay");
        // Both amounts arrive as strings and go through float, so null or non-numeric text throws
        // before the SDK is reached.
        float moneyAmount = Float.valueOf(zhifuInfo.getGameCash());
        float virtualCoin = Float.valueOf(zhifuInfo.getGameYuanbao());
        // new BigDecimal(float) keeps the binary error of the float, so rounding to two places
        // half-up restores the cents: "6.99" becomes 6.9899997711181640625 and then 6.99.
        BigDecimal bigDecimal = new BigDecimal(moneyAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
        // The int cast truncates the coin count, so "60.7" is passed as 60; the uid falls back to
        // "" when no passport is present.
        GooglePaySDK.getInstance().rechargeProduct(getActivity(),
                bigDecimal,
                (int) virtualCoin,
                zhifuInfo.getGameProductId(),
                zhifuInfo.getGameProductName(),
                zhifuInfo.getGameOrderNo(),
                zhifuInfo.getServerId(),
                BaseSdkTools.getInstance().getCurrentPassPort() != null ? BaseSdkTools.getInstance().getCurrentPassPort().getUid() : "",
                zhifuInfo.getRoleId(),
                "",
                projectInfo().getChannel(),
                "");
    }

    @Override
    public void onDestroy() {
        // 释放资源
        GooglePaySDK.getInstance().onDestroy();
    }



    /**
     * Reads the list from extend_param_shopItems, which must be non-null because it is split
     * directly; "a|b" becomes the two skus a and b. Results and failures go only through
     * onProxyToGame, unlike getAllShopItemsParams.
     */
    public void eventGetItems(Params params) {
        String shopItems = params.getString("extend_param_shopItems");
        Debugger.i("getAllShopItemsParams,shopItems = " + shopItems);
        // When AppInfoData reports no connection, the failure event is sent at once and no query
        // is made.
        if (AppInfoData.isConnectGoogle()) {
            GooglePaySDK.getInstance().queryGoogleShopInfoBySkuList(shopItems.split("\\|"), "inapp", new GoogleShopInfoCallback() {
                @Override
                public void onSuccess(String result) {
                    Debugger.i("getAllShopItemsParams,result = " + result);

                    // fastjson parses the result text, so the event carries a JSON value rather
                    // than a raw string.
                    gameProxyTool().onProxyToGame("event_get_allShopItems_success", gameProxyTool().createEventWithSuccess("doGetAllShopItemsParams", JSON.parse(result), ""));
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    gameProxyTool().onProxyToGame("event_get_allShopItems_failed", gameProxyTool().createEventWithFail("doGetAllShopItemsParams", errorMsg));
                }
            });
        } else {
            gameProxyTool().onProxyToGame("event_get_allShopItems_failed", gameProxyTool().createEventWithFail("doGetAllShopItemsParams", "current devices is not connect google"));
        }
    }

    /**
     * Runs the same query as eventGetItems but reads the shopItems key, and sends each outcome
     * twice: as a string through callUnity and as an event through onProxyToGame.
     */
    public void getAllShopItemsParams(Params params) {
        String shopItems = params.getString("shopItems");
        Debugger.i("getAllShopItemsParams,shopItems = " + shopItems);
        if (AppInfoData.isConnectGoogle()) {
            GooglePaySDK.getInstance().queryGoogleShopInfoBySkuList(shopItems.split("\\|"), "inapp", new GoogleShopInfoCallback() {
                @Override
                public void onSuccess(String result) {
                    Debugger.i("getAllShopItemsParams,result = " + result);
                    // createEventWithSuccess and JSON.parse run once for each channel, so the two
                    // deliveries get separately built objects.
                    gameProxyTool().callUnity(gameProxyTool().createEventWithSuccess("doGetAllShopItemsParams", JSON.parse(result), "").toString());
                    gameProxyTool().onProxyToGame("event_get_allShopItems_success", gameProxyTool().createEventWithSuccess("doGetAllShopItemsParams", JSON.parse(result), ""));
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    gameProxyTool().callUnity(gameProxyTool().createEventWithFail("doGetAllShopItemsParams", errorMsg).toString());

                    gameProxyTool().onProxyToGame("event_get_allShopItems_failed", gameProxyTool().createEventWithFail("doGetAllShopItemsParams", errorMsg));
                }
            });
        } else {
            gameProxyTool().callUnity(gameProxyTool().createEventWithFail("doGetAllShopItemsParams", "current devices is not connect google").toString());
            gameProxyTool().onProxyToGame("event_get_allShopItems_failed", gameProxyTool().createEventWithFail("doGetAllShopItemsParams", "current devices is not connect google"));
        }
    }
}
