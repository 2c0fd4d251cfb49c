package com.jalvivel.foundation.bean;

/**
 * A signed-in account as the server returns it (parsed with fastjson): uid, passport name (pp),
 * session token, first-login flag ("1"/"0"), bound email (be) and mobile. passWord is the locally
 * kept password.
 */
public class PassPort {
    private String uid;
    private String pp;
    private String token;
    private String isFirst;
    private String passWord;
    private String be;
    private String mobile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getBe() {
        return be;
    }

    public void setBe(String be) {
        this.be = be;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
