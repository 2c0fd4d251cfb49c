package com.jalvivel.foundation.ui.page;

import android.content.Context;

import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;

/**
 * A page shown in a {@link BJMGFDialog}.
 */
public abstract class BaseDialogPage extends BasePage {
    protected BJMGFDialog dialog;

    public BaseDialogPage(int layoutId, Context context, PageManager manager, BJMGFDialog dialog) {
        super(layoutId, context, manager);
        this.dialog = dialog;
    }

    @Override
    public void quit() {
        dialog.dismiss();
    }

    /** Sign-in is done: closes the dialog and asks the SDK for the welcome (event 44). */
    public void openWelcomePage() {
        // The busy indicator goes before the dialog closes, and event 44 is posted only after the
        // dismiss.
        dismissProgressDialog();
        quit();
        eventBus.post(new BJMGFSdkEvent(44));
    }
}
