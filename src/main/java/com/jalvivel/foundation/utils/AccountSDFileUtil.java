package com.jalvivel.foundation.utils;

import android.content.Context;

import com.obbedex.ft_sdk_tw.utils.AccountSDUtil;

/**
 * The SDK config file on shared storage (kept across reinstalls). Its logic lives in the account
 * SDK's AccountSDUtil; this class hands each call there.
 */
public class AccountSDFileUtil {
    /**
     * Holds no state of its own; each call goes to AccountSDUtil's single instance.
     */
    private static final AccountSDFileUtil INSTANCE = new AccountSDFileUtil();

    public static AccountSDFileUtil getInstance() {
        return INSTANCE;
    }

    /** Brings the key's value in line between preferences and the file, and returns it. */
    public String dealSDKInfo(Context context, String key) {
        // Reads and may also write, preferences or the file, depending on which one holds the key.
        return AccountSDUtil.getInstance().dealSDKInfo(context, key);
    }

    public String getSDKConfigForKey(Context context, String key) {
        return AccountSDUtil.getInstance().getSDKConfigForKey(context, key);
    }

    /** Writes the preferences value to the file when the file lacks it or differs. */
    public void compareSPAndSD(Context context, String key, String spSaveString) {
        AccountSDUtil.getInstance().compareSPAndSD(context, key, spSaveString);
    }
}
