/*
 * Holds the one recharge order in progress as a process-wide singleton:
 * GooglePaySDK.rechargeProduct stores it and SDKParamsTools reads it to build payment parameters,
 * each new order replacing the previous one.
 */
package com.obbedex.component.googlepayold.app.tools;

import com.jalvivel.foundation.bean.RechargeOrderDetail;

public class SDKTools {

    private static SDKTools payTools;

    private RechargeOrderDetail rechargeOrderDetail = null;

    public static synchronized SDKTools getInstance() {
        if (payTools == null) {
            payTools = new SDKTools();
        }
        return payTools;
    }

    public void setRechargeOrderDetail(RechargeOrderDetail rechargeOrderDetail) {
        this.rechargeOrderDetail = rechargeOrderDetail;
    }

    public RechargeOrderDetail getRechargeOrderDetail() {
        return rechargeOrderDetail;
    }
}
