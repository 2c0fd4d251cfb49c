package com.obbedex.ft_sdk_tw.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.SpUtil;

/**
 * The accounts saved on this device (AccountSharePUtils' store, by uid): a signed-in passport is
 * saved with the time, and its token becomes the current one that auto login uses.
 */
public class AccountUtil {

    public static void remove(Context context, String uid) {
        // Deletes this uid's saved account from AccountSharePUtils' file; apply writes it out in
        // the background.
        context.getSharedPreferences(AccountSharePUtils.FILE_NAME, Context.MODE_PRIVATE).edit().remove(uid).apply();
    }

    /** Saves the passport JSON as the latest signed-in account. */
    public static void saveAccount(Context context, String uid, String passportJson) {
        // Saved with the current time as its sign-in time.
        AccountSDUtil.saveAccountToSP(context, uid, passportJson, String.valueOf(System.currentTimeMillis()));
        PassPort passPort = JSON.parseObject(passportJson, PassPort.class);
        // JSON that parses to null, or that has no token, sets the current token to empty instead
        // of keeping the older one.
        SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", passPort == null || passPort.getToken() == null ? "" : passPort.getToken());
    }

    /** The saved passport of this uid, or null. */
    public static PassPort getPassportByUid(Context context, String uid) {
        for (PassPort passPort : AccountSharePUtils.getLocalAccountList(context)) {
            // A null uid matches nothing, so the result is null.
            if (uid != null && uid.equals(passPort.getUid())) {
                return passPort;
            }
        }
        return null;
    }
}
