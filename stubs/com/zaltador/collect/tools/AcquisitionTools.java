/*
 * Stand-in for the data-collection service's event recorder. Each call is kept in RECORDS as
 * "method|arg|arg..." (tests read it) and logged under the tag "ZaltadorCollect"; nothing is sent.
 */
package com.zaltador.collect.tools;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AcquisitionTools {

    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<>());

    private static final AcquisitionTools INSTANCE = new AcquisitionTools();

    public static AcquisitionTools getInstance() {
        return INSTANCE;
    }

    public static void record(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method);
        for (Object arg : args) {
            sb.append('|').append(arg);
        }
        RECORDS.add(sb.toString());
        Log.i("ZaltadorCollect", sb.toString());
    }

    public static void collectLoginErrors(Context context, int flag, String msg) {
        record("collectLoginErrors", flag, msg);
    }

    public void collectNetWorkError(Context context, String url, String type, String code, String msg) {
        record("collectNetWorkError", url, type, code, msg);
    }

    public void collectNetWorkError(Context context, String url, String type, String code, String msg,
                                    Map<String, String> ext) {
        record("collectNetWorkError", url, type, code, msg, ext);
    }

    public void collectRechargeBehavior(Context context, String kind, String step, String ext) {
        record("collectRechargeBehavior", kind, step, ext);
    }

    public void collectEvent(Context context, String type, String id, String name, String ext) {
        record("collectEvent", type, id, name, ext);
    }

    public void collectErrorToEventHelper(Context context, int requestFrom, String msg) {
        record("collectErrorToEventHelper", requestFrom, msg);
    }

    public void collectAccountRegisterAndLoginClickEvent(Context context, String page, String view, String reason) {
        record("collectAccountRegisterAndLoginClickEvent", page, view, reason);
    }

    public void collectAccountRegisterAndLoginClickEvent(Context context, String page, String view, String reason,
                                                         String appInstalled) {
        record("collectAccountRegisterAndLoginClickEvent", page, view, reason, appInstalled);
    }
}
