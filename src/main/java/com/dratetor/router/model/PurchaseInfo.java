package com.dratetor.router.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The outcome of one payment as the game is told it; toString() is its JSON (contentId,
 * contentType, money, currency, sandbox, msg; only the fields that were set).
 */
public class PurchaseInfo {
    /**
     * An ordered object: toString follows setter order.
     */
    private final JSONObject data = new JSONObject(true);

    public void setContentId(String contentId) {
        data.put("contentId", contentId);
    }

    public void setContentType(String contentType) {
        data.put("contentType", contentType);
    }

    public void setMoney(String money) {
        data.put("money", money);
    }

    public void setCurrency(String currency) {
        data.put("currency", currency);
    }

    public void setMsg(String msg) {
        data.put("msg", msg);
    }

    public void setSandbox(boolean sandbox) {
        // Stored as a boolean, so the JSON holds true or false, not a string.
        data.put("sandbox", sandbox);
    }

    public String getMsg() {
        // Null when setMsg was never called.
        return data.getString("msg");
    }

    @Override
    public String toString() {
        return data.toJSONString();
    }
}
