/* Stand-in for the service's page, view and event names, each its own name. */
package com.zaltador.collect.config;

public class ViewConstants {
    public static final String bjmgf_sdk_splash_page = "bjmgf_sdk_splash_page";
    public static final String bjmgf_sdk_closeId = "bjmgf_sdk_closeId";
    public static final String bjmgf_sdk_twitter_login = "bjmgf_sdk_twitter_login";
    public static final String sdk_event_success = "sdk_event_success";
    public static final String sdk_event_guest_success = "sdk_event_guest_success";
    public static final String sdk_event_guest_failure = "sdk_event_guest_failure";
    public static final String sdk_event_Facebook_success = "sdk_event_Facebook_success";
    public static final String sdk_event_Facebook_failure = "sdk_event_Facebook_failure";
    public static final String sdk_event_Facebook_cancel = "sdk_event_Facebook_cancel";
    public static final String sdk_event_google_success = "sdk_event_google_success";
    public static final String sdk_event_google_failure = "sdk_event_google_failure";
    public static final String sdk_event_twitter_success = "sdk_event_twitter_success";
    public static final String sdk_event_twitter_failure = "sdk_event_twitter_failure";
}
