package com.dratetor.language.loader;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * The SDK pages' strings by key. When a language is set and its file is among the assets
 * (dratetor_proxy_lang/), the strings come from that file through LoaderMonitor; otherwise they
 * are the app's own string resources of that name.
 */
public class LanguageLoader {

    private static final String TAG = "LanguageLoader";

    private static final String LANG_DIR = "dratetor_proxy_lang";

    private static volatile LanguageLoader instance;

    private Context context;

    private boolean fromFile;

    public static LanguageLoader getInstance() {
        // Double-checked locking; the field is volatile so no thread sees a half-built instance.
        if (instance == null) {
            synchronized (LanguageLoader.class) {
                if (instance == null) {
                    instance = new LanguageLoader();
                }
            }
        }
        return instance;
    }

    /** Uses the language file of this code when the assets hold one, else the app's resources. */
    public void setLanguage(Context context, String language) {
        // Holds the application context so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
        // Reset first, so a failed switch falls back to app resources instead of the previous
        // file.
        fromFile = false;
        try {
            // An unknown or null code throws here; the catch below leaves fromFile false.
            String fileName = ((LanguageFileLoader) LanguageFactory.valueOf(language).createLoader()).fileName();
            String[] files = context.getAssets().list(LANG_DIR);
            if (files != null && Arrays.asList(files).contains(fileName)) {
                // fromFile turns true only after install returns, so a failing install keeps
                // strings on app resources.
                LoaderMonitor.getInstance().install(context, language);
                fromFile = true;
            }
        } catch (Exception e) {
            Log.i(TAG, "no language file for " + language + ": " + e);
        }
    }

    public String getString(String key) {
        if (fromFile) {
            return LoaderMonitor.getInstance().getString(key);
        }
        // Before any setLanguage, context is null and the current Application is found by
        // reflection.
        Context ctx = context != null ? context : application();
        int id = ctx == null ? 0 : ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
        // A missing key, or no context at all, yields an empty string instead of an exception.
        if (id == 0) {
            Log.i(TAG, "no string " + key);
            return "";
        }
        return ctx.getString(id);
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
