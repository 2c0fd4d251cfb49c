package com.obbedex.aboutpagesdk.app;

import android.content.Context;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.PageManager;
import com.obbedex.aboutpagesdk.ui.AboutPage;

/**
 * Opens the about page on top of the caller's page stack.
 */
public class FtAboutPageSdk {
    private static FtAboutPageSdk instance;

    /**
     * Created lazily; synchronized so that concurrent callers share one instance.
     */
    public static synchronized FtAboutPageSdk getInstance() {
        if (instance == null) {
            instance = new FtAboutPageSdk();
        }
        return instance;
    }

    /** tag 2: back and close return to the caller's page; any other tag closes the host. */
    public void goAboutPage(Context context, PageManager manager, BJMGFActivity activity, int tag) {
        // The tag goes to the page, which decides where back and close lead.
        manager.addPage(new AboutPage(context, manager, activity, tag));
    }
}
