/*
 * Lazily creates one shared instance. Each call to goModifyPwdPage builds a fresh password change
 * page and pushes it onto the page manager it is given.
 */
package com.obbedex.modifypwdsdk.app;

import android.content.Context;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.PageManager;
import com.obbedex.modifypwdsdk.ui.ModifyPwdPage;

/**
 * Opens the password change page on top of the caller's page stack.
 */
public class FtModifyPwdSdk {
    private static FtModifyPwdSdk instance;

    /**
     * Synchronized so that two first calls made at once cannot each create an instance.
     */
    public static synchronized FtModifyPwdSdk getInstance() {
        if (instance == null) {
            instance = new FtModifyPwdSdk();
        }
        return instance;
    }

    public void goModifyPwdPage(Context context, PageManager manager, BJMGFActivity activity) {
        manager.addPage(new ModifyPwdPage(context, manager, activity));
    }
}
