/*
 * Converts the signed-in guest into a named account: setView fills in the page, prefills a
 * generated name and wires the save button, which checks both fields locally before asking
 * AccountPresenterImpl to convert. The presenter answers through the IBaseView and IAuthView
 * callbacks below, and each of them closes the progress dialog that the click opened. Success and
 * an expired token both close the page with quit, while a plain error leaves it open for another
 * try.
 */
package com.obbedex.ft_sdk_tw.ui.view.account.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivel.foundation.ui.IAuthView;
import com.jalvivel.foundation.ui.IBaseView;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextAccHint;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper;
import com.dratetor.language.loader.LanguageLoader;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

/**
 * Trial conversion: the signed-in guest picks an account name (a generated one is offered) and a
 * password; the guest account keeps its progress under that name.
 */
public class TryChangePage extends BaseDialogPage implements IBaseView, IAuthView {
    /**
     * The caller's activity, used instead of the page context for the success toast when it is not
     * null.
     */
    private final Activity activity;
    private ClearEditTextAccHint accountEdit;
    private ClearEditTextAccHint passwordEdit;
    private IAccountPresenter presenter;

    public TryChangePage(Context context, PageManager manager, BJMGFDialog dialog, Activity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_try_change_page"), context, manager, dialog);
        this.activity = activity;
    }

    @Override
    public void setView() {
        hideBack();
        LanguageLoader lang = LanguageLoader.getInstance();
        ((TextView) getView("bjmgf_sdk_try_change_title")).setText(lang.getString("bjmgf_sdk_try_change_title"));
        ((TextView) getView("bjmgf_sdk_try_change_tip")).setText(lang.getString("bjmgf_sdk_try_change_tip"));
        accountEdit = (ClearEditTextAccHint) getView("bjmgf_sdk_try_change_account");
        passwordEdit = (ClearEditTextAccHint) getView("bjmgf_sdk_try_change_password");
        accountEdit.getEdit().setHint(lang.getString("bjmgf_sdk_register_dialog_accountNameContentTextViewStr"));
        passwordEdit.getEdit().setHint(lang.getString("bjmgf_sdk_register_dialog_accountPasswordContentTextViewStr"));
        // The account field starts with a generated name that the player may keep or edit; the
        // password field starts empty.
        accountEdit.setEditText(BJMGFSDKTools.getInstance().generateAccount());
        Button save = (Button) getView("bjmgf_sdk_try_change_btn");
        save.setText(lang.getString("bjmgf_sdk_try_change_btn"));
        save.setOnClickListener(v -> {
            String account = accountEdit.getEditText().trim();
            String pwd = passwordEdit.getEditText().trim();
            // Both rule checks run on the trimmed text and both must pass; if either fails the
            // click ends here, before any progress dialog is shown.
            if (!AccountAndPassportRuleHelper.INSTANCE.isAccountAllowed(context, account, pwd)
                    || !AccountAndPassportRuleHelper.INSTANCE.isPasswordAllowed(context, account, pwd)) {
                return;
            }
            showProgressDialog();
            // presenter is created at the end of setView, after this listener is set, and is only
            // read on a click, by which time it exists.
            presenter.tryChange(context, account, pwd);
        });
        presenter = new AccountPresenterImpl(context, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume so that this page's dialog can be cancelled with the back key
        // while it shows.
        dialog.setCancelable(true);
    }

    @Override
    public void showError(String message) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, message, true);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        ToastUtil.showMessage(activity == null ? context : activity, LanguageLoader.getInstance().getString("bjmgf_sdk_try_change_success"));
        quit();
    }

    @Override
    public void tokenExpired(String message) {
        // showError closes the progress dialog and shows the message; quit then closes the page
        // rather than leaving it open for a retry.
        showError(message);
        quit();
    }
}
