package com.jalvivel.foundation.tools;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.sdkpermission.EasyPermission;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.config.NetWorkEnvConstants;
import com.jalvivel.foundation.listener.OnExtraDockClickListener;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.StringUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK session: the signed-in passport, the guest key, the pending permission request, the
 * first-request hosts and the channel parameters.
 */
public class BaseSdkTools {
    /**
     * The single session object is created eagerly, so every getInstance call returns the same
     * object.
     */
    private static final BaseSdkTools INSTANCE = new BaseSdkTools();
    /** Passport suffix of a guest (trial) account. */
    public static final String TRY_PASSPORT_POSTFIX = "@t";
    /**
     * These are matched anywhere in pp, while the guest suffix must end it. For example, "a@fbx"
     * counts as Facebook.
     */
    private static final String[] OTHER_PLATFORM_POSTFIXES = {"@fb", "@gg", "@wt"};
    /**
     * This is the preferences key of the stored guest key. Renaming it makes every device create a
     * new key, and so a new guest account.
     */
    private static final String KEY_TRY = "trykey";

    public PassPort currentPassPort;
    private EasyPermission permission;
    private String[] firstRequestUrlsForProduce;
    private String[] firstRequestUrlsForTest;
    private final Map<String, String> params = new HashMap<>();
    private OnExtraDockClickListener onExtraDockClickListener;

    public static BaseSdkTools getInstance() {
        return INSTANCE;
    }

    public PassPort getCurrentPassPort() {
        return currentPassPort;
    }

    public void setCurrentPassPort(PassPort passPort) {
        currentPassPort = passPort;
    }

    /** True when the signed-in account is a guest account. */
    public boolean isCurrUserTryPlay(Context context) {
        // A missing passport or a null pp counts as not a guest.
        return currentPassPort != null && currentPassPort.getPp() != null
                && currentPassPort.getPp().endsWith(TRY_PASSPORT_POSTFIX);
    }

    /** True when the signed-in account came from Facebook, Google or Twitter. */
    public boolean isCurrUserOtherPlatform() {
        String pp = currentPassPort == null ? null : currentPassPort.getPp();
        if (pp != null) {
            for (String postfix : OTHER_PLATFORM_POSTFIXES) {
                if (pp.contains(postfix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This device's guest key, which names its guest account on the server: the stored one, or a
     * new one that is stored for the next time.
     */
    public String getNewTryKey(Context context) {
        // An empty stored value and a missing one both lead to a new key.
        String key = SpUtil.getStringValue(context, KEY_TRY, "");
        if (StringUtility.isEmpty(key)) {
            // The key is 32 lowercase hex characters: a random UUID with its four dashes removed.
            key = UUID.randomUUID().toString().replace("-", "");
            SpUtil.setStringValue(context, KEY_TRY, key);
        }
        return key;
    }

    public void setPermission(EasyPermission permission) {
        this.permission = permission;
    }

    public EasyPermission getPermission() {
        return permission;
    }

    public OnExtraDockClickListener getOnExtraDockClickListener() {
        return onExtraDockClickListener;
    }

    /**
     * This is true exactly while a dock click listener is set.
     */
    public boolean isRNSdkRunning() {
        return onExtraDockClickListener != null;
    }

    /** Hosts ("host[:port]") of the collocation config on production. */
    public void setSdkFirstRequestUrlsForProduce(String[] hosts) {
        firstRequestUrlsForProduce = hosts;
    }

    public String[] getSdkFirstRequestUrlsForProduce() {
        return firstRequestUrlsForProduce;
    }

    /** Hosts ("host[:port]") of the collocation config on the test servers. */
    public void setSdkFirstRequestUrlsForTest(String[] hosts) {
        firstRequestUrlsForTest = hosts;
    }

    public String[] getSdkFirstRequestUrlsForTest() {
        return firstRequestUrlsForTest;
    }

    public static void setNetWorkProxyEnv(NetWorkEnvConstants env) {
        AppInfoData.setNetWorkEnvConstants(env);
    }

    /** Keeps the channel's parameters; AppInfoData reads its keys from them. */
    public void initParams(Map<String, ?> map) {
        // A null map leaves the current params untouched.
        if (map == null) {
            return;
        }
        // The map is merged into params. Keys absent from it keep their old value, and a null
        // value neither stores nor removes its key.
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                // Non-string values are stored as their text; for example, the Integer 5 becomes
                // "5".
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /** A channel parameter; "" when it is not set. */
    public String getParam(String key) {
        // A missing key reads the same as a key set to "".
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /**
     * The address for the given language in a per-language address list: either a plain address,
     * or a JSON object of language to address, in which case the language's entry, else the "en"
     * entry, else the first one.
     */
    public static String resolveStrategyUrls(String urls, String lang) {
        // Text that does not start with "{" after trimming is a plain address, returned untrimmed
        // as given. Null gives "".
        if (StringUtility.isEmpty(urls) || !urls.trim().startsWith("{")) {
            return urls == null ? "" : urls;
        }
        try {
            // Example: for {"fr":"a","en":"b"}, lang "fr" gives "a" and lang "de" gives "b".
            JSONObject byLang = JSON.parseObject(urls);
            String url = byLang.getString(lang);
            if (StringUtility.isEmpty(url)) {
                url = byLang.getString("en");
            }
            if (StringUtility.isEmpty(url) && !byLang.isEmpty()) {
                // Which entry comes first follows the parsed object's map order, which need not
                // match the order in the text. A non-string value is turned into text.
                url = String.valueOf(byLang.values().iterator().next());
            }
            return url == null ? "" : url;
        } catch (Exception e) {
            return "";
        }
    }
}
