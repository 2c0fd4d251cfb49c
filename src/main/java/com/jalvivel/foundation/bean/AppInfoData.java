/*
 * Keeps the SDK's settings in static fields with static accessors, so every caller in the process
 * shares one copy. The environment and network scheme start as PRODUCE and HTTPS until something
 * sets them. The five channel parameters are not stored here: their getters look them up in
 * BaseSdkTools on every call by the PARAM_ keys, and get "" for a key that was never passed to
 * initParams. The language is likewise read from LanguageHelper on every call rather than kept
 * here.
 */
package com.jalvivel.foundation.bean;

import com.jalvivel.foundation.config.EnvConstants;
import com.jalvivel.foundation.config.NetWorkEnvConstants;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.obbedex.sdk.language.LanguageHelper;

/**
 * The running SDK's settings: what the game passed to init, what the server's init reply set, and
 * the channel parameters (read from BaseSdkTools.initParams under the keys below).
 */
public class AppInfoData {
    /** The SDK's own version, shown on the about pages and sent with collected data. */
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Keys into the map given to BaseSdkTools.initParams. A channel must use exactly these names
     * for the matching getters at the end of this class to find its values.
     */
    public static final String PARAM_GOOGLE_PAY_KEY = "google_pay_key";
    public static final String PARAM_GOOGLE_SERVER_CLIENT_ID = "google_server_client_id";
    public static final String PARAM_TWITTER_CONSUMER_KEY = "twitter_consumer_key";
    public static final String PARAM_TWITTER_CONSUMER_SECRET = "twitter_consumer_secret";
    public static final String PARAM_GAME_AREA = "game_area";

    /**
     * These are public and static, so any code can read or assign them directly as well as through
     * the setters below.
     */
    public static String appId;
    public static String appKey;
    public static String platformId;
    /**
     * Set by setAppSecret. It has no getter here, so it is reached as the public field itself.
     */
    public static String APP_SECRET;
    public static String gameVersion;

    /**
     * The isOpen... flags and closeSdkEvent are Strings, not booleans. getIsOpenThirdLogin
     * documents "1" as its on value, so compare such flags as strings.
     */
    private static String channel;
    private static String productId;
    private static String uuid;
    private static String customEmail;
    private static String isOpenThirdLogin;
    private static String glUrl;
    private static String fbUrl;
    private static String groupUrl;
    private static String isOpenNewLogin;
    private static String isOpenSelfSdkEvent;
    private static String closeSdkEvent;
    /**
     * Both default to 0, so the game counts as landscape until setScreenOrientation runs. isShowCS
     * and isConnectGoogle default to false.
     */
    private static int screenOrientation;
    private static int languageCode;
    private static boolean isShowCS;
    private static boolean isConnectGoogle;
    /**
     * Used when nothing calls setGlobalEnv or setNetWorkEnvConstants: production servers over
     * HTTPS.
     */
    private static EnvConstants globalEnv = EnvConstants.PRODUCE;
    private static NetWorkEnvConstants netWorkEnvConstants = NetWorkEnvConstants.HTTPS;

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setPlatformId(String id) {
        platformId = id;
    }

    public static void setAppSecret(String secret) {
        APP_SECRET = secret;
    }

    public static void setGameVersion(String version) {
        gameVersion = version;
    }

    /**
     * Returns the fixed SDK_VERSION. gameVersion, which setGameVersion stores, is a separate
     * value.
     */
    public static String getVersion() {
        return SDK_VERSION;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setProductId(String value) {
        productId = value;
    }

    public static String getProductId() {
        return productId;
    }

    public static void setUuid(String value) {
        uuid = value;
    }

    public static String getUuid() {
        return uuid;
    }

    public static void setCustomEmail(String value) {
        customEmail = value;
    }

    public static String getCustomEmail() {
        return customEmail;
    }

    public static void setIsOpenThirdLogin(String value) {
        isOpenThirdLogin = value;
    }

    /** "1" when the channel offers Facebook, Google and Twitter sign-in on the login page. */
    public static String getIsOpenThirdLogin() {
        return isOpenThirdLogin;
    }

    public static void setGlUrl(String value) {
        glUrl = value;
    }

    public static String getGlUrl() {
        return glUrl;
    }

    public static void setFbUrl(String value) {
        fbUrl = value;
    }

    public static String getFbUrl() {
        return fbUrl;
    }

    public static void setGroupUrl(String value) {
        groupUrl = value;
    }

    public static String getGroupUrl() {
        return groupUrl;
    }

    public static void setIsShowCS(boolean value) {
        isShowCS = value;
    }

    public static boolean isShowCS() {
        return isShowCS;
    }

    public static void setIsOpenNewLogin(String value) {
        isOpenNewLogin = value;
    }

    public static String getIsOpenNewLogin() {
        return isOpenNewLogin;
    }

    public static void setIsOpenSelfSdkEvent(String value) {
        isOpenSelfSdkEvent = value;
    }

    public static void setCloseSdkEvent(String value) {
        closeSdkEvent = value;
    }

    public static void setScreenOrientation(int value) {
        screenOrientation = value;
    }

    /** 0 = the game runs landscape, 1 = portrait. */
    public static int getScreenOrientation() {
        return screenOrientation;
    }

    public static void setGlobalEnv(EnvConstants env) {
        globalEnv = env;
    }

    public static EnvConstants getGlobalEnv() {
        return globalEnv;
    }

    /**
     * BaseSdkTools.setNetWorkProxyEnv also forwards here.
     */
    public static void setNetWorkEnvConstants(NetWorkEnvConstants env) {
        netWorkEnvConstants = env;
    }

    public static NetWorkEnvConstants getNetWorkEnvConstants() {
        return netWorkEnvConstants;
    }

    public static void setLanguageCode(int code) {
        languageCode = code;
    }

    /**
     * This stored code is separate from getLanguage(), which reads LanguageHelper and never looks
     * at languageCode.
     */
    public static int getLanguageCode() {
        return languageCode;
    }

    /** The SDK's language: the one the game set, else the device's (see LanguageHelper). */
    public static String getLanguage() {
        return LanguageHelper.getInstance().getLanguage();
    }

    public static void setIsConnectGoogle(boolean value) {
        isConnectGoogle = value;
    }

    public static boolean isConnectGoogle() {
        return isConnectGoogle;
    }

    /**
     * Looked up on each call, so it follows the latest initParams. For example, if google_pay_key
     * was never passed, this returns "" rather than null; the same holds for the four getters
     * below.
     */
    public static String getGooglePayKey() {
        return BaseSdkTools.getInstance().getParam(PARAM_GOOGLE_PAY_KEY);
    }

    public static String getGoogleServerClientId() {
        return BaseSdkTools.getInstance().getParam(PARAM_GOOGLE_SERVER_CLIENT_ID);
    }

    public static String getTwitterConsumerKey() {
        return BaseSdkTools.getInstance().getParam(PARAM_TWITTER_CONSUMER_KEY);
    }

    public static String getTwitterConsumerSecret() {
        return BaseSdkTools.getInstance().getParam(PARAM_TWITTER_CONSUMER_SECRET);
    }

    public static String getGameArea() {
        return BaseSdkTools.getInstance().getParam(PARAM_GAME_AREA);
    }
}
