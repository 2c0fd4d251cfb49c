/*
 * Shows a username and password login page inside an SDK dialog and hands valid input to an
 * account presenter, which reports back through showError or showSuccess. The account box is
 * prefilled from the "loginUser" preferences in the constructor, and setView may then overwrite it
 * from one-shot SpUtil keys. Both forget-password controls go through dealShowPwd, which reads the
 * shared "try_change_nap" value: if its first field matches the typed account, a warning dialog
 * shows its second field; otherwise the value is cleared and a FindPasswordPage is pushed.
 * showError runs the same match after a failed login.
 */
package com.obbedex.ft_sdk_tw.ui.view.login.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.ui.IBaseView;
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
import com.obbedex.ft_sdk_tw.ui.view.account.findpwd.impl.FindPasswordPage;
import com.obbedex.ft_sdk_tw.ui.view.register.AccountRegisterView;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.obbedex.ft_sdk_tw.utils.BJMInputFilter;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.jalvivel.foundation.utils.SpUtil;
import com.obbedex.ft_sdk_tw.widget.EditTextWithVisPwd;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.dratetor.language.loader.LanguageLoader;

import java.util.Locale;

/**
 * BJMGF账号登录页面
 */

public class AccountLoginView extends BaseDialogPage implements IBaseView {

    private LinearLayout mBackLayout;
    private RelativeLayout mRegisterTextView;//注册按钮
    private RelativeLayout mForgetTextView;//忘记密码按钮
    private Button mAccountLoginButton;//登录按钮

    private ClearEditTextAccHint mAccountEditText;//用户名输入框
    private EditTextWithVisPwd mPwdEditText;//密码输入框

    private ImageView mForgetPwdIv;
    private ImageView mRegisterIv;
    private TextView mForgetPwdTv;

    /**
     * Log tag used by the numbered trace lines in dealShowPwd and showWarnDialog.
     */
    private final String TAG = AccountLoginView.class.getSimpleName();
    private String userAccount;

    /**
     * Assigned only in setView, so the login click handler needs setView to have run first.
     */
    IAccountPresenter iAccountPresenter;
    // Max Timeout sync request
    protected final int Max_Timeout = 30 * 1000;

