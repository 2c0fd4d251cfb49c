/*
 * The helper registers itself on the root view's tree observer when it is constructed. On every
 * global layout it compares the root view's height with the window's visible frame. A boolean
 * remembers the last state, so listeners hear only changes and not every layout pass, and they are
 * called on the thread that performs the layout.
 */
package org.zaltador.gui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's visible frame and tells its listeners when the soft keyboard opens (with its
 * height in pixels) or closes.
 */
public class BJMSystemSoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    /** A visible frame this much shorter than the root view means the keyboard is up. */
    private static final int KEYBOARD_MIN_HEIGHT = 100;

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public BJMSystemSoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // For example, a root of 1920 px with a visible frame from 72 to 1100 gives 1920 - 1028 =
        // 892. That is above 100, so an open is reported with 892 px.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!isSoftKeyboardOpened && heightDiff > KEYBOARD_MIN_HEIGHT) {
            isSoftKeyboardOpened = true;
            // Listeners are called from a copy of the list, so one may remove itself inside its
            // callback without breaking the loop.
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < KEYBOARD_MIN_HEIGHT) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }
}
