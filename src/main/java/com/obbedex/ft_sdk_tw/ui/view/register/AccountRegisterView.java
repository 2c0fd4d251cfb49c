/*
 * Registration page: it shows a generated account name and a password field, each with live rule
 * hints. On submit it validates both through AccountAndPassportRuleHelper and sends the trimmed
 * values to the account presenter. The presenter is created in setView with this page as its
 * IBaseView, and showError and showSuccess close the progress dialog. On success a tips dialog
 * offers a choice. One branch requests storage permission and, if granted, saves a screenshot of
 * the page; every branch ends on the welcome page. Page views, clicks and success are recorded
 * through AcquisitionTools keyed by the page name.
 */
package com.obbedex.ft_sdk_tw.ui.view.register;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.IBaseView;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextAccHint;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.dialog.ProtocolDialog;
import com.obbedex.ft_sdk_tw.utils.DeviceUtil;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.dratetor.language.loader.LanguageLoader;
import com.dratetor.sdkpermission.EasyPermission;
import com.dratetor.sdkpermission.PermissionResultCallBack;

public class AccountRegisterView extends BaseDialogPage implements IBaseView {

    /**
     * Assigned in setView, so the register button must not be clicked before setView has run.
     */
    private IAccountPresenter accountPresenter;
    private ClearEditTextAccHint mAccountEditText;
    private ClearEditTextAccHint mPwdEditText;
    private Button mRegisterButton;
    private TextView mServicea;
    private TextView mServiceb;
    private RelativeLayout accRegView;
    private TextView mProtocolTextView;
    private final String TAG = AccountRegisterView.class.getSimpleName();

    /**
     * Rule hints shown under the account and password fields; they are hidden with GONE when there
     * is nothing to say.
     */
    private TextView tv_acchint, tv_pwdhint;


