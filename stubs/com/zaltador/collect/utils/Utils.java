/*
 * Stand-in for the service's device ids. Each id is a name-based UUID of the device's own
 * ANDROID_ID (with the package for the per-game id); the advertising id, which Google Play
 * services would give, is derived the same way.
 */
package com.zaltador.collect.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Utils {

    public static String getUniqueId(Context context) {
        return uuid("device:" + androidId(context));
    }

    public static String getUniqueIdForGame(Context context) {
        return uuid("game:" + context.getPackageName() + ":" + androidId(context));
    }

    public static String getGAID(Context context) {
        return uuid("ad:" + androidId(context));
    }

    /** The SIM's country and its operator code (MCC+MNC), as "country_operator". */
    public static String getSimCardCourtryCodeAndWorkCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimCountryIso() + "_" + tm.getSimOperator();
    }

    public static String getCurrentAppPackageName(Context context) {
        return context.getPackageName();
    }

    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
