/*
 * Both overloads show a Toast at once; the two-argument form uses the short duration, and longTime
 * true picks the long one.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the SDK's short messages.
 */
public class ToastUtil {

    public static void showMessage(Context context, String message) {
        showMessage(context, message, false);
    }

    public static void showMessage(Context context, String message, boolean longTime) {
        Toast.makeText(context, message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
