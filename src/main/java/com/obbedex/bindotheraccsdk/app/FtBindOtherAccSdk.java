/*
 * Lazily creates one shared instance and pushes a new bind page onto the page manager passed in.
 */
package com.obbedex.bindotheraccsdk.app;

import android.content.Context;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.PageManager;
import com.obbedex.bindotheraccsdk.ui.BindOtherAccPage;

/**
 * Opens the page that binds a Facebook or Google sign-in to the current account.
 */
public class FtBindOtherAccSdk {
    private static FtBindOtherAccSdk instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FtBindOtherAccSdk getInstance() {
        if (instance == null) {
            instance = new FtBindOtherAccSdk();
        }
        return instance;
    }

    /**
     * Each call adds a new page; nothing checks whether one is already open.
     */
    public void goBindOtherAccPage(Context context, PageManager manager, BJMGFActivity activity) {
        manager.addPage(new BindOtherAccPage(context, manager, activity));
    }
}
