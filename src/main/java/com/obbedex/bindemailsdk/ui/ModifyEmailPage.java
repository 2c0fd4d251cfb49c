/*
 * The email is settled in the constructor and written to the label once, when the view is created.
 * The next button pushes the binding page onto the same page stack as this one.
 */
package com.obbedex.bindemailsdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.obbedex.bindemailsdk.R;
import com.obbedex.bindemailsdk.app.FtBindEmailSdk;

/**
 * Shows the bound email; its button opens the binding page to bind another one in its place.
 * Opened by class name (the dock), it shows the current passport's bound email.
 */
public class ModifyEmailPage extends BaseActivityPage {
    private String email;

    /**
     * For callers that have no email at hand; the constructor below then falls back to the current
     * passport.
     */
    public ModifyEmailPage(Context context, PageManager pageManager, BJMGFActivity activity) {
        this(context, pageManager, activity, null);
    }

    public ModifyEmailPage(Context context, PageManager pageManager, BJMGFActivity activity, String email) {
        super(R.layout.ft_component_bind_email_modifyemail, context, pageManager, activity);
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        // An email that is passed in wins; otherwise the current passport's bound email is used;
        // with no passport the label is empty.
        this.email = email != null ? email : passPort != null ? passPort.getBe() : "";
    }

    @Override
    public void setView() {
    }

    @Override
    public void onCreateView(View view) {
        ((TextView) view.findViewById(R.id.ft_component_bind_email_float_account_manager_bindemail_show)).setText(email);
        view.findViewById(R.id.ft_component_bind_email_float_account_manager_bindemail_backLlId)
                .setOnClickListener(v -> goBack());
        // true marks a rebind: the account already has an email and binds another in its place.
        view.findViewById(R.id.ft_component_bind_email_account_manager_bindemail_nextId)
                .setOnClickListener(v -> FtBindEmailSdk.getInstance().goBindEmailPage(context, manager, activity, true));
        super.onCreateView(view);
    }
}
