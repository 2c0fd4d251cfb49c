/*
 * Stand-in for the Facebook SDK's AppEventsConstants (facebook-core): the names of the standard app
 * events and their parameters, as Facebook defines them.
 */
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
    public static final String EVENT_PARAM_LEVEL = "fb_level";
}
