/*
 * Account center page: onCreateView binds the views, applies visibility rules from CheckTools and
 * the app channel, shows a progress dialog and asks an AccountPresenterImpl for account info, with
 * itself as the view. The presenter answers through showAccountInfo or showError, and both dismiss
 * the dialog. showAccountInfo stores bindFb and switches between the unbound and bound texts. The
 * click handlers later read that field and those visibilities to pick the bind-email,
 * bind-other-account, modify-email or modify-password page. onResume refreshes the UID and
 * passport text from the current passport each time the page resumes.
 */
package com.obbedex.accountsdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.AccountEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.obbedex.aboutpagesdk.app.FtAboutPageSdk;
import com.obbedex.accountsdk.R;
import com.obbedex.accountsdk.callback.IGetAccountInfo;
import com.obbedex.accountsdk.presenter.IAccountPresenter;
import com.obbedex.accountsdk.presenter.impl.AccountPresenterImpl;
import com.obbedex.accountsdk.utils.CheckTools;
import com.obbedex.bindemailsdk.app.FtBindEmailSdk;
import com.obbedex.bindotheraccsdk.app.FtBindOtherAccSdk;
import de.greenrobot.event.EventBus;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.modifypwdsdk.app.FtModifyPwdSdk;

/**
 * 用户中心
 */
public class AccountPage extends BaseActivityPage implements IGetAccountInfo{

    private final String TAG = AccountPage.class.getSimpleName();

    private RelativeLayout mSwitchAccountLayout;
    private RelativeLayout mAboutLayout;
    private RelativeLayout mModifyPwdLayout;
    private RelativeLayout mBindOtherAccLayout;
    private RelativeLayout mBackLayout;
    private TextView uidText;
    private TextView passportText;
    private TextView emailStrIdText;
    private TextView unBindOtherAccText;
    private TextView bindOtherAccText;
    private View gapLineModifyPwd;
    private View gapLineAbout;
    private View gapLineChangeAccount;
    /**
     * Stays 0 until showAccountInfo sets it from the reply, where -1 means no Facebook binding; so
     * a tap on the bind row before the reply arrives takes the bind-other-account branch.
     */
    private int bindFb;
    private final int mTag = 1;
    private final int mTempBack = 2;

    public AccountPage(Context context, PageManager pageManager,
                       BJMGFActivity activity) {
        super(R.layout.ft_component_account_center_page, context, pageManager,
                activity);
    }

