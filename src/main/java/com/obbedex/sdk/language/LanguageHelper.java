package com.obbedex.sdk.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dratetor.language.loader.LanguageLoader;

import java.util.Locale;

/**
 * The SDK's current language (cn, tw, en, us, jp, kr, fr, de, vn, th). Setting it points
 * LanguageLoader at that language and puts its locale on the context's resources; the activity's
 * resources get it again when it resumes or its configuration changes, since the system resets
 * them then. Until one is set, the language follows the device locale.
 */
public class LanguageHelper {

    private static final LanguageHelper INSTANCE = new LanguageHelper();

    private String language;

    public static LanguageHelper getInstance() {
        return INSTANCE;
    }

    public String getLanguage() {
        if (language != null) {
            return language;
        }
        Locale locale = Locale.getDefault();
        // The device locale counts only while no language has been set.
        switch (locale.getLanguage()) {
            case "zh":
                // Chinese counts as simplified for country CN or script Hans. Every other Chinese
                // locale gives tw: zh_HK, zh_TW, and plain zh with no country or script.
                return "CN".equals(locale.getCountry()) || "Hans".equals(locale.getScript()) ? "cn" : "tw";
            case "ja":
                return "jp";
            case "ko":
                return "kr";
            case "vi":
                return "vn";
            case "fr":
            case "de":
            case "th":
                // The SDK's codes for these three match the ISO language codes.
                return locale.getLanguage();
            default:
                // Every other language falls back to en, English included. "us" never comes from
                // the device.
                return "en";
        }
    }

    public void setLanguage(Context context, String language) {
        this.language = language;
        LanguageLoader.getInstance().setLanguage(context, language);
        apply(context);
    }

    public void onResume(Activity activity) {
        apply(activity);
    }

    public void onConfigurationChanged(Activity activity) {
        apply(activity);
    }

    private void apply(Context context) {
        // With no language set, the resources keep the device locale.
        if (language == null || context == null) {
            return;
        }
        Resources res = context.getResources();
        // A copy, so the configuration held by the resources does not change until
        // updateConfiguration applies it.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale(language));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static Locale locale(String code) {
        switch (code) {
            case "cn":
                return Locale.SIMPLIFIED_CHINESE;
            case "tw":
                return Locale.TRADITIONAL_CHINESE;
            case "jp":
                return Locale.JAPANESE;
            case "kr":
                return Locale.KOREAN;
            case "vn":
                // The SDK's code vn is not the ISO code; Java needs "vi".
                return new Locale("vi");
            case "en":
            case "us":
                // Both give English with no country.
                return Locale.ENGLISH;
            default:
                // fr, de and th pass straight through as ISO language codes, as would any unknown
                // code.
                return new Locale(code);
        }
    }
}
