package sdk.proxy.component;

import android.os.Bundle;

import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.utils.Params;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * Facebook app events: the game's reports reach Facebook through its AppEventsLogger.
 */
public class FbComponent extends ExtendServiceComponent {

    /** The player reached a level: Facebook's standard event fb_mobile_level_achieved with fb_level. */
    public void doFBTrackLevel(Params params) {
        String level = params.getString("level", "extend_param_level");
        Bundle bundle = new Bundle();
        // fb_level is sent as text, just as it was read from params.
        bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        // The standard event name and parameter let Facebook count this as a level reached.
        AppEventsLogger.newLogger(getContext()).logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);
    }
}
