package com.jalvivel.foundation.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Domains, rules and settings from the SDK's collocation config (clientConf.json), which the init
 * presenter stores as text under {@link #CDN_JSON_KEY}. Each getter gives "" while no config is
 * stored or the config lacks its key.
 */
public class BaseDomainUtility {
    public static final String CDN_JSON_KEY = "BJGMSDK_CDN_JSON";
    private static final BaseDomainUtility INSTANCE = new BaseDomainUtility();

    public static BaseDomainUtility getInstance() {
        return INSTANCE;
    }

    private String get(Context context, String key) {
        try {
            // The text is parsed again on every call, so a newly stored config counts from the
            // next getter call on.
            JSONObject conf = JSON.parseObject(SpUtil.getStringValue(context, CDN_JSON_KEY, ""));
            // A value that is not text comes back in its text form; a missing key gives "".
            String value = conf == null ? null : conf.getString(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            // A stored text that does not parse gives "" as well.
            return "";
        }
    }

    /** The account server's root, e.g. "http://host:port". */
    public String getServiceSDKDomain(Context context) {
        return get(context, "serviceSDKDomain");
    }

    public String getCustomeServiceDomain(Context context) {
        return get(context, "customeServiceDomain");
    }

    public String getFAQDomain(Context context) {
        return get(context, "faqDomain");
    }

    public String getFAQVersion(Context context) {
        return get(context, "faqVersion");
    }

    public String getQueryRoleUrl(Context context) {
        return get(context, "queryRoleUrl");
    }

    /** The Facebook permissions to ask for, from the comma list in the config. */
    public List<String> getFacebookPermission(Context context) {
        List<String> permissions = new ArrayList<>();
        // Empty config text splits to one empty part, which is dropped, so no config gives an
        // empty list; "a, b," gives "a" and "b".
        for (String p : get(context, "facebookPermission").split(",")) {
            if (!p.trim().isEmpty()) {
                permissions.add(p.trim());
            }
        }
        return permissions;
    }

    public String getHotQuestionType(Context context) {
        return get(context, "hotQuestionType");
    }

    public String getIsOpenCheckDomain(Context context) {
        return get(context, "isOpenCheckDomain");
    }

    public String getCheckDomainList(Context context) {
        return get(context, "checkDomainList");
    }

    public String getTryChangeRoleLevel(Context context) {
        return get(context, "tryChangeRoleLevel");
    }

    public String getTryChangeRate(Context context) {
        return get(context, "tryChangeRate");
    }

    /** The account and password rule as JSON text (accMin, accMax, pwdMin, pwdMax). */
    public String getAccountAndPasswordRule(Context context) {
        // Text only; callers parse it themselves.
        return get(context, "accountAndPasswordRule");
    }
}
