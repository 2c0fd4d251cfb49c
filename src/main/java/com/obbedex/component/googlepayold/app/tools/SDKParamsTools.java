/*
 * Builds the parameter maps sent with SDK requests. getFoundationParamsMap gathers identity, app,
 * locale and device fields plus an MD5 signature over the stored uuid, app id, timestamp and app
 * keys, and both payment variants start from that map. The one-argument getPaymentParams adds the
 * current order read from the SDKTools singleton, so an order must already be stored there, while
 * the payData variant adds only the payload and the user's uid.
 */
package com.obbedex.component.googlepayold.app.tools;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltador.collect.utils.Utils;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.bean.RechargeOrderDetail;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.StringUtility;
import com.jalvivel.foundation.utils.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class SDKParamsTools {

    private final static String TAG = SDKParamsTools.class.getSimpleName();

    private static SDKParamsTools paramsTools;
    /**
     * Fetched lazily on the first payment-parameter call and reused afterwards.
     */
    private SDKTools payTools = null;
    /**
     * Refreshed from SDKTools on every getPaymentParams call before use, so it mirrors the most
     * recently stored order.
     */
    private RechargeOrderDetail rechargeOrderDetail;

    public static synchronized SDKParamsTools getInstance() {
        if (paramsTools == null) {
            paramsTools = new SDKParamsTools();
        }
        return paramsTools;
    }

    /**
     * 获取网络请求的基础参数
     *
     * @param context
     * @return
     */
    public Map<String, String> getFoundationParamsMap(Context context) {
        Map<String, String> paramsMap = new HashMap<String, String>();

        // One timestamp serves both as the vtime field and inside the signature, so the two sent
        // values match.
        String vtime = String.valueOf(System.currentTimeMillis());
        String uuid = SpUtil.getStringValue(context, "uuid", "");
        // A stored uuid is sent only when non-empty, and whether it was put also decides the
        // signature input below.
        if (!"".equals(uuid)) {
            paramsMap.put("uuid", uuid);
        }
        if (BaseSdkTools.getInstance().getCurrentPassPort() != null) {
            paramsMap.put("token", BaseSdkTools.getInstance().getCurrentPassPort().getToken());
        }
        if (AppInfoData.appId != null) {
            paramsMap.put("appid", AppInfoData.appId);
        }
        if (AppInfoData.platformId != null) {
            paramsMap.put("platformid", AppInfoData.platformId);
        }
        paramsMap.put("vtime", vtime);
        paramsMap.put("version", Utility.getVersionName(context));
        paramsMap.put("local", AppInfoData.getLanguage());
        // With a uuid u the signed text is u + appId + vtime + appKey + APP_SECRET, and without
        // one the uuid part is dropped; a null appId still enters the text as the word null even
        // though the appid field is then omitted.
        paramsMap.put("sign",
                StringUtility.md5(StringUtility.isEmpty(paramsMap.get("uuid"))
                        ? AppInfoData.appId + vtime + AppInfoData.appKey + AppInfoData.APP_SECRET
                        : paramsMap.get("uuid") + AppInfoData.appId + vtime + AppInfoData.appKey + AppInfoData.APP_SECRET));
        paramsMap.put("mac", Utils.getUniqueId(context));
        paramsMap.put("device", Utils.getGAID(context));
        paramsMap.put("model", android.os.Build.MODEL);
        // Sent as the zone's short standard name, a colon, then its ID.
        paramsMap.put("timezone", TimeZone.getDefault().getDisplayName(false, 0) + ":" + TimeZone.getDefault().getID());
        paramsMap.put("language", context.getResources().getConfiguration().locale.getLanguage());
        paramsMap.put("networkInfo", Utils.getSimCardCourtryCodeAndWorkCode(context));

        return paramsMap;
    }

    /**
     * 获得支付接口的公共参数
     *
     * @param context
     * @return
     */
    public Map<String, String> getPaymentParams(Context context) {
        if (null == payTools) {
            payTools = SDKTools.getInstance();
        }
        // Requires an order stored in SDKTools; with none, the next line throws
        // NullPointerException.
        rechargeOrderDetail = payTools.getRechargeOrderDetail();
        Map<String, String> paramsMap = getFoundationParamsMap(context);
        paramsMap.put("apporderno", rechargeOrderDetail.getAppOrderNumber());

        String cash = String.valueOf(rechargeOrderDetail.getCash());
        String money = String.valueOf(rechargeOrderDetail.getMoney());

        // String.valueOf on a null amount would produce the text null, so a missing cash or money
        // is sent as 0 instead.
        if (rechargeOrderDetail.getCash() == null) {
            cash = "0";
        }

        if (rechargeOrderDetail.getMoney() == null) {
            money = "0";
        }

        paramsMap.put("cash", cash);
        paramsMap.put("money", money);
        paramsMap.put("amount", String.valueOf(rechargeOrderDetail.getAmount()));
        paramsMap.put("userid", rechargeOrderDetail.getUserID());
        paramsMap.put("ext", rechargeOrderDetail.getExt());
        paramsMap.put("sendurl", rechargeOrderDetail.getSendUrl());
        // The channel field comes from AppInfoData, not from the order.
        paramsMap.put("channel", AppInfoData.getChannel());
        paramsMap.put("appsid", rechargeOrderDetail.getAppServerID());
        paramsMap.put("extend", rechargeOrderDetail.getExtend());
        paramsMap.put("ordertype", rechargeOrderDetail.getOrderType());
        paramsMap.put("extend2", rechargeOrderDetail.getOtherExtend());
        paramsMap.put("payid", rechargeOrderDetail.getPayID());

        // No passport is sent when no user is logged in.
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        String passport = passPort == null ? "" : passPort.getPp();
        if (!TextUtils.isEmpty(passport)) {
            paramsMap.put("passport", passport);
        }
        // payuserid repeats the order's user ID and is sent only when it is non-empty, whereas
        // userid above is put even when empty or null.
        if (!TextUtils.isEmpty(rechargeOrderDetail.getUserID())) {
            paramsMap.put("payuserid", rechargeOrderDetail.getUserID());
        }
        return paramsMap;
    }

    /**
     * 获得支付接口的公共参数
     *
     * @param context
     * @param payData
     * @return
     */
    public Map<String, String> getPaymentParams(Context context, String payData) {
        Map<String, String> paramsMap = getFoundationParamsMap(context);
        paramsMap.put("payData", payData);
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        // Unlike the order variant, uid is always present here, as an empty string when no
        // passport exists.
        paramsMap.put("uid", passPort == null ? "" : passPort.getUid());
        return paramsMap;
    }
}