    @Override
    public void onCreateView(View view) {
        emailStrIdText = view.findViewById(R.id.ft_component_account_float_account_manager_emailStrId);
        mBackLayout = view.findViewById(R.id.ft_component_account_float_account_manager_backLlId);
        uidText = view.findViewById(R.id.ft_component_account_float_account_manager_UIDTextViewId);
        passportText = view.findViewById(R.id.ft_component_account_float_account_manager_passportTextViewId);
        mBindOtherAccLayout = view.findViewById(R.id.ft_component_account_float_account_manager_modifyEmailLlId);
        unBindOtherAccText = view.findViewById(R.id.ft_component_account_float_account_manager_unbindOtherAccTextViewId);
        bindOtherAccText = view.findViewById(R.id.ft_component_account_float_account_manager_email_contentId);
        mModifyPwdLayout = view.findViewById(R.id.ft_component_account_float_account_manager_modifyPwdLlId);
        mAboutLayout = view.findViewById(R.id.ft_component_account_float_account_manager_aboutId);
        mSwitchAccountLayout = view.findViewById(R.id.ft_component_account_float_account_manager_changeAccountLlId);
        gapLineModifyPwd = view.findViewById(R.id.ft_component_account_gap_line_modifyPwd);
        gapLineAbout = view.findViewById(R.id.ft_component_account_gap_line_about);
        gapLineChangeAccount = view.findViewById(R.id.ft_component_account_gap_line_changeAccount);

        // A new presenter is made on each onCreateView, and the dialog shown next is dismissed
        // only through showAccountInfo, showError or showSuccess.
        IAccountPresenter accountPresenter = new AccountPresenterImpl(context,this);
        showProgressDialog();
        accountPresenter.getAccountInfo(context);
        // 返回到主页面
        mBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quit();
            }
        });
        // 点击绑定邮箱/第三方账号事件
        mBindOtherAccLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                LogProxy.d(TAG,"post bind email event");

                // The unbound text keeps its layout visibility until showAccountInfo finds a
                // binding and swaps it for the bound text. With nothing bound the choice rests on
                // bindFb: -1 opens the bind-email page and any other value opens the
                // bind-other-account page.
                if(unBindOtherAccText.getVisibility() == View.VISIBLE){//没有绑定任何第三方平台
                    if(-1 == bindFb){//未绑定facebook
                        FtBindEmailSdk.getInstance().goBindEmailPage(context,manager,activity,false);
                    }else{
                        FtBindOtherAccSdk.getInstance().goBindOtherAccPage(context,manager,activity);
                    }
                }else if(bindOtherAccText.getVisibility() == View.VISIBLE){
                    LogProxy.d(TAG,"bindOtherAccText=" + bindOtherAccText.getText().toString());
                    // A bound text of exactly Facebook does nothing; any other text, normally the
                    // bound email, is passed to the modify-email page as the current address.
                    if("Facebook".equals(bindOtherAccText.getText().toString())){
                        return;
                    }
                    FtBindEmailSdk.getInstance().goModifyEmailPage(context,manager,activity,bindOtherAccText.getText().toString(),1);

                }

            }
        });

        // 点击修改密码事件
        mModifyPwdLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Password change opens when a binding is shown as bound or the user is not on
                // another platform; a third-party user with no visible binding gets a toast
                // instead.
                if(bindOtherAccText.getVisibility() == View.VISIBLE || !BaseSdkTools.getInstance().isCurrUserOtherPlatform()){
                    FtModifyPwdSdk.getInstance().goModifyPwdPage(context,manager,activity);
                }else if(BaseSdkTools.getInstance().isCurrUserOtherPlatform()){
                    ToastUtil.showMessage(context,
                            context.getResources().getString(R.string.ft_component_account_floatWindow_accountManager_toast_facebook),true);
                }
            }
        });

        //点击关于事件
        mAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FtAboutPageSdk.getInstance().goAboutPage(context,manager,activity,mTempBack);
            }
        });

        // 切换账号
        mSwitchAccountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dock flag is cleared and the page quits before the switch-account event is
                // posted with this page's context, manager and activity.
                activity.setNeedOpenDock(false);
                quit();
                LogProxy.d(TAG,"post switch account event");
                EventBus.getDefault().post(new AccountEvent(
                        4,
                        context, manager, activity));
            }
        });
        // When checkCurrentPp holds, the bind row, the modify-password row and two divider lines
        // are hidden for good, because showAccountInfo only ever hides rows and never shows these
        // again.
        if (CheckTools.checkCurrentPp()) {
            mBindOtherAccLayout.setVisibility(View.GONE);
            mModifyPwdLayout.setVisibility(View.GONE);
            gapLineModifyPwd.setVisibility(View.GONE);
            gapLineAbout.setVisibility(View.GONE);
        }
        if (CheckTools.isGoogleAccount()) {
            emailStrIdText.setText(R.string.ft_component_account_floatWindow_accountManager_bindEmailStr2);
        }
        // The null check keeps a missing channel from throwing; these three channels lose the
        // About row and the change-account divider.
        if(AppInfoData.getChannel() != null && (AppInfoData.getChannel().equals("tw_googleplay")
                || AppInfoData.getChannel().equals("pg_androids")
                || AppInfoData.getChannel().equals("pg_googleplays"))){
            mAboutLayout.setVisibility(View.GONE);
            gapLineChangeAccount.setVisibility(View.GONE);
        }else{
            LogProxy.d(TAG,"AppInfoData.getChannel 为空");
        }
        super.onCreateView(view);
    }

    @Override
    public void setView(){
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();

        // With no current passport, both fields show empty text instead of failing.
        uidText.setText(passPort != null ? passPort.getUid():"");

        passportText.setText(passPort != null ? passPort.getPp():"");


    }

    @Override
    public void onResume() {
        // Refreshing before super.onResume updates the UID and passport each time the page
        // resumes.
        setView();

        super.onResume();
    }

    /**
     * After each call exactly one of the two texts is visible; false shows the bound text.
     */
    private void setUnbindView(boolean isUnbind){
        unBindOtherAccText.setVisibility(isUnbind ? View.VISIBLE : View.GONE);
        bindOtherAccText.setVisibility(!isUnbind ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String error) {

        dismissProgressDialog();
        ToastUtil.showMessage(context, error);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
    }

    /**
     * Traces: bindFb -1 with an email shows the bind-email label and the email as bound. bindFb -1
     * with no email changes only the label. bindFb 1 with no email hides the modify-password row
     * and shows the Facebook label as bound. bindFb 0 with no email hides the modify-password row
     * and leaves the unbound text as it was.
     */
    @Override
    public void showAccountInfo(String email, int bindFb) {
        dismissProgressDialog();
        this.bindFb = bindFb;
        if(-1 == bindFb){//未绑定facebook
            emailStrIdText.setText(R.string.ft_component_account_floatWindow_accountManager_bindEmailStr);
            if(!email.equals("")){//已绑定邮箱
                setUnbindView(false);
                bindOtherAccText.setText(email);
            }
        }else{

            if("".equals(email)){
                mModifyPwdLayout.setVisibility(View.GONE);
                gapLineModifyPwd.setVisibility(View.GONE);
            }
            if(!email.equals("") || bindFb != 0){//已绑定邮箱或facebook
                setUnbindView(false);
                bindOtherAccText.setText(email.equals("")? context.getResources()
                        .getString(R.string.ft_component_account_floatWindow_accountManager_bindFbStr): email);
            }
        }

    }
}
