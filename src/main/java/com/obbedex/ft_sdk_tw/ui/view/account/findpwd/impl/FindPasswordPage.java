/*
 * First step of the email password reset: the user enters an account, which is saved for the login
 * page and copied to the shared tools instance, then passed to the presenter to ask for a
 * verification email. setView creates the presenter that the click handler uses. A success
 * callback carrying a key adds FindPwdCheckPage on top with that key and the trimmed account,
 * while an error dismisses the progress dialog and shows a toast. Going back returns to the page
 * tagged "login".
 */
package com.obbedex.ft_sdk_tw.ui.view.account.findpwd.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.StringUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextAccHint;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.account.findpwd.ISendEmailView;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.dratetor.language.loader.LanguageLoader;

public class FindPasswordPage extends BaseDialogPage implements ISendEmailView {

    private final String TAG = FindPasswordPage.class.getSimpleName();

    private Button mNextStepButton;//下一步
    private ClearEditTextAccHint mAccountEditText;//帐号
    private IAccountPresenter accountPresenter;

    public FindPasswordPage(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_find_password_page"), context, manager, dialog);
    }

    @Override
    public void onCreateView(View view) {
        mNextStepButton = (Button) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_find_password_nextStepBtnId"));
        TextView textView = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_find_password_connectServerTextViewId"));
        textView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_emailwarn"));
        mNextStepButton.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_nextStepBtnStr"));
        mAccountEditText = (ClearEditTextAccHint) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_find_pwd_nameEditTextId"));
        mAccountEditText.getEdit().setHint(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_inputContentEditTextStr"));

        // The account is stored under "userAccount" when the user asks for the code, so the next
        // login page starts with it.
        final SharedPreferences.Editor editor = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE).edit();

        mNextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens before the empty check below, so an empty or blank entry still
                // replaces the stored "userAccount" value.
                editor.putString("userAccount",mAccountEditText.getEditText().trim());
                editor.commit();
                // Stored untrimmed; FindPwdResetPage later writes this value to preferences and
                // then clears it.
                BJMGFSDKTools.getInstance().accountFromForget = mAccountEditText.getEditText();
                if (StringUtility.isEmpty(mAccountEditText.getEditText())) {
                    ToastUtil.showMessage(context, LanguageLoader.getInstance().getString("check_user_input_str"), true);
                    return;
                }
                String email = mAccountEditText.getEditText().trim();
                // Text made only of spaces passes the first empty check but not this one; then no
                // request is sent and no progress dialog opens.
                if (!StringUtility.isEmpty(email)) {
                    LogProxy.i(TAG, "userLoginAccount22= \t\t" + mAccountEditText.getEditText());
                    // The progress dialog opens right after the request; showError or
                    // showSendEmailSuccess closes it.
                    accountPresenter.emailFindPsw(context, email);
                    showProgressDialog();
                }
            }
        });
        super.onCreateView(view);
    }

    @Override
    public void setView() {
        // The presenter exists only once setView has run; the click handler above relies on it.
        accountPresenter = new AccountPresenterImpl(context, this);
    }


    @Override
    public void goBack() {
        // Returns to the page tagged "login" rather than one step back, as FindPwdCheckPage.goBack
        // also does.
        manager.backToTopPage("login");
    }

    @Override
    public void showError(String err) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, err, true);
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showSendEmailSuccess(String key) {
        dismissProgressDialog();
        // The trimmed account, as the first request sent it, is passed on so that a resend can
        // reuse it.
        manager.addPage(new FindPwdCheckPage(context, manager, dialog, key, mAccountEditText.getEditText().trim()));

    }
}
