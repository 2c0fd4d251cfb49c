package com.dratetor.router.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.dratetor.router.pool.ProxyPool;

import java.io.File;
import java.util.Locale;

/**
 * Facts about the installed app and the device.
 */
public class AppTool {

    /**
     * Every method here needs a context; when the pool has none, the calls below throw
     * NullPointerException.
     */
    private Context context() {
        return ProxyPool.getInstance().getContext();
    }

    public int getTargetSdkVersion() {
        return context().getApplicationInfo().targetSdkVersion;
    }

    /** The manifest's application meta-data under key, as text; "" when there is none. */
    public String getMetaData(String key) {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Meta-data may be an int, boolean or float; String.valueOf turns an integer 10 into
            // "10".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAppName() {
        return String.valueOf(context().getApplicationInfo().loadLabel(context().getPackageManager()));
    }

    /** The system language and region, e.g. "en-US". */
    public String getSystemLanguageWithArea() {
        Locale locale = Locale.getDefault();
        // An empty country gives a trailing dash, e.g. "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** Where the store puts the main expansion file: <obb dir>/main.<versionCode>.<package>.obb (obb dir: Android/obb/<package> on shared storage). */
    public String getObbPath() {
        Context context = context();
        long versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives version 0, so the path names main.0.<package>.obb.
            versionCode = 0;
        }
        File dir = context.getObbDir();
        // getObbDir can be null when shared storage is unavailable; the fallback builds the same
        // layout by hand. Version 12 of com.example.game gives
        // .../Android/obb/com.example.game/main.12.com.example.game.obb.
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
        }
        return new File(dir, "main." + versionCode + "." + context.getPackageName() + ".obb").getPath();
    }
}
