/*
 * Every public method funnels into send, which builds a small JSON object, logs it and passes it
 * with the event name to the SDK class, whose method is looked up by name. The collect switch is
 * one static flag shared by all callers. The three collect methods check it on each call, while
 * reportEventToGam sends regardless of it.
 */
package org.zaltador.foundation;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the shell's collect and report events to the SDK router, where the collect component's
 * events ("reportEventToGam", "collectGameBehaviour", "collectGameDownload", "doPageEvent") take them.
 * While the switch is off, collect events are dropped.
 */
public class BJMGamReportHelper {
    public static final int STATUS_PUBLISH_ONCREATE = 1;

    private static boolean sCollectOff = false;

    /**
     * Only the flag is kept; context and activity are not used here. Passing true silences the
     * collect events from then on, until it is set back to false.
     */
    public static void setBJMCollectSwitch(Context context, Activity activity, boolean off) {
        sCollectOff = off;
    }

    public static void reportEventToGam(Context context, Activity activity, int status) {
        send("reportEventToGam", "status", status, null);
    }

    public static void sendCollectEvent(Context context, Activity activity, int eventId, String extraParams) {
        if (!sCollectOff) {
            send("collectGameBehaviour", "eventId", eventId, extraParams);
        }
    }

    public static void sendDLCollectEvent(Context context, Activity activity, int eventId, String extraParams) {
        if (!sCollectOff) {
            send("collectGameDownload", "eventId", eventId, extraParams);
        }
    }

    public static void sendActionEvent(Context context, Activity activity, String extraParams) {
        if (!sCollectOff) {
            send("doPageEvent", null, 0, extraParams);
        }
    }

    /**
     * For example, sendCollectEvent(ctx, act, 5, "a") sends {"eventId":5,"extraParams":"a"} with
     * event "collectGameBehaviour". sendActionEvent passes a null key, so with null extras the
     * text sent is {}.
     */
    private static void send(String event, String key, int value, String extraParams) {
        JSONObject json = new JSONObject();
        try {
            if (key != null) {
                json.put(key, value);
            }
            if (extraParams != null) {
                json.put("extraParams", extraParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BJMFoundationDefine.LogI("report " + event + " " + json);
        // The JSON text comes first and the event name second, matching the (String, String)
        // parameter types passed for the lookup.
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK, "sendEventMaster",
                new Class[]{String.class, String.class}, json.toString(), event);
    }
}
