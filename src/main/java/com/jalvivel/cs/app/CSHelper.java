/*
 * Builds the customer service URL from the CSConfig singleton and starts
 * FTIntelligentServiceActivity, passing the URL and a toolbar color as the extras url_input and
 * theme_color. The page reads everything it knows from that URL's query.
 */
package com.jalvivel.cs.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalvivel.cs.model.entity.CSConfig;

import org.zaltador.ftintelligentservicelibrary.FTIntelligentServiceActivity;

import java.util.Locale;

/**
 * Opens the customer service page for the current {@link CSConfig} in
 * {@link FTIntelligentServiceActivity}.
 */
public class CSHelper {

    /** The page's path under the configured service domain. */
    static final String CS_PAGE = "/index.html";
    /** Toolbar color of the service page (the app's toolbar_background). */
    static final String THEME_COLOR = "#1F4E79";

    /**
     * Starts the activity from the caller's activity, so a caller with only the application
     * context cannot use this method.
     */
    public static void openCustomerService(Activity activity) {
        Intent intent = new Intent(activity, FTIntelligentServiceActivity.class);
        // The config is read when the page opens, so later changes to CSConfig do not reach a page
        // that is already showing.
        intent.putExtra("url_input", buildUrl(CSConfig.getInstance()));
        intent.putExtra("theme_color", THEME_COLOR);
        activity.startActivity(intent);
    }

    /** The service domain plus the page path, with every config field as a query parameter. */
    static String buildUrl(CSConfig config) {
        // Joins the locale's language and country with a hyphen: language en and country US give
        // en-US, and a locale with no country gives en- .
        Locale local = config.local;
        // CS_PAGE is added straight onto the domain text; Uri.Builder then encodes each value as
        // it appends it, so spaces or ampersands in role or server names do not break the query.
        return Uri.parse(config.serviceCustomDomain + CS_PAGE).buildUpon()
                .appendQueryParameter("gameId", orEmpty(config.gameId))
                .appendQueryParameter("productId", orEmpty(config.productId))
                .appendQueryParameter("sdkId", orEmpty(config.sdkId))
                .appendQueryParameter("sdkVersion", orEmpty(config.sdkVersion))
                .appendQueryParameter("userId", orEmpty(config.userId))
                .appendQueryParameter("passport", orEmpty(config.passport))
                .appendQueryParameter("roleId", orEmpty(config.roleId))
                .appendQueryParameter("roleName", orEmpty(config.roleName))
                .appendQueryParameter("serverId", orEmpty(config.serverId))
                .appendQueryParameter("serverName", orEmpty(config.serverName))
                .appendQueryParameter("language", local.getLanguage() + "-" + local.getCountry())
                .appendQueryParameter("faqUrl", orEmpty(config.faqUrl))
                .appendQueryParameter("faqVer", orEmpty(config.faqVer))
                .appendQueryParameter("roleUrl", orEmpty(config.requestGameServerAndRoleUrl))
                .appendQueryParameter("isShowHotQuestion", config.isShowHotQuestion ? "1" : "0")
                .appendQueryParameter("isOversea", config.isOversea ? "1" : "0")
                .build().toString();
    }

    /**
     * A null field becomes an empty value, so each key still appears in the query, for example
     * userId= when no user is set.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
