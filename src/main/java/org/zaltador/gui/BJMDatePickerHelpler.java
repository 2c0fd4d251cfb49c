package org.zaltador.gui;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Date picker helper of the game shell; it keeps the activity it was built with.
 */
public class BJMDatePickerHelpler {
    private static WeakReference<Activity> sActivity;

    public BJMDatePickerHelpler(Activity activity) {
        // Weak, so the stored activity can still be freed after it finishes.
        sActivity = new WeakReference<Activity>(activity);
    }
}
