/*
 * Shows three buttons that each close the dialog; two of them also post an SDK event on eventBus
 * for other code to act on.
 */
package com.obbedex.ft_sdk_tw.ui.view.logout;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.dratetor.language.loader.LanguageLoader;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

/**
 * The quit dialog: exit the game (event 5: the dock goes and the app ends), log out (event 4: the
 * dock closes and the SDK logs out) or keep playing.
 */
public class LogoutView extends BaseDialogPage {

    public LogoutView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_logout_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        hideBack();
        LanguageLoader lang = LanguageLoader.getInstance();
        ((TextView) getView("bjmgf_sdk_logout_title")).setText(lang.getString("bjmgf_sdk_logout_title"));
        Button exit = (Button) getView("bjmgf_sdk_logout_exit_btn");
        exit.setText(lang.getString("bjmgf_sdk_login_out_quitGameBtnStr"));
        exit.setOnClickListener(v -> {
            // The dialog is quit first and the event posted after it, the same order that the
            // log-out button uses.
            quit();
            eventBus.post(new BJMGFSdkEvent(5));
        });
        Button logout = (Button) getView("bjmgf_sdk_logout_switch_btn");
        logout.setText(lang.getString("bjmgf_sdk_logout_switch"));
        logout.setOnClickListener(v -> {
            quit();
            eventBus.post(new BJMGFSdkEvent(4));
        });
        Button stay = (Button) getView("bjmgf_sdk_logout_continue_btn");
        stay.setText(lang.getString("bjmgf_sdk_logout_continue"));
        // Keeping on playing only closes the dialog and posts no event.
        stay.setOnClickListener(v -> quit());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume so that the back key can dismiss this page's dialog.
        dialog.setCancelable(true);
    }
}
