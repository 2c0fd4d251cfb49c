/*
 * Page where the user enters an email, requests a six-digit verification code for it and then
 * binds the email to the current account, optionally setting a password. Clicks validate the input
 * and go to an AccountPresenterImpl. The page passes itself to that presenter as its
 * IGetAccountInfo, whose showError, sendVerifyCodeSuccess and showSuccess methods update the page.
 * A successful code request starts a PollingTaskUtil task tagged with this class's name. The
 * execute and timeout events of that task, delivered to the onEventMainThread methods, count
 * resendTime down from 60 on the code button and then re-enable it. onPause and onResume stop and
 * restart that countdown, and leaving via back or a successful bind stops polling.
 */
package com.obbedex.bindemailsdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.StringUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditTextFullScreen;
import com.jalvivel.foundation.widget.EditTextWithVisPwdFullScreen;
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper;
import com.obbedex.accountsdk.app.FtAccountSdk;
import com.obbedex.accountsdk.ui.AccountPage;
import com.obbedex.accountsdk.utils.CheckTools;
import com.obbedex.bindemailsdk.R;
import com.obbedex.bindemailsdk.callback.IGetAccountInfo;
import com.obbedex.bindemailsdk.presenter.IAccountPresenter;
import com.obbedex.bindemailsdk.presenter.impl.AccountPresenterImpl;
import com.obbedex.bindemailsdk.utils.PollingTaskUtil;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

public class BindEmailView extends BaseActivityPage implements IGetAccountInfo {
    public static final String PASS_INFO = "pass_info";
    /**
     * Also serves as the polling task tag: both event handlers ignore events from tasks started
     * with any other tag.
     */
    private final String TAG = BindEmailView.class.getSimpleName();
    private IAccountPresenter iAccountPresenter;
    /**
     * Countdown length in seconds; with period at 1000 ms, a full task runs for maxTime = 60 *
     * 1000 = 60000 ms.
     */
    private final int Timeout_Max = 60;
    private int period = 1000;
    private int delay = 0;
    private int maxTime = Timeout_Max * period;

    // 计时器倒数秒数
    private int resendTime = Timeout_Max;
    private RelativeLayout mBackLayout = null;
    // 验证码输入框
    private ClearEditTextFullScreen mCodeEditText = null;
    // 邮箱Edt
    private ClearEditTextFullScreen mEmailEditText = null;

    private Button mGetVerifyCodeButton = null;
    private Button mNextStep = null;
    private EditTextWithVisPwdFullScreen confirmPwd;
    private EditTextWithVisPwdFullScreen pwd;
    private TextView warnText;
    private String email = "";
    /**
     * Set only by the four-argument constructor; when true, the password fields are hidden and
     * bind sends an empty password even for Google accounts.
     */
    private boolean isRebind;

    public BindEmailView(Context context, PageManager pageManager, BJMGFActivity activity) {
        super(R.layout.ft_component_bind_email_bindemail, context, pageManager, activity);
    }

