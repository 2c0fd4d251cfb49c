/*
 * Opens LINE's share screen with plain text, through a shared singleton.
 */
package com.obbedex.ft_sdk_tw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Shares text through the LINE app (jp.naver.line.android). */
public class LineShareUtil {
    private static final LineShareUtil INSTANCE = new LineShareUtil();

    public static LineShareUtil getInstance() {
        return INSTANCE;
    }

    public void sendTextHandler(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage("jp.naver.line.android").putExtra(Intent.EXTRA_TEXT, text);
        // An activity started from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no installed app matches the package, startActivity throws ActivityNotFoundException
        // to the caller.
        context.startActivity(intent);
    }
}