    protected final int One_Key_Check_Perid_Time = 6 * 1000;
    /**
     * 收到短信时给出提示的广播
     */
    private BroadcastReceiver receiverMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The message is the same localized string whatever the intent carries.
            ToastUtil.showMessage(context, LanguageLoader.getInstance().getString("bjmgf_sdk_receiveMessageSuccessedStr"));

        }
    };

    public AccountLoginView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_account_login_page"), context, manager, dialog);
        // With an empty default, an account that was never stored gives "", so the field then
        // holds an empty string.
        SharedPreferences preferences = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        userAccount = preferences.getString("userAccount", "");
    }

    @Override
    public void onCreateView(View view) {
        TextView accountLabelView = (TextView) getView("bjmgf_sdk_login_page_account_tv");
        TextView pwdLabelView = (TextView) getView("bjmgf_sdk_login_page_pwd_tv");
        accountLabelView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_loginName_text"));
        pwdLabelView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_loginPwd_text"));

        // Passing 0 for both specs measures the password label at its natural size, and that width
        // is copied to the account label so the two input boxes line up.
        pwdLabelView.measure(0,0);
        accountLabelView.getLayoutParams().width = pwdLabelView.getMeasuredWidth();
        accountLabelView.setLayoutParams(accountLabelView.getLayoutParams());

        mBackLayout = (LinearLayout) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_back"));
        mRegisterTextView = (RelativeLayout) getView("bjmgf_sdk_account_register");
        mForgetTextView = (RelativeLayout) getView("bjmgf_sdk_account_login_forgetTextViewId");
        mAccountLoginButton = (Button) getView("bjmgf_sdk_account_login_buttonId");
        mAccountLoginButton.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_loginBtnStr"));
        mAccountEditText = (ClearEditTextAccHint) getView("bjmgf_sdk_account_login_nameEditTextId");
        mPwdEditText = (EditTextWithVisPwd) getView("bjmgf_sdk_account_login_passwordEditTextId");
        mForgetPwdIv = (ImageView) getView("bjmgf_sdk_forget_pwd_iv");
        mRegisterIv = (ImageView) getView("bjmgf_sdk_register_iv");
        mForgetPwdTv = (TextView) getView("bjmgf_sdk_forget_pwd_tv");

        mAccountEditText.getEdit().setHint(LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_accountNameContentTextViewStr"));
        mPwdEditText.getEdit().setHint(LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_accountPasswordContentTextViewStr"));
        mForgetPwdTv.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_forgetPasswordTextViewStr"));
        mForgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only this text view records a click event before dealShowPwd; the
                // mForgetTextView handler below opens the same flow without one.
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_account_login_page", "bjmgf_sdk_account_login_forgetTextViewId", "");

                dealShowPwd();
            }
        });

        // 如果之前登录过
        if (userAccount != null) {
            // An empty stored account just sets an empty box.
            mAccountEditText.setEditText(userAccount);
        }

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to the SDK's index view rather than popping the page stack.
                BJMGFSDKTools.getInstance().switchIndexView(context, manager, dialog);
            }
        });

        //点击注册按钮
        mRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.addPage(new AccountRegisterView(context, manager, dialog));
            }
        });

        //点击忘记密码按钮
        mForgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealShowPwd();
            }
        });

        //点击登录按钮
        mAccountLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_account_login_page", "bjmgf_sdk_account_login_buttonId", "");

                // Empty fields stop with a toast before the progress dialog opens, so nothing is
                // left spinning; the progress dialog is closed later by showError or showSuccess.
                if (StringUtility.isEmpty(mAccountEditText.getEditText())) {
                    ToastUtil.showMessage(context, LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_accountInputHintStr_new"), true);
                    return;
                }

                if (StringUtility.isEmpty(mPwdEditText.getEditText())) {
                    ToastUtil.showMessage(context, LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_passwordInputHintStr"), true);
                    return;
                }

                showProgressDialog();
                iAccountPresenter.login(context, mAccountEditText.getEditText(), mPwdEditText.getEditText());
            }
        });
        // The custom filter applies only to the account box; the password box keeps its own input
        // rules.
        mAccountEditText.getEdit().setFilters(new InputFilter[]{new BJMInputFilter()});


        super.onCreateView(view);

        //根据语言环境判断返回图片
        boolean isEnglish = Locale.ENGLISH.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage());
        if (isEnglish) {
            updateLanguage("us");
        } else {
            updateLanguage("cn");
        }

        // The base class decides whether the close icon is visible; closing dismisses the whole
        // dialog and then records the close event.
        BJMGFSDKTools.getInstance().isShowCloseDialogView(closeDialogView, context);
        closeDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_account_login_page", ViewConstants.bjmgf_sdk_closeId, "");
            }
        });
    }

    /**
     * 根据语言显示不同图片
     */

    private void updateLanguage(String language) {
        // Any value other than "cn" or "us" leaves both images unchanged.
        switch (language) {
            case "cn" :
                mForgetPwdIv.setImageDrawable(ContextCompat.getDrawable(context, ReflectResourceId.getDrawableId(context, "bjmgf_sdk_login_forgetpwd")));
                mRegisterIv.setImageDrawable(ContextCompat.getDrawable(context, ReflectResourceId.getDrawableId(context, "bjmgf_sdk_login_registeruser")));
                break;
            case "us" :
                mForgetPwdIv.setImageDrawable(ContextCompat.getDrawable(context, ReflectResourceId.getDrawableId(context, "bjmgf_sdk_login_forgetpwd_en")));
                mRegisterIv.setImageDrawable(ContextCompat.getDrawable(context, ReflectResourceId.getDrawableId(context, "bjmgf_sdk_login_registeruser_en")));
                break;
        }
    }

    @Override
    public void setView() {

        // When the expired flag is "1" and a local account list exists, the flag is cleared first
        // so the prefill happens once, then the passport at clickPositionForExpired is used.
        if (SpUtil.getStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "").equals("1") && AccountSharePUtils.getLocalAccountList(context) != null) {
            SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");

            mAccountEditText.setEditText(AccountSharePUtils.getLocalAccountList(context).get(BJMGFSDKTools.getInstance().clickPositionForExpired).getPp());
        }
        // 修改密码，不直接成功，跳转到登录，用户名自动填入
        if (!TextUtils.isEmpty(SpUtil.getStringValue(context, "MODIFY_PASSWORD_USER_NAME", ""))) {
            mAccountEditText.setEditText(SpUtil.getStringValue(context, "MODIFY_PASSWORD_USER_NAME", ""));
            SpUtil.setStringValue(context, "MODIFY_PASSWORD_USER_NAME", "");
        }
        if (!SpUtil.getStringValue(context, "GHOST_CHANGE_AUTH_USER_NAME", "").equals("")) {
            mAccountEditText.setEditText(SpUtil.getStringValue(context, "GHOST_CHANGE_AUTH_USER_NAME", ""));
            SpUtil.setStringValue(context, "GHOST_CHANGE_AUTH_USER_NAME", "");
        }

        // With an account already filled in, focus goes straight to the password box.
        if (mAccountEditText.getEditText().length() != 0) {
            mPwdEditText.requestFocus();
        }

        // Empty view and action ids record a page view rather than a click.
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_account_login_page", "", "");

        // A new presenter is created on every setView call, replacing any earlier one.
        iAccountPresenter = new AccountPresenterImpl(context, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the user dismiss the dialog with back or an outside tap while this page is on top.
        dialog.setCancelable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showError(String error) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, error, true);
        // Only after a failed login with a non-empty account and a stored "try_change_nap" value:
        // field 0 of that value, as read by getMoblieKey, is compared with the typed account, and
        // on a match field 1 is shown in the warning dialog.
        if (!StringUtility.isEmpty(mAccountEditText.getEditText()) && !(SpUtil.getStringValue(context, "try_change_nap", "").equals(""))) {
            String storedAccount = StringUtility.getMoblieKey(SpUtil.getStringValue(context, "try_change_nap", ""), 0);
            if (storedAccount.equals(mAccountEditText.getEditText())) {
                String nap = StringUtility.getMoblieKey(SpUtil.getStringValue(context, "try_change_nap", ""), 1);
                showWarnDialog(nap);
            }
        }
    }

    @Override
    public void goBack() {
        // Returns to the page stack's "login" entry instead of popping just this page.
        manager.backToTopPage("login");
    }

    private void openWelcome() {
        dismissProgressDialog();
        openWelcomePage();
    }

    @Override
    public void showSuccess() {
        // The success event is recorded before the progress dialog closes and the welcome page
        // opens.
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_account_login_page", ViewConstants.sdk_event_success, "");
        openWelcome();

    }

    private void showWarnDialog(String nap) {
        LogProxy.i(TAG, "5");
        // An empty second field means there is nothing to show, so no dialog appears and the
        // stored value is kept.
        if (StringUtility.isEmpty(nap)) {
            return;
        }
        LogProxy.i(TAG, "6");
        // The message is the localized warning text followed directly by the value; the second
        // button label is passed as an empty string.
        TipsDialogUtil.getInstance().showBaseDialog(context, LanguageLoader.getInstance().getString("bjmgf_sdk_warn_title"),
                LanguageLoader.getInstance().getString("bjmgf_sdk_trychange_message_warn") + nap,
                LanguageLoader.getInstance().getString("bjmgf_sdk_yes"),
                "");
        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void negativeChoice() {
                // The negative callback clears the stored value, so the next forget-password click
                // goes straight to FindPasswordPage.
                SpUtil.setStringValue(context, "try_change_nap", "");
            }

            @Override
            public void postiveChoice() {

            }
        });
    }

    private void dealShowPwd() {
        LogProxy.i(TAG, "1");
        // An empty account or no stored value goes straight to password recovery; the value is
        // cleared here even when it was not empty.
        if (    StringUtility.isEmpty(mAccountEditText.getEditText()) ||
                (SpUtil.getStringValue(context, "try_change_nap", "").equals(""))) {
            LogProxy.i(TAG, "4");
            SpUtil.setStringValue(context, "try_change_nap", "");
            manager.addPage(new FindPasswordPage(context, manager, dialog));
            return;
        }
        String storedAccount = StringUtility.getMoblieKey(SpUtil.getStringValue(context, "try_change_nap", ""), 0);
        // Example: if field 0 equals the typed account, field 1 is shown in the warning dialog and
        // no page is pushed.
        if (storedAccount.equals(mAccountEditText.getEditText())) {
            String nap = StringUtility.getMoblieKey(SpUtil.getStringValue(context, "try_change_nap", ""), 1);
            showWarnDialog(nap);
            LogProxy.i(TAG, "2");
        } else {
            LogProxy.i(TAG, "3");
            // A stored value that belongs to a different account is cleared before recovery opens,
            // so it cannot trigger the warning later.
            SpUtil.setStringValue(context, "try_change_nap", "");
            manager.addPage(new FindPasswordPage(context, manager, dialog));
        }
    }
}
