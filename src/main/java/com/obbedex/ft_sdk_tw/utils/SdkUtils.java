package com.obbedex.ft_sdk_tw.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.ui.base.BJMGFExDialog;

/** Opens the SDK's dialogs from places that have no page of their own. */
public class SdkUtils {

    /**
     * Opens the trial-conversion dialog (page type 8) after delayMs, unless the given dialog
     * already shows it.
     */
    public static void showTryChangeDialog(final Activity activity, int delayMs, final BJMGFDialog dialog) {
        // A null activity, or a dialog already of type 8, means nothing is scheduled.
        if (activity == null || BJMGFSDKTools.getInstance().checkDialogType(dialog, 8)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may finish during the delay, and a dialog cannot be shown on a
                // finishing activity.
                if (!activity.isFinishing()) {
                    new BJMGFExDialog(activity, activity, 8).show();
                }
            }
        }, delayMs);
    }
}