    public AccountRegisterView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_account_register_page"), context, manager, dialog);
    }

    @Override
    public void onCreateView(View view) {
        //找到View
        TextView accountLabelView = (TextView) getView("bjmgf_sdk_login_page_account_tv"); //账号lable,设置成和密码长度一样长
        TextView pwdLabelView = (TextView) getView("bjmgf_sdk_login_page_pwd_tv"); //密码lable

        //文字多语言
        accountLabelView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_loginName_text"));
        pwdLabelView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_loginPwd_text"));

        //log in 页面 账号lable,设置成和密码长度一样长
        pwdLabelView.measure(0, 0);
        // measure(0, 0) measures the password label unconstrained, so the account label gets the
        // password label's natural text width and the two labels line up.
        accountLabelView.getLayoutParams().width = pwdLabelView.getMeasuredWidth();
        accountLabelView.setLayoutParams(accountLabelView.getLayoutParams());

        accRegView = (RelativeLayout) getView("bjmgf_sdk_acc_register_root_view");
        mAccountEditText = (ClearEditTextAccHint) getView("bjmgf_sdk_account_register_nameEditTextId");
        mPwdEditText = (ClearEditTextAccHint) getView("bjmgf_sdk_account_register_passwordEditTextId");
        mRegisterButton = (Button) getView("bjmgf_sdk_account_register_buttonId");
        //多语言
        mRegisterButton.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_register_dialog_registerBtnStr"));
        //服務條款和隱私條款
        mServicea = (TextView) getView("bjmgf_sdk_service_a");
        mServiceb = (TextView) getView("bjmgf_sdk_service_b");
        //账号和密码的提示框
        tv_acchint = (TextView) getView("bjmgf_sdk_tv_acchint");
        tv_pwdhint = (TextView) getView("bjmgf_sdk_tv_pwdhint");

        // The account field starts filled with a generated account name, which the user may edit.
        mAccountEditText.setEditText(BJMGFSDKTools.getInstance().generateAccount());
        //多语言
        mAccountEditText.getEdit().setHint(LanguageLoader.getInstance().getString("bjmgf_sdk_register_dialog_accountNameContentTextViewStr"));
        mPwdEditText.getEdit().setHint(LanguageLoader.getInstance().getString("bjmgf_sdk_register_dialog_accountPasswordContentTextViewStr"));

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_account_register_page", "bjmgf_sdk_account_register_buttonId", "");
                //透過統一接口判斷
                if (!AccountAndPassportRuleHelper.INSTANCE.isAccountAllowed(context, mAccountEditText.getEditText().trim(), mPwdEditText.getEditText().trim())) {
                    return;
                }

                if (!AccountAndPassportRuleHelper.INSTANCE.isPasswordAllowed(context, mAccountEditText.getEditText().trim(), mPwdEditText.getEditText().trim())) {
                    return;
                }
                showProgressDialog();
                // The last argument is passed as an empty string.
                accountPresenter.registerAccount(context, mAccountEditText.getEditText().trim(), mPwdEditText.getEditText().trim(), "");
            }
        });

        mServicea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolDialog protocolDialog = new ProtocolDialog(context);
                // The terms link opens a ProtocolDialog with a localized URL, while the privacy
                // link below passes the literal "agree".
                protocolDialog.setService(LanguageLoader.getInstance().getString("bjmgf_sdk_service_url"));
                protocolDialog.show();
            }
        });

        mServiceb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolDialog protocolDialog = new ProtocolDialog(context);
                protocolDialog.setService("agree");
                protocolDialog.show();
            }
        });



        setListener();

        // closeDialogView is an inherited field and is only configured after super.onCreateView
        // has run.
        super.onCreateView(view);

        BJMGFSDKTools.getInstance().isShowCloseDialogView(closeDialogView, context);
        closeDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing dismisses the whole dialog, not just this page, and records the close
                // click.
                dialog.dismiss();
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_account_register_page", ViewConstants.bjmgf_sdk_closeId, "");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setView() {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_account_register_page", "", "");
        // The presenter receives this page as its view, so its results come back through showError
        // and showSuccess here.
        accountPresenter = new AccountPresenterImpl(context, this);
    }

    @Override
    public void showError(String message) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, message, true);
    }

    @Override
    public void showSuccess() {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_account_register_page", ViewConstants.sdk_event_success, "");
        dismissProgressDialog();
        // Shows the cache warning with yes/no labels; the choice handler below decides what
        // follows.
        TipsDialogUtil.getInstance().showBaseDialog(context, LanguageLoader.getInstance().getString("bjmgf_sdk_warn_title_new"), LanguageLoader.getInstance().getString("bjmgf_sdk_register_cache_warn"), LanguageLoader.getInstance().getString("bjmgf_sdk_yes"), LanguageLoader.getInstance().getString("bjmgf_sdk_no"));
        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void negativeChoice() {
                // The callback is registered before the request is made. The permission result
                // only decides whether a screenshot of pageView is saved: success, failure and
                // failure-needing-rationale all reach dealRegisterEvent.
                BaseSdkTools.getInstance().setPermission(EasyPermission.with(BJMGFSdk.getDefault().activity, new PermissionResultCallBack() {
                    @Override
                    public void onBasicPermissionSuccess() {
                        DeviceUtil.screenshot(pageView, context);
                        dealRegisterEvent();
                    }

                    @Override
                    public void onBasicPermissionFailed() {
                        dealRegisterEvent();
                    }

                    @Override
                    public void onBasicPermissionFailedNeedRational() {
                        dealRegisterEvent();
                    }
                }));
                // Requests write and read external storage under request code 3155.
                BaseSdkTools.getInstance().getPermission().permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).code(3155).request();

            }

            @Override
            public void postiveChoice() {
                // This choice skips the permission request and goes straight to the welcome page.
                dealRegisterEvent();
            }
        });

    }

    /**
     * Shared end point of every success path: it opens the welcome page.
     */
    private void dealRegisterEvent() {
        openWelcomePage();
    }

    private void setListener() {
        //账号监听
        mAccountEditText.setOnTextChange(new ClearEditTextAccHint.OnTextChange() {
            @Override
            public void onTextChange() {
            }

            @Override
            public void beforeTextChange() {

            }

            @Override
            public void afterTextChange() {
                String account = mAccountEditText.getEditText();
                //账号规则提醒
                if (!TextUtils.isEmpty(AccountAndPassportRuleHelper.INSTANCE.accHintMsg(context, account))) {
                    tv_acchint.setText(AccountAndPassportRuleHelper.INSTANCE.accHintMsg(context, account));
                    tv_acchint.setVisibility(View.VISIBLE);
                    // postInvalidate asks the root layout to redraw after the hint becomes
                    // visible.
                    accRegView.postInvalidate();
                } else {
                    tv_acchint.setVisibility(View.GONE);
                }


            }
        });

        //密碼監聽
        mPwdEditText.setOnTextChange(new ClearEditTextAccHint.OnTextChange() {
            @Override
            public void onTextChange() {

            }

            @Override
            public void beforeTextChange() {

            }

            @Override
            public void afterTextChange() {
                String account = mAccountEditText.getEditText();
                String pwd = mPwdEditText.getEditText();

                // Editing the password while the account is empty shows the account-input hint,
                // even though the account field itself did not change.
                if (TextUtils.isEmpty(account)) {
                    tv_acchint.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_login_dialog_accountInputHintStr"));
                    tv_acchint.setVisibility(View.VISIBLE);
                    accRegView.postInvalidate();
                }

                //密碼規則
                if (!TextUtils.isEmpty(AccountAndPassportRuleHelper.INSTANCE.pwdHintMsg(context, account, pwd))) {
                    // The exact string "OK" from pwdHintMsg means the password passes, so only the
                    // password hint is hidden. For example, with an empty account and "OK", the
                    // account hint just shown stays visible.
                    if (AccountAndPassportRuleHelper.INSTANCE.pwdHintMsg(context, account, pwd).equals("OK")) {
                        tv_pwdhint.setVisibility(View.GONE);
                    } else {
                        tv_pwdhint.setText(AccountAndPassportRuleHelper.INSTANCE.pwdHintMsg(context, account, pwd));
                        tv_pwdhint.setVisibility(View.VISIBLE);
                        accRegView.postInvalidate();

                    }
                } else {
                    // An empty password message hides the password hint. With an empty account, it
                    // also hides the account hint set just above.
                    if (TextUtils.isEmpty(account))
                        tv_acchint.setVisibility(View.GONE);
                    tv_pwdhint.setVisibility(View.GONE);

                }
            }
        });
    }


}
