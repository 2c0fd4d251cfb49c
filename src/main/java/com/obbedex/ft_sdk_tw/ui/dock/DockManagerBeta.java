package com.obbedex.ft_sdk_tw.ui.dock;

import android.app.Activity;

/**
 * Keeps the floating dock of the game's activity: created when the SDK is ready, shown while a
 * user is signed in, hidden on logout, removed when the game exits.
 */
public class DockManagerBeta {
    private BJMGFDock dock;

    /**
     * context is unused. A second call while a dock exists keeps the old dock, even for another
     * activity.
     */
    public void createDock(Activity context, Activity activity) {
        if (dock == null) {
            dock = new BJMGFDock(activity);
        }
    }

    public void openDock() {
        if (dock != null) {
            dock.show();
        }
    }

    public void closeDock() {
        if (dock != null) {
            dock.hide();
        }
    }

    public void removeDock() {
        if (dock != null) {
            dock.remove();
            // Cleared so that a later createDock builds a new dock.
            dock = null;
        }
    }

    /** The bind-email item follows the signed-in account (Google accounts have none). */
    public void resetBindEmail() {
        if (dock != null) {
            dock.getDrawer().resetBindEmail();
        }
    }

    public void notifyMessage() {
        if (dock != null) {
            dock.getDrawer().notifyBind(true);
        }
    }

    public BJMGFDock getDock() {
        return dock;
    }
}
