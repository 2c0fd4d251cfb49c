/*
 * Singleton that holds one BaseLoader, chosen by language name through LanguageFactory, and
 * forwards string and drawable lookups to it. install must run first; until then getString logs
 * and returns "" and getDrawable logs and returns null.
 */
package com.dratetor.language.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dratetor.language.loader.base.BaseLoader;

public class LoaderMonitor {

    private static volatile LoaderMonitor instance;

    private final String TAG = LoaderMonitor.class.getSimpleName();

    public static LoaderMonitor getInstance() {
        if (instance == null) {
            synchronized (LoaderMonitor.class) {
                if (instance == null) {
                    instance = new LoaderMonitor();
                }
            }
        }
        return instance;
    }

    private BaseLoader mLoader;

    /**
     * Each call replaces the previous loader; install runs before load so that the language file
     * exists when load reads it.
     */
    protected void install(Context context, String language) {
        mLoader = LanguageFactory.valueOf(language).createLoader();
        mLoader.install(context);
        mLoader.load(context, language);
    }

    protected String getString(String key) {
        if (mLoader == null) {
            Log.i(TAG, "language loader is null");

            return "";
        }

        return mLoader.getString(key);
    }

    protected Drawable getDrawable(String key) {
        if (mLoader == null) {
            Log.i(TAG, "language loader is null");
            return null;
        }

        return mLoader.getDrawable(key);
    }
}
