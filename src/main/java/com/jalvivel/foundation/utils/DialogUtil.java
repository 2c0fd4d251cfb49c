/*
 * Builds the SDK's busy indicator and keeps at most one shared instance in a static field.
 * showProgressDialog builds a fresh dialog whenever none is showing, and dismissProgressDialog
 * closes it and clears the field, so the two calls work as a pair; a show after a dismiss builds a
 * new dialog.
 */
package com.jalvivel.foundation.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK's busy indicator: a spinner with a line of text over a see-through background.
 */
public class DialogUtil {
    /**
     * The dialog from the last showProgressDialog call; null before the first show and after each
     * dismiss.
     */
    private static Dialog progressDialog;

    /**
     * Returns an unshown dialog that the caller owns. The text line is added only for a non-empty
     * message, so showProgressDialog, which passes "", gets the spinner alone.
     */
    public static Dialog createTransparentProgressDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        if (!StringUtility.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            box.addView(text);
        }
        dialog.setContentView(box);
        // Not cancelable, so the back key leaves it up until code dismisses it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /** Shows the shared busy indicator over the activity, unless it is already up. */
    public static void showProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = createTransparentProgressDialog(activity, "");
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
