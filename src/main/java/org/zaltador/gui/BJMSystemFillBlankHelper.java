package org.zaltador.gui;

import android.app.Activity;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Puts the letterbox bars (BJMSystemFillBlank) over the game view when the game asks for them.
 */
public class BJMSystemFillBlankHelper {
    private static WeakReference<Activity> sActivity;
    private static FrameLayout sFrameLayout;

    public BJMSystemFillBlankHelper(Activity activity, FrameLayout frameLayout) {
        // Static, so the last helper built sets the activity and layout for every call.
        sActivity = new WeakReference<Activity>(activity);
        sFrameLayout = frameLayout;
    }

    /** Style 0: bars at the top and bottom; any other style: at the left and right. */
    public static void InvokeCreateFillBlankMessage(final int style, final int width) {
        // Views may only be touched on the UI thread, so the work is posted there.
        sActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one set of bars at a time. While a view tagged sSystemFillBlank is in the
                // layout, a new request is ignored, even one with a different style or width.
                if (sFrameLayout.findViewWithTag("sSystemFillBlank") != null) {
                    return;
                }
                BJMSystemFillBlank fillBlank = new BJMSystemFillBlank(sActivity.get());
                fillBlank.createFrameStyle(style, width);
                // Full size and added last, so it is drawn over the game view.
                sFrameLayout.addView(fillBlank, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }
}