    public BindEmailView(Context context, PageManager pageManager, BJMGFActivity activity, boolean isRebind) {
        super(R.layout.ft_component_bind_email_bindemail, context, pageManager, activity);
        this.isRebind = isRebind;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setView() {
        // The presenter gets this page as its IGetAccountInfo, so its results arrive at showError,
        // sendVerifyCodeSuccess and showSuccess below.
        iAccountPresenter = new AccountPresenterImpl(context, this);
    }

    @Override
    public void onCreateView(View view) {
        mBackLayout = view.findViewById(R.id.ft_component_bind_email_float_account_manager_bindemail_backLlId);

        mGetVerifyCodeButton = view.findViewById(R.id.ft_component_bind_email_float_account_manager_bindemail_getId);
        mEmailEditText = view.findViewById(R.id.ft_component_bind_email_float_account_manager_bindemail_editTextId_email);
        mCodeEditText = view.findViewById(R.id.ft_component_bind_email_float_account_manager_bindemail_editTextId_checkcode);
        mNextStep = view.findViewById(R.id.ft_component_bind_email_float_account_manager_bindemail_ok);
        pwd = view.findViewById(R.id.ft_component_bind_email_PwdEditTextId);
        confirmPwd = view.findViewById(R.id.ft_component_bind_email_ConfirmPwdEditTextId);
        warnText = view.findViewById(R.id.ft_component_bind_email_new_warn_text);

        // Google accounts get the second warning, but the next block can still overwrite it, so a
        // Google account in rebind mode ends with the first warning and no password fields.
        if (CheckTools.isGoogleAccount()) {
            warnText.setText(R.string.ft_component_bind_email_floatWindow_accountManager_bindEmail_new_warn2);
        }
        if (!CheckTools.isGoogleAccount() || isRebind) {
            pwd.setVisibility(View.GONE);
            confirmPwd.setVisibility(View.GONE);
            warnText.setText(R.string.ft_component_bind_email_floatWindow_accountManager_bindEmail_new_warn);
        }
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the resend countdown before leaving so no polling events reach a page that
                // is gone; quit is used when no page is behind this one.
                PollingTaskUtil.getDefault().suspendGlobalPolling();
                if (manager.getPreviousPage() != null) {
                    manager.previousPage();
                } else {
                    quit();
                }
            }
        });

        mGetVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the field on each click; empty or malformed input only shows a toast
                // and sends nothing.
                email = mEmailEditText.getEditText();
                if (StringUtility.isEmpty(email)) {
                    ToastUtil.showMessage(context, getString("ft_component_bind_email_InputEmailNullStr"), true);
                    return;
                }
                if (!StringUtility.isEmail(email)) {
                    ToastUtil.showMessage(context, getString("ft_component_bind_email_InputEmailErrorStr"), true);
                    return;
                }
                // The progress dialog stays up until showError or sendVerifyCodeSuccess dismisses
                // it.
                showProgressDialog();
                iAccountPresenter.confirmAccountBindEmailVerifyCode(context, email);
            }
        });

        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = mEmailEditText.getEditText();
                if (StringUtility.isEmpty(email)) {
                    ToastUtil.showMessage(context, getString("ft_component_bind_email_InputEmailNullStr"), true);
                    return;
                }
                if (!StringUtility.isEmail(email)) {
                    ToastUtil.showMessage(context, getString("ft_component_bind_email_InputEmailErrorStr"), true);
                    return;
                }
                if (StringUtility.isEmpty(mCodeEditText.getEditText().trim())) {
                    ToastUtil.showMessage(context, getString("ft_component_bind_email_floatWindow_accountManager_checkPhone_inputCheckCodeStr"), true);
                    return;
                }
                // Only the trimmed length is checked, so any six characters pass, e.g. " 123456 "
                // passes and "12345" is rejected.
                if (mCodeEditText.getEditText().trim().length() != 6) {
                    ToastUtil.showMessage(context, getString("ft_component_bind_email_register_dialog_checkVerifyCodeErrorStr"), true);
                    return;
                }
                try {
                    // Only a Google account that is not rebinding must pick a password; the rule
                    // helper gets the new password with "s" appended, the new and confirm values,
                    // and the current passport's pp and mobile, and a false result sends nothing.
                    if (CheckTools.isGoogleAccount() && !isRebind) {
                        if (AccountAndPassportRuleHelper.INSTANCE.checkPasswordValidForModify(context,
                                pwd.getEditText().trim() + "s",
                                pwd.getEditText().trim(),
                                confirmPwd.getEditText().trim(),
                                BaseSdkTools.getInstance().getCurrentPassPort().getPp(),
                                BaseSdkTools.getInstance().getCurrentPassPort().getMobile())) {
                            showProgressDialog();
                            iAccountPresenter.accountBindEmail(context,
                                    mCodeEditText.getEditText().trim(), email, pwd.getEditText().trim());
                        }
                    } else {
                        // Other accounts bind with an empty password, the value the model's
                        // accountBindEmail treats as no password.
                        iAccountPresenter.accountBindEmail(context,
                                mCodeEditText.getEditText().trim(), email, "");
                    }

                } catch (Exception e) {
                    // Exceptions from the rule check or the passport lookup are only printed; the
                    // user sees no message.
                    e.printStackTrace();
                }
            }
        });

        super.onCreateView(view);
    }


    /**
     * 启动或继续线程
     *
     * @param event
     */
    public void onEventMainThread(PollingTaskUtil.PollingExecuteEvent event) {
        // Each tick counts down one second and keeps the button disabled, e.g. the first tick
        // after a send shows 59.
        if (event.getTaskTag().equals(TAG)) {
            resendTime--;
            initPollingRsendTv(true);
            mGetVerifyCodeButton.setText(resetTimeText());
        }
    }

    /**
     * 线程停止
     *
     * @param event
     */
    public void onEventMainThread(PollingTaskUtil.PollingTimeoutEvent event) {
        if (event.getTaskTag().equals(TAG)) {
            // When the task ends, the count goes back to 60, so onResume will not restart a
            // countdown that has finished.
            resendTime = Timeout_Max;
            initPollingRsendTv(false);
            mGetVerifyCodeButton.setText(R.string.ft_component_bind_email_floatWindow_accountManager_resendStr);
        }
    }

    // 重置倒数时间
    private String resetTimeText() {
        // Looks up the format string by resource name and fills in the seconds left.
        return String.format(
                context.getResources().getString(ReflectResourceId.getStringId(
                        context, "ft_component_bind_email_floatWindow_accountManager_checkPhone_receiveCodeToastRightStr")),
                resendTime);
    }

    // 初始化拉取秒数的TextView
    private void initPollingRsendTv(boolean isPolling) {
        // While polling, the button is disabled and shows the not-enabled drawable; afterwards the
        // violet selector is restored.
        mGetVerifyCodeButton.setEnabled(!isPolling);
        if (isPolling) {
            mGetVerifyCodeButton.setBackgroundResource(
                    ReflectResourceId.getDrawableId(context, "ft_component_bind_email_btn_red_not_enable_small"));
        } else {
            mGetVerifyCodeButton.setBackgroundResource(
                    ReflectResourceId.getDrawableId(context, "ft_component_bind_email_button_violet_selector"));
        }

    }

    // 显示错误信息
    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, msg, true);
    }

    // 发送验证码成功处理
    @Override
    public void sendVerifyCodeSuccess() {
        dismissProgressDialog();
        // The count is reset to 60 before starting so a second send begins a full countdown; the
        // task ticks every period ms, with no delay, for maxTime ms.
        resendTime = Timeout_Max;
        PollingTaskUtil.getDefault().startPollingTask(period, delay, maxTime, TAG);
        ToastUtil.showMessage(context, context.getString(R.string.ft_component_bind_email_floatWindow_accountManager_bindEmail_already_sendCode), true);
    }

    //绑定成功时调用的方法
    @Override
    public void showSuccess() {
        dismissProgressDialog();
        // Polling stops before the page manager is switched to the account page from FtAccountSdk.
        PollingTaskUtil.getDefault().suspendGlobalPolling();
        AccountPage accountPage = FtAccountSdk.getInstance().getAccountPage(context, manager, activity);
        manager.clearTopPage(accountPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A countdown that onPause stopped goes on from the seconds it had left.
        if (resendTime < Timeout_Max) {
            // For example, with 42 seconds left the task restarts after one period and runs 42 *
            // 1000 = 42000 ms, so the first tick shows 41.
            PollingTaskUtil.getDefault().startPollingTask(period, period, resendTime * period, TAG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops all global polling; onResume starts the countdown again.
        PollingTaskUtil.getDefault().suspendGlobalPolling();
    }
}
