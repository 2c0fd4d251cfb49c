package com.dratetor.router.tools;

/**
 * The signed-in account: its uid, set on the channel's login and cleared on logout.
 */
public class AccountInfo {
    /**
     * Volatile, so a uid set on one thread is seen on others. null is stored as "", so getUid
     * never returns null.
     */
    private volatile String uid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }
}
