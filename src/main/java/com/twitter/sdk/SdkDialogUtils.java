package com.twitter.sdk;

import android.app.Activity;

import com.jalvivel.foundation.utils.DialogUtil;

/**
 * The busy indicator shown while a Twitter request or the SDK's sign-in pages wait: the
 * foundation's one shared indicator, so whichever page started it can close it.
 */
public class SdkDialogUtils {

    public static void showProgressDialog(Activity activity) {
        DialogUtil.showProgressDialog(activity);
    }

    /**
     * Takes no activity, so any page can close the indicator, whichever page opened it.
     */
    public static void dismissProgressDialog() {
        DialogUtil.dismissProgressDialog();
    }
}
