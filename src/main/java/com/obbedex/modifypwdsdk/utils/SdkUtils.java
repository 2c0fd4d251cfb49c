/*
 * Reports a failed login to the acquisition tracker, choosing the event constant from a numeric
 * login type and tagging the event with a fixed splash-page name and the caller's reason.
 */
package com.obbedex.modifypwdsdk.utils;

import android.content.Context;

import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;

public class SdkUtils {
    private static final String TAG = SdkUtils.class.getCanonicalName();
    private static BJMGFDialog ftDialog = null;

    /**
     * Each matched login type sends exactly one event; for example, loginType 85 sends the google
     * failure event together with the given reason.
     */
    public static void collectLoginErrors(Context context, String gameAppId, int loginType, String reason) {
        // Every case returns right after its call, so no case falls through into the next.
        switch (loginType) {
            case 43:
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "ft_component_modify_pwd_splash_page", ViewConstants.sdk_event_guest_failure, reason);
                return;
            case 84:
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "ft_component_modify_pwd_splash_page", ViewConstants.sdk_event_Facebook_failure, reason);
                return;
            case 85:
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "ft_component_modify_pwd_splash_page", ViewConstants.sdk_event_google_failure, reason);
                return;
            case 93:
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "ft_component_modify_pwd_splash_page", ViewConstants.sdk_event_twitter_failure, reason);
                return;
            // Any other login type is ignored and nothing is recorded.
            default:
                return;
        }
    }
}
