package sdk.proxy.component;

import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.utils.Params;

/**
 * Facebook app events. The Facebook SDK is not here: the event it would report is logged under
 * the tag {@value #TAG}.
 */
public class FbComponent extends ExtendServiceComponent {
    public static final String TAG = "FbComponent";

    /** The player reached a level: Facebook's standard event fb_mobile_level_achieved with fb_level. */
    public void doFBTrackLevel(Params params) {
        String level = params.getString("level", "extend_param_level");
        Debugger.i(TAG, "fb_mobile_level_achieved fb_level=" + level);
    }
}
