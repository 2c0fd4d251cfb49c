/*
 * Turns the results of a billing flow into PurchaseInfo objects and passes each one to
 * EventManage.zhifuFinish, with true only for a success. Success copies the sku, skuType, money
 * and isSandbox values out of the extra map. Cancel sends an empty PurchaseInfo, and error sends
 * one that carries only the message.
 */
package sdk.proxy.component;

import com.obbedex.component.googlepayaidl.Purchase;
import com.obbedex.component.googlepayold.utils.google.GooglePayCallBack;
import com.obbedex.ft_logger.LogProxy;
import com.dratetor.router.internal.EventManage;
import com.dratetor.router.model.PurchaseInfo;

import java.util.Map;

public class HWYGooglePayCallback implements GooglePayCallBack  {
    @Override
    public void onPaySuccess(Purchase purchase, Map<String, String> map) {
        // With a null map nothing is logged or reported, so zhifuFinish is not called for this
        // purchase.
        if (null == map) {
            return;
        }
        String money = map.get("money");
        String isSandbox = map.get("isSandbox");
        String skuType = map.get("skuType");
        LogProxy.d("GooglePay", "onPaySuccess," + "Purchase:" + purchase.toString() + ",money:" + money + ",skutype:" + skuType + "isSandbox:" + isSandbox);
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setContentId(purchase.getSku());
        purchaseInfo.setContentType(skuType);
        purchaseInfo.setMoney(money);
        purchaseInfo.setCurrency("USD");
        // Only the exact string "1" marks a sandbox purchase; null or any other value gives false.
        purchaseInfo.setSandbox("1".equals(isSandbox));
        EventManage.getInstance().zhifuFinish(purchaseInfo, true);
    }

    @Override
    public void onPayCancel() {
        LogProxy.d("GooglePay", "onPayCancel");
        EventManage.getInstance().zhifuFinish(new PurchaseInfo(), false);
    }

    @Override
    public void onPayError(String message) {
        LogProxy.d("GooglePay", "onPayError:" + message);
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setMsg(message);
        EventManage.getInstance().zhifuFinish(purchaseInfo, false);
    }
}
