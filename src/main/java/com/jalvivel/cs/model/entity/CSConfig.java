/*
 * Holds the customer service page's settings as public fields that the nested Builder fills
 * through chained setters, each of which returns the builder. build() stores the filled object in
 * a static field, and getInstance() returns that field. Before the first build() it is null, and
 * after several builds it is the most recent one.
 */
package com.jalvivel.cs.model.entity;

import java.util.Locale;

/**
 * The customer service page's settings: who the player is, the game and role, and where the
 * service and FAQ pages live. {@link Builder#build()} makes the new config the current one.
 */
public class CSConfig {

    /**
     * Each build() replaces this rather than merging into it. A field left unset on the newest
     * builder is null or false here, even if an earlier config had it.
     */
    private static CSConfig sInstance;

    public String faqUrl;
    public String faqVer;
    public String gameId;
    public String passport;
    public String productId;
    public String requestGameServerAndRoleUrl;
    public String sdkId;
    public String sdkVersion;
    public String userId;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    /**
     * isOversea and isShowHotQuestion are false unless the builder sets them to true.
     */
    public boolean isOversea;
    public boolean isShowHotQuestion;
    public String serviceCustomDomain;
    /**
     * The locale for the customer service pages. It has no default, so it is null unless
     * local(...) is called.
     */
    public Locale local;

    public static CSConfig getInstance() {
        return sInstance;
    }

    public static class Builder {
        /**
         * Created together with the Builder, so one Builder always fills and publishes this same
         * object.
         */
        private final CSConfig config = new CSConfig();

        public Builder faqUrl(String faqUrl) {
            config.faqUrl = faqUrl;
            return this;
        }

        public Builder faqVer(String faqVer) {
            config.faqVer = faqVer;
            return this;
        }

        public Builder gameId(String gameId) {
            config.gameId = gameId;
            return this;
        }

        public Builder passport(String passport) {
            config.passport = passport;
            return this;
        }

        public Builder productId(String productId) {
            config.productId = productId;
            return this;
        }

        public Builder requestGameServerAndRoleUrl(String url) {
            config.requestGameServerAndRoleUrl = url;
            return this;
        }

        public Builder sdkId(String sdkId) {
            config.sdkId = sdkId;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            config.sdkVersion = sdkVersion;
            return this;
        }

        public Builder userId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder roleId(String roleId) {
            config.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            config.roleName = roleName;
            return this;
        }

        public Builder serverId(String serverId) {
            config.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            config.serverName = serverName;
            return this;
        }

        public Builder isOversea(boolean isOversea) {
            config.isOversea = isOversea;
            return this;
        }

        public Builder isShowHotQuestion(boolean isShowHotQuestion) {
            config.isShowHotQuestion = isShowHotQuestion;
            return this;
        }

        public Builder serviceCustomDomain(String serviceCustomDomain) {
            config.serviceCustomDomain = serviceCustomDomain;
            return this;
        }

        public Builder local(Locale local) {
            config.local = local;
            return this;
        }

        public CSConfig build() {
            // Publishes this builder's object itself, not a copy. Setters called on the same
            // Builder after build() therefore also change what getInstance() returns.
            sInstance = config;
            return config;
        }
    }
}
