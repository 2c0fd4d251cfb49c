package com.dratetor.router.model;

import com.alibaba.fastjson.JSONObject;

/**
 * One data-collection point: module (em), page (ep) and item (eb); toString() is its JSON.
 */
public class CollectInfo {
    /**
     * An ordered object: toString lists em, ep and eb in the order they were set.
     */
    private final JSONObject data = new JSONObject(true);

    public void setEm(String em) {
        data.put("em", em);
    }

    public void setEp(String ep) {
        data.put("ep", ep);
    }

    public void setEb(String eb) {
        data.put("eb", eb);
    }

    @Override
    public String toString() {
        return data.toJSONString();
    }
}
