package com.jalvivel.foundation.config;

/**
 * The scheme the SDK's own requests use.
 */
public enum NetWorkEnvConstants {
    /**
     * AppInfoData starts on HTTPS, and BaseSdkTools.setNetWorkProxyEnv switches it.
     */
    HTTP,
    HTTPS
}
