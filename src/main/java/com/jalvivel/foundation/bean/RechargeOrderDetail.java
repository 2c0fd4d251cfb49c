/*
 * Holds one purchase as final fields, set once in the constructor and only read afterwards.
 * Several getters use names that differ from their fields: orderId comes back from
 * getAppOrderNumber, serverId from getAppServerID, productId from getExtend and productName from
 * getOtherExtend. Code that maps these getters to request fields must go by the getter names.
 */
package com.jalvivel.foundation.bean;

import java.math.BigDecimal;

/**
 * One purchase as the pay code builds it before creating the order on the server. The product id
 * goes out as the order's "extend" and the product name as "extend2".
 */
public class RechargeOrderDetail {
    private final String orderId;
    /**
     * cash and money are BigDecimal, so amounts keep exact decimal places without floating-point
     * rounding.
     */
    private final BigDecimal cash;
    private final BigDecimal money;
    private final int amount;
    private final String userId;
    private final String ext;
    private final String sendUrl;
    private final String serverId;
    private final String productId;
    private final String orderType;
    private final String payId;
    private final String productName;

    /**
     * Many parameters are Strings in a row, so a swapped pair still compiles. Callers must follow
     * this exact parameter order.
     */
    public RechargeOrderDetail(String orderId, BigDecimal cash, BigDecimal money, int amount, String userId,
                               String ext, String sendUrl, String channel, String serverId, String productId,
                               String orderType, String mobile, String payId, String productName) {
        this.orderId = orderId;
        this.cash = cash;
        this.money = money;
        this.amount = amount;
        this.userId = userId;
        this.ext = ext;
        this.sendUrl = sendUrl;
        this.serverId = serverId;
        this.productId = productId;
        this.orderType = orderType;
        this.payId = payId;
        this.productName = productName;
    }

    public String getAppOrderNumber() {
        return orderId;
    }

    public BigDecimal getCash() {
        return cash;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public int getAmount() {
        return amount;
    }

    public String getUserID() {
        return userId;
    }

    public String getExt() {
        return ext;
    }

    public String getSendUrl() {
        return sendUrl;
    }

    public String getAppServerID() {
        return serverId;
    }

    public String getExtend() {
        return productId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOtherExtend() {
        return productName;
    }

    public String getPayID() {
        return payId;
    }
}
