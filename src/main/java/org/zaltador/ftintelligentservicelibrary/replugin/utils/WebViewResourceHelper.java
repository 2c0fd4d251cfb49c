package org.zaltador.ftintelligentservicelibrary.replugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * Adds the system WebView package's resources to the context's assets, so that a WebView made
 * with that context finds its own resources.
 */
public class WebViewResourceHelper {
    /**
     * Set only after a successful add, so a failed attempt is tried again on the next call.
     */
    private static boolean sAdded = false;

    /** Returns true once the WebView resources have been added. */
    public static synchronized boolean addChromeResourceIfNeeded(Context context) {
        if (sAdded) {
            return true;
        }
        try {
            // This call is available only from API 26 onward. On older systems the error lands in
            // the catch and the method returns false.
            PackageInfo webView = WebView.getCurrentWebViewPackage();
            if (webView == null || webView.applicationInfo == null) {
                return false;
            }
            AssetManager assets = context.getResources().getAssets();
            // addAssetPath is a hidden AssetManager method, so it is reached by reflection.
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            // It returns a cookie that is 0 when the APK could not be added.
            sAdded = ((Integer) addAssetPath.invoke(assets, webView.applicationInfo.sourceDir)) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sAdded;
    }
}
