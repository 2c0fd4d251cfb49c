/*
 * Last step of the email password reset: the user types a new password, the account rule helper
 * checks it, and it is sent together with the verification code and key that the check page passed
 * in. On success the page stores the account name recorded on the first page for the login page,
 * clears that shared field and puts the account login page in place after cleaning the page
 * manager. On failure it shows the error as a toast.
 */
package com.obbedex.ft_sdk_tw.ui.view.account.findpwd;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivel.foundation.ui.IBaseView;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextAccHint;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.login.impl.AccountLoginView;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.jalvivel.foundation.utils.SpUtil;
import com.dratetor.language.loader.LanguageLoader;

/**
 * Description:找回密码设置密码界面
 */

public class FindPwdResetPage extends BaseDialogPage implements IBaseView {

    private final String TAG = FindPwdResetPage.class.getSimpleName();
    private Button mResetPwdButton;//重设密码
    private TextView mWarnTextView;
    private ClearEditTextAccHint mPwdEditText;//密码
    private IAccountPresenter accountPresenter;
    /**
     * verifyCode and emailKey come from FindPwdCheckPage, where the code was already checked; they
     * are sent again here together with the new password.
     */
    private String verifyCode;
    private String emailKey;

    public FindPwdResetPage(Context context, PageManager manager, BJMGFDialog dialog, String verifyCode, String key) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_find_password_reset_page"), context, manager, dialog);
        this.verifyCode = verifyCode;
        this.emailKey = key;
    }

    @Override
    public void onCreateView(View view) {
        mResetPwdButton = (Button) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_findPwd_buttonId"));
        mWarnTextView = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_findPwd_nameEditTextId"));
        mWarnTextView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_reset_warn"));
        mPwdEditText =  (ClearEditTextAccHint) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_findPwd_passwordEditTextId"));
        mPwdEditText.getEdit().setHint(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_reset_email_hint"));
        accountPresenter = new AccountPresenterImpl(context, this);
        mResetPwdButton.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_reset"));
        mResetPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the rule helper rejects the password the click ends here, before any
                // progress dialog opens, so there is nothing to dismiss.
                if (!AccountAndPassportRuleHelper.INSTANCE.isPasswordAllowed(context, "", mPwdEditText.getEditText())) {
                    return;
                }
                showProgressDialog();
                // The progress dialog opened above stays up until showError or showSuccess
                // dismisses it.
                accountPresenter.emailResetPsw(context, verifyCode, emailKey, mPwdEditText.getEditText());
            }
        });
        super.onCreateView(view);
    }

    @Override
    public void setView() {

    }

    @Override
    public void goBack() {
        manager.previousPage();
    }


    @Override
    public void showError(String err) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, err, true);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        // The account is read from the shared tools instance before the next line clears it;
        // swapping the two lines would store an empty name.
        SpUtil.setStringValue(context, "MODIFY_PASSWORD_USER_NAME", BJMGFSDKTools.getInstance().accountFromForget);//account
        BJMGFSDKTools.getInstance().accountFromForget="";
        // clean runs before replacePage, so the login page is put in place after the manager's
        // pages are cleared.
        manager.clean();
        manager.replacePage(new AccountLoginView(context, manager, dialog));
    }


}
