package com.jalvivel.foundation.config;

/**
 * The server environment the SDK talks to: the test servers or production.
 */
public enum EnvConstants {
    /**
     * AppInfoData starts on PRODUCE. BaseSdkTools keeps separate first-request hosts for each
     * value.
     */
    TEST,
    PRODUCE
}
