package com.obbedex.bindemailsdk.app;

import android.content.Context;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.PageManager;
import com.obbedex.bindemailsdk.ui.BindEmailView;
import com.obbedex.bindemailsdk.ui.ModifyEmailPage;

/**
 * Opens the email pages on top of the caller's page stack.
 */
public class FtBindEmailSdk {
    private static FtBindEmailSdk instance;

    /**
     * Created lazily; synchronized so that concurrent callers share one instance.
     */
    public static synchronized FtBindEmailSdk getInstance() {
        if (instance == null) {
            instance = new FtBindEmailSdk();
        }
        return instance;
    }

    /** The binding page; isRebind: the account already has an email and binds another. */
    public void goBindEmailPage(Context context, PageManager manager, BJMGFActivity activity, boolean isRebind) {
        // ModifyEmailPage passes true, because its account already has an email.
        manager.addPage(new BindEmailView(context, manager, activity, isRebind));
    }

    /** The page that shows the bound email and leads to binding another (tag 1: from the account center). */
    public void goModifyEmailPage(Context context, PageManager manager, BJMGFActivity activity, String email, int tag) {
        // tag is not passed on. A null email makes the page show the current passport's bound
        // email.
        manager.addPage(new ModifyEmailPage(context, manager, activity, email));
    }
}
