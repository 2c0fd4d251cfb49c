/*
 * Middle step of the email password reset: it shows the key text, takes a six-character code and
 * checks it by calling emailResetPsw with an empty password. A 60-second countdown keeps the
 * resend button disabled. A resend calls emailFindPsw again with the account from the first page;
 * the new key it brings replaces emailKey and restarts the countdown. When the code check succeeds
 * the countdown is suspended and FindPwdResetPage replaces this page, receiving the trimmed code
 * and the current key.
 */
package com.obbedex.ft_sdk_tw.ui.view.account.findpwd.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.StringUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextAccHint;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.account.findpwd.FindPwdResetPage;
import com.obbedex.ft_sdk_tw.ui.view.account.findpwd.ISendEmailView;
import com.obbedex.ft_sdk_tw.utils.PollingTimeoutTask;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.dratetor.language.loader.LanguageLoader;

/**
 * Description:验证邮箱验证码界面
 */

public class FindPwdCheckPage extends BaseDialogPage implements ISendEmailView {

    private final String TAG = FindPwdCheckPage.class.getSimpleName();

    private Button mNextStepButton;//下一步
    private ClearEditTextAccHint mCheckCodeEditText;//验证码
    private IAccountPresenter accountPresenter;
    /**
     * The account sent by the first request; each resend reuses it instead of reading an input
     * field.
     */
    private String mSendAccount;

    private int mResetTime = 60;
    /**
     * Computed once at construction from the starting mResetTime of 60, so it stays 60000 ms even
     * though mResetTime counts down later.
     */
    private final int Reset_Max_Timeout = mResetTime * 1000;
    private final int Reset_Period = 1000;
    /**
     * Holds the countdown started most recently; the back button, goBack and showSuccess suspend
     * this one.
     */
    private PollingTimeoutTask pollingTask;
    private Button mResetButton;
    private TextView mBindEmailTextView;
    private LinearLayout mBackLayout;
    private String emailKey;


    public FindPwdCheckPage(Context context, PageManager manager, BJMGFDialog dialog, String key,String account) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_find_password_check_page"), context, manager, dialog);
        this.emailKey = key;
        this.mSendAccount = account;
    }

    @Override
    public void onCreateView(View view) {
        mBackLayout = (LinearLayout) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_back"));
        mBindEmailTextView = (TextView) pageView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_checkCode_sendEmailTextViewId"));
        mNextStepButton = (Button) pageView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_checkCode_nextStepBtnId"));
        mNextStepButton.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_nextStepBtnStr"));
        mResetButton = (Button) pageView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_checkCode_resetButtonId"));
        mResetButton.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_checkCodeReSendBtnStr"));
        mCheckCodeEditText = (ClearEditTextAccHint) pageView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_check_verifyCode_contentEditTextId"));
        mCheckCodeEditText.getEdit().setHint(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_inputCheckCodeContentEditTextStr"));
        accountPresenter = new AccountPresenterImpl(context, this);

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pollingTask != null) {
                    pollingTask.suspendPolling();
                }
                manager.previousPage();
            }
        });
        mNextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCheckCodeEditText.getEditText().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showMessage(context, LanguageLoader.getInstance().getString("bjmgf_sdk_register_dialog_checkVerifyCodeErrorStr"), true);
                    return;
                }
                // The length is checked on the trimmed code, the one that gets sent.
                if (code.length() == 6) {
                    showProgressDialog();
                    // An empty password is sent here; on showSuccess the same code and key go to
                    // FindPwdResetPage, which repeats the call with the new password.
                    accountPresenter.emailResetPsw(context,code,emailKey,"");
                }else {
                    ToastUtil.showMessage(context, LanguageLoader.getInstance().getString("bjmgf_sdk_enter_six_verify_code"), true);
                }

            }
        });
        // The countdown starts as soon as the page is built, because the previous page has just
        // sent an email.
        setPollingResetStart();
        String showEmail = StringUtility.getMoblieKey(emailKey, 1);
        mBindEmailTextView.setText(String.format(LanguageLoader.getInstance().getString("bjmgf_sdk_find_password_warntitle"), showEmail));

        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No countdown check is needed here, because the button stays disabled until
                // onTimeout enables it.
                showProgressDialog();
                accountPresenter.emailFindPsw(context,mSendAccount);
                LogProxy.i("BJMEngine", "mSendAccount = " + mSendAccount);
            }
        });

        super.onCreateView(view);
    }
    public void setPollingResetStart() {
        // Setting the count back to 60 lets a resend restart it from the top; the button stays
        // gray and disabled until onTimeout.
        mResetTime = 60;
        mResetButton.setEnabled(false);
        mResetButton.setBackgroundResource(ReflectResourceId.getDrawableId(context, "bjmgf_sdk_btn_gray_normal_big"));
        mResetButton.setText(resetTimeText());
        pollingTask = new PollingTimeoutTask(Reset_Period, 0, Reset_Max_Timeout, new PollingTimeoutTask.PollingListener() {
            @Override
            public void onTimeout() {
                mResetButton.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_ClickTryRetryStr"));
                mResetButton.setEnabled(true);
                mResetButton.setBackgroundResource(ReflectResourceId.getDrawableId(context, "bjmgf_sdk_blue_button_big_selector"));
            }

            @Override
            public void onExecute() {
                // The text is set before the count drops: at the start it shows 60, the first tick
                // shows 60 again and leaves 59, the next tick shows 59, and so on.
                mResetButton.setText(resetTimeText());
                mResetTime -= 1;
            }
        });
        pollingTask.startPolling();
    }
    protected String resetTimeText() {
        // Puts the current mResetTime into the localized format string, for example 45 when 45
        // seconds remain.
        return String.format(LanguageLoader.getInstance().getString("bjmgf_sdk_register_dialog_checkCodeReSetBtnStr"), mResetTime);
    }

    @Override
    public void setView() {
        // Creates a presenter in addition to the one made in onCreateView; the click handlers use
        // whichever assignment runs last.
        accountPresenter = new AccountPresenterImpl(context, this);
    }


    @Override
    public void goBack() {
        // As the back button does, the countdown is suspended before leaving the page.
        if (pollingTask != null) {
            pollingTask.suspendPolling();
        }
        manager.backToTopPage("login");
    }

    @Override
    public void showError(String err) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, err, true);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        //成功即已验证邮箱验证码
        if (pollingTask != null) {
            pollingTask.suspendPolling();
        }
        // The code is read from the field again and trimmed, which matches what the check request
        // sent.
        manager.replacePage(new FindPwdResetPage(context, manager, dialog,mCheckCodeEditText.getEditText().trim(),emailKey));
    }

    @Override
    public void showSendEmailSuccess(String key) {
        dismissProgressDialog();
        // A successful resend restarts the 60-second countdown and keeps the new key for the next
        // code check and for FindPwdResetPage.
        setPollingResetStart();
        this.emailKey = key;
    }
}
