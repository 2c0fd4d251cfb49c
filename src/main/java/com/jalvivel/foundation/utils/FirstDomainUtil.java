package com.jalvivel.foundation.utils;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.config.EnvConstants;
import com.jalvivel.foundation.config.NetWorkEnvConstants;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.obbedex.ft_sdk_tw.api.BaseApi;

import java.util.ArrayDeque;

/**
 * The queue of collocation config URLs (clientConf.json) the SDK tries in turn when it starts:
 * one per host of the current environment, from the hosts the channel set on BaseSdkTools, else
 * from BaseApi's host lists. A failed request goes on to the next URL while the queue is not
 * empty; a new round begins when the next URL is asked for after the queue ran out.
 */
public class FirstDomainUtil {
    private static final FirstDomainUtil INSTANCE = new FirstDomainUtil();
    private final ArrayDeque<String> collocationUrls = new ArrayDeque<>();

    public static FirstDomainUtil getInstance() {
        return INSTANCE;
    }

    /** The next collocation URL to try, taken off the queue. */
    public synchronized String getNextCollocationUrl() {
        // Refilled only once empty, so each URL is tried once per round.
        if (collocationUrls.isEmpty()) {
            fillCollocationUrls();
        }
        // null when even a refill gives no URL.
        return collocationUrls.poll();
    }

    public synchronized boolean isCollocationUrlsQueueEmpty() {
        return collocationUrls.isEmpty();
    }

    private void fillCollocationUrls() {
        boolean test = AppInfoData.getGlobalEnv() == EnvConstants.TEST;
        String[] hosts = test ? BaseSdkTools.getInstance().getSdkFirstRequestUrlsForTest()
                : BaseSdkTools.getInstance().getSdkFirstRequestUrlsForProduce();
        // The channel's hosts win; the built-in lists are used only when it set none.
        if (hosts == null || hosts.length == 0) {
            hosts = test ? BaseApi.APP_COLLOCATION_INFO_ROOT_TESTS : BaseApi.APP_COLLOCATION_INFO_ROOT_PRODUCES;
        }
        String scheme = AppInfoData.getNetWorkEnvConstants() == NetWorkEnvConstants.HTTPS ? "https://" : "http://";
        for (String host : hosts) {
            // null and blank hosts are skipped; trailing slashes go so the suffix is not joined
            // after "//".
            String h = host == null ? "" : host.trim();
            while (h.endsWith("/")) {
                h = h.substring(0, h.length() - 1);
            }
            if (!h.isEmpty()) {
                // A host with its own scheme keeps it; a bare host gets the one the network
                // setting picks.
                collocationUrls.add((h.contains("://") ? h : scheme + h) + BaseApi.APP_COLLOCATION_INFO_SUFFIX);
            }
        }
    }
}
