/*
 * Stand-in for the Facebook SDK's AppEventsLogger (facebook-core), which reports app events to
 * Facebook. Nothing is sent: each event is logged with its parameters under the tag
 * "AppEventsLogger", as "<event> <key>=<value> ...".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /**
     * Context ignored; the SDK reads the app ID through it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder line = new StringBuilder(eventName);
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i("AppEventsLogger", line.toString());
    }
}
