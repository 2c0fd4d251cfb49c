package com.dratetor.router.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The account the channel's SDK signed in; toString() is its JSON (uid, token, password,
 * passport, loginType, pp; only the fields that were set).
 */
public class ChannelInfo {
    /**
     * An ordered object: toString lists fields in the order the setters ran.
     */
    private final JSONObject data = new JSONObject(true);

    public void setPassport(String passport) {
        data.put("passport", passport);
    }

    public void setPassword(String password) {
        data.put("password", password);
    }

    public void setUid(String uid) {
        data.put("uid", uid);
    }

    public void setToken(String token) {
        data.put("token", token);
    }

    public void setLoginType(String loginType) {
        data.put("loginType", loginType);
    }

    public void setPp(String pp) {
        data.put("pp", pp);
    }

    public String getUid() {
        // Null until setUid runs; EventManage.login treats null or empty as a failed login.
        return data.getString("uid");
    }

    public String getToken() {
        return data.getString("token");
    }

    @Override
    public String toString() {
        return data.toJSONString();
    }
}
