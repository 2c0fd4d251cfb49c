package org.zaltador.publish;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers the game activity's broadcast receivers once the engine is up.
 */
public class PublishReceiver {
    private static boolean sRegistered = false;

    public static void init(PublishActivity activity) {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        // Registered on the application context, so later activities skip registering and the
        // receiver outlives the first activity.
        activity.getApplicationContext().registerReceiver(PublishActivity.headsetChanged,
                new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }
}
