/*
 * Static helpers for the version name, view measuring, installed-package and network checks, click
 * debouncing and URL checks. The only shared state is the last accepted click time used by
 * isFastDoubleClick.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;

/**
 * Device and app helpers of the SDK.
 */
public class Utility {
    private static final long DOUBLE_CLICK_MS = 800;
    /**
     * Stays 0 until the first accepted click, which is why the check skips the window while it is
     * 0.
     */
    private static long lastClickTime;

    /**
     * Returns "" when the package lookup fails or the manifest gives no version name.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The view's natural size, {width, height}, measured without limits. */
    public static int[] getViewSize(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Any lookup failure, including an unknown package name, counts as not installed.
     */
    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when called again within 800 ms of the last accepted click. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move lastClickTime. With clicks at t, t+500 and t+900 ms, the
        // second is rejected and the third is accepted, because it comes 900 ms after the first.
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** A Facebook app link (fb://...). */
    public static boolean validateFbUrl(String url) {
        return url != null && url.startsWith("fb://") && url.length() > "fb://".length();
    }

    /** An http or https address with a host. */
    public static boolean validateUrl(String url) {
        return url != null && url.matches("(?i)https?://[^\\s/]+.*");
    }
}
