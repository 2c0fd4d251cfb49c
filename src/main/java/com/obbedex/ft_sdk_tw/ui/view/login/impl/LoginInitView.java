/*
 * Drives the startup dialog page that decides how the user signs in. setView hides the back
 * button, shows an auto-login message with a spinner, and then waits one second on a Handler
 * before choosing a route. If BJMGFSDKTools reports auto-login, it uses the first stored account's
 * token; otherwise it picks a login page from SharedPreferences flags and the stored account list.
 * Routing either replaces the top page through the PageManager or calls switchIndexView. The page
 * hands itself to AccountPresenterImpl, and its ILoginInitView overrides turn outcomes into a
 * toast and closed dialog, the welcome page, or the index view.
 */
package com.obbedex.ft_sdk_tw.ui.view.login.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.login.ILoginInitView;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.jalvivel.foundation.utils.SpUtil;
import com.dratetor.language.loader.LanguageLoader;

public class LoginInitView extends BaseDialogPage implements ILoginInitView {

    private TextView mTextView;

    private ProgressBar mProgressBar;

    private Button mButtonByOne;

    private LinearLayout mUpdateLinearLayout;

    /**
     * Created along with the page, so the delayed routing task runs on the Looper of the thread
     * that constructed this page.
     */
    private Handler handler = new Handler();

    private final String TAG = LoginInitView.class.getSimpleName();

    private Activity activity;

    public LoginInitView(Context context, PageManager manager, BJMGFDialog dialog, Activity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_init_page"), context, manager, dialog);
        this.activity = activity;
    }

    @Override
    public void onCreateView(View view) {
        mTextView = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_textView"));
        mTextView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_initStr"));
        mProgressBar = (ProgressBar) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_progressBar"));
        mButtonByOne = (Button) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_BtnByone"));
        mUpdateLinearLayout = (LinearLayout) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_updateLinearLayout"));
        super.onCreateView(view);
    }

    @Override
    public void setView() {
        LogProxy.d(TAG, "setview");
        //隐藏返回按钮
        this.hideBack();
        autoLogin();
    }

    private void autoLogin() {
        LogProxy.d(TAG, "in autologin method");
        setAutoLoginView();
        LogProxy.d(TAG, "finish set autologinview");
        // The one-second delay keeps the auto-login message on screen before routing. The
        // auto-login check runs when the task fires, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogProxy.d(TAG, "in run ");
                if (BJMGFSDKTools.getInstance().isAutoLogin(context)) {
                    LogProxy.d(TAG, "autologin");
                    goAutoLogin();
                } else {
                    LogProxy.d(TAG, "accountlogin");
                    setAccountLoginPage();
                }
            }
        }, 1000);
    }

    private void goAutoLogin() {
        try {
            IAccountPresenter presenter = new AccountPresenterImpl(context, this);
            //当前账户出现异常时,清空token并转到账号登录页
            String token = AccountSharePUtils.getLocalAccountList(context).get(0).getToken();
            // A null or empty token becomes "", so the presenter always receives a non-null
            // string.
            token = TextUtils.isEmpty(token) ? "" : token;
            presenter.autoLogin(context, 0, token);
        } catch (Exception e) {
            e.printStackTrace();
            SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", "");
            setAccountLoginPage();
        }
    }

    private void setAutoLoginView() {
        mTextView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_autologin"));
        mProgressBar.setVisibility(View.VISIBLE);
        mButtonByOne.setVisibility(View.GONE);
        mUpdateLinearLayout.setVisibility(View.GONE);
    }

    private void setAccountLoginPage() {
        try {
            // The try-play switch flag is checked before the expired-passport flag and is cleared
            // here, so it steers only one startup.
            if (SpUtil.getStringValue(context, "try_change_flag", "").equals("1")) {
                //清除试玩切换标记,显示账号登录页
                SpUtil.setStringValue(context, "try_change_flag", "");
                manager.clearTopPage(new AccountLoginView(context, manager, dialog));
            } else {
                if (!SpUtil.getStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "").equals("")) {
                    LogProxy.d(TAG, "失败" + SpUtil.getStringValue(context, "CURR_PASSPORT_IS_EXPIRED", ""));
                    if (AccountSharePUtils.getLocalAccountList(context).size() > 0) {
                        // clickPositionForExpired selects which stored account is treated as
                        // expired. An index outside the list throws, and the catch at the end
                        // handles it.
                        String pp = AccountSharePUtils.getLocalAccountList(context).get(BJMGFSDKTools.getInstance().clickPositionForExpired).getPp();
                        // A passport containing one of these markers or the localized trial-role
                        // name goes to the index view with the expired flag cleared. Any other
                        // passport gets the account login page and keeps the flag set. For
                        // example, "abc@fb" leads to the index view.
                        if (pp.contains("@t") || pp.contains("@gg") || pp.contains("@fb") || pp.contains("@wt") || pp.contains(context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_account_role_try_name")))) {
                            SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
                            BJMGFSDKTools.getInstance().switchIndexView(context, manager, dialog);
                        } else {
                            manager.clearTopPage(new AccountLoginView(context, manager, dialog));
                        }
                    } else {
                        SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
                        isUseNewOpenLogin();
                    }
                } else {
                    LogProxy.d(TAG, "未失败");
                    if (AccountSharePUtils.getLocalAccountList(context).size() > 0) {
                        // With no expired flag, any stored account sends the user to the
                        // saved-account list page.
                        manager.clearTopPage(new AccountLoginListView(context, manager, dialog));
                    } else {
                        LogProxy.d(TAG, "IsOpenNewLogin:" + AppInfoData.getIsOpenNewLogin());
                        isUseNewOpenLogin();
                    }
                }
            }
        } catch (Exception e) {
            SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
            BJMGFSDKTools.getInstance().switchIndexView(context, manager, dialog);
        }
    }


    private void isUseNewOpenLogin() {
        // Only the exact value "1" starts trial play; null, "" or any other value leads to the
        // index view.
        if (null != AppInfoData.getIsOpenNewLogin()) {
            if (AppInfoData.getIsOpenNewLogin().equals("1")) {
                IAccountPresenter presenter = new AccountPresenterImpl(context, this);
                presenter.tryPlay(context);
            } else {
                BJMGFSDKTools.getInstance().switchIndexView(context, manager, dialog);
            }
        } else {
            BJMGFSDKTools.getInstance().switchIndexView(context, manager, dialog);
        }
    }

    @Override
    public void showError(String message) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, message, true);
        // Clearing the saved token and logging out of Facebook means a failed login leaves no
        // session to reuse on the next start; then the whole dialog closes.
        SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", "");
        //同时登出Facebook登录
        LoginManager.getInstance().logOut();
        dialog.dismiss();
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        openWelcomePage();
    }

    @Override
    public void showNetExceptionView() {
        super.showNetExceptionView();
        // After the base network-error handling runs, quit() is called.
        quit();
    }

    @Override
    public void showNoAccountAndTryChangeSuccess(String message) {
        // The message is ignored; this outcome always leads to the index view.
        BJMGFSDKTools.getInstance().switchIndexView(context, manager, dialog);
    }


}
