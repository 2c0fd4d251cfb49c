/*
 * Shows a compact login home page in a dialog with three choices: quick register, guest play, and
 * login with an existing account. onCreateView records a page-view event, sets the localized texts
 * and attaches the click handlers. It then decides the back icon from accounts saved under
 * "BJMGF_NEW_SDK_USER" and only then calls the base onCreateView. setView creates the
 * AccountPresenterImpl that guest play uses, passing this view so results come back through
 * showSuccess, showError or showNoAccountAndTryChangeSuccess.
 */
package com.obbedex.ft_sdk_tw.ui.view.index.impl;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.login.ILoginInitView;
import com.obbedex.ft_sdk_tw.ui.view.login.impl.AccountLoginListView;
import com.obbedex.ft_sdk_tw.ui.view.login.impl.AccountLoginView;
import com.obbedex.ft_sdk_tw.ui.view.register.AccountRegisterView;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.dratetor.language.loader.LanguageLoader;

public class LoginHomeView extends BaseDialogPage implements ILoginInitView {

    /**
     * Created in setView. The guest handler calls it, so setView must have run before a guest
     * click.
     */
    IAccountPresenter iAccountPresenter;
    private RelativeLayout mNewUserRegisterTextView;
    private TextView imageView;
    private final String TAG = LoginHomeView.class.getSimpleName();
    private Handler handler = new Handler();
    private RelativeLayout mLoginTryTextView;
    private TextView txtTry, txtRegister;
    /**
     * Set to "17" on a guest click, and to empty on register, existing-account login or back.
     */
    private String type = "";
    public LoginHomeView(Context context, PageManager pageManager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_splash_page_new"), context, pageManager, dialog);
        mLoginTryTextView = null;
    }

    @Override
    public void onCreateView(View layoutView) {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "", "");
        mNewUserRegisterTextView = (RelativeLayout) layoutView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_splash_register_btn"));
        txtTry = (TextView) layoutView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_indexview_displaytext_try"));
        txtTry.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_try_login_str"));
        txtRegister = (TextView) layoutView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_indexview_displaytext_register"));
        txtRegister.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_splash_register_quick_register"));

        mLoginTryTextView = (RelativeLayout) layoutView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_login_tryTextViewId"));
        imageView = (TextView) layoutView.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_splash_haved_btn"));
        imageView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_login_in_with_exist_account"));
        // 新注册
        mNewUserRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_splash_register_btn", "");
                type = "";
                manager.addPage(new AccountRegisterView(context, manager, dialog));
            }
        });
        mLoginTryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "17";
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_account_login_tryTextViewId", "");
                // The progress dialog stays up until showSuccess or showError dismisses it.
                showProgressDialog();
                iAccountPresenter.tryPlay(context);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_splash_haved_btn", "");
                type = "";
                manager.addPage(new AccountLoginView(context, manager, dialog));
            }
        });

        isDisplayBackIcon();
        super.onCreateView(layoutView);
    }

    /**
     * Unlike IndexView, counts only accounts saved under "BJMGF_NEW_SDK_USER": one saved entry
     * shows the back icon, and none hides it.
     */
    private void isDisplayBackIcon() {
        backView = (LinearLayout) getView("bjmgf_sdk_back");

        if (null != backView) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = "";
                    manager.clearTopPage(new AccountLoginListView(context, manager, dialog));
                }
            });

        }
        //如果 有账号则返回 没有账号不显示返回
        if (AccountSharePUtils.getAll(context, "BJMGF_NEW_SDK_USER").size() > 0) {
            showBack();
        } else {
            hideBack();
        }
    }

    @Override
    public boolean canBack() {
        if (AccountSharePUtils.getAll(context, "BJMGF_NEW_SDK_USER").size() > 0) {
            return super.canBack();
        } else {
            return true;
        }
    }
    @Override
    public void setView() {
        iAccountPresenter = new AccountPresenterImpl(context, this);
        closeDialogView = (LinearLayout) getView("bjmgf_sdk_close_button");
        if (closeDialogView != null) {
            closeDialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.bjmgf_sdk_closeId, "");
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike IndexView, records no event on resume, because onCreateView already recorded the
        // page view.
        this.dialog.setCancelable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Success path: closes the page's progress dialog, then opens the welcome page.
     */
    private void closePollingAndOpenWelcome() {
        dismissProgressDialog();
        openWelcomePage();
    }

    /**
     * 接口请求失败, 提示错误信息
     */
    @Override
    public void showError(String message) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, message, true);
    }

    @Override
    public void showSuccess() {
        closePollingAndOpenWelcome();
    }

    @Override
    public void showNoAccountAndTryChangeSuccess(String showMsg) {
        showError(showMsg);

    }

}
