/*
 * Reads, writes and removes boolean flags in one private SharedPreferences file named
 * "SUBS_SEND_PRODUCT_FAILED". Each method opens that file itself from the given Context, so the
 * stored flags are the only state the methods share.
 */
package com.obbedex.component.googlepayold.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GoogleUtils {
    private static final String TAG = GoogleUtils.class.getCanonicalName();

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        // Starts as false, so if no preferences object is returned, false comes back instead of
        // defValue.
        boolean retValue = false;
        SharedPreferences setting = context.getSharedPreferences("SUBS_SEND_PRODUCT_FAILED",
                Activity.MODE_PRIVATE);
        if (null != setting) {
            retValue = setting.getBoolean(key, defValue);
        }
        return retValue;
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences setting = context.getSharedPreferences("SUBS_SEND_PRODUCT_FAILED",
                Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(key, value);

        // commit writes the change to storage before returning, on the calling thread.
        editor.commit();
    }

    public static void deleteBooleanValue(Context context, String key) {
        SharedPreferences setting = context.getSharedPreferences("SUBS_SEND_PRODUCT_FAILED",
                Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = setting.edit();
        // After removal, getBooleanValue returns the caller's defValue for this key.
        editor.remove(key);

        editor.commit();
    }
}
