/*
 * Builds the SDK's default login screen inside a dialog page and wires up each way in: registering
 * an account, logging in to an existing account, guest play, and Facebook, Twitter and Google
 * sign-in. setView looks up the views by resource name, sets their texts from LanguageLoader and
 * attaches click handlers, and each handler first records a click event through AcquisitionTools.
 * The register and login handlers push new pages on the PageManager. The guest and third-party
 * handlers send credentials to the AccountPresenterImpl built in setView, which receives this view
 * so it can report back through showSuccess, showError or showNoAccountAndTryChangeSuccess.
 * onCreateView separately decides whether the back icon shows, based on saved accounts.
 */
package com.obbedex.ft_sdk_tw.ui.view.index.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltador.collect.config.ViewConstants;
import com.zaltador.collect.tools.AcquisitionTools;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.utils.Utility;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.component.googlelogin.app.GoogleHelpSDK;
import com.obbedex.component.googlelogin.utils.google.GoogleLoginCallBack;
import com.obbedex.fb.FBHelper;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.index.IIndexView;
import com.obbedex.ft_sdk_tw.ui.view.login.impl.AccountLoginListView;
import com.obbedex.ft_sdk_tw.ui.view.login.impl.AccountLoginView;
import com.obbedex.ft_sdk_tw.ui.view.register.AccountRegisterView;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.twitter.sdk.SdkDialogUtils;
import com.obbedex.ft_sdk_tw.widget.FacebookLoginButton;
import com.dratetor.language.loader.LanguageLoader;
import com.twitter.sdk.TwitterCallBackListener;
import com.twitter.sdk.TwitterLoginUtil;

/**
 * <p>Description:默认登陆界面 <p> <p>
 */
public class IndexView extends BaseDialogPage implements IIndexView {
    private RelativeLayout mRlTryPlay;
    private RelativeLayout mGooglePlay_rl;
    private Button mAccountLoginBtn;
    private Button mAccountRegisterBtn;
    private Button mGooglePlay;
    private RelativeLayout mRlGooglePlusPlay;
    private RelativeLayout mRlTwitterLogin;
    private TextView google_login_tv;
    private TextView guest_tv;
    private TextView other_login_tv;
    private FacebookLoginButton facebookButton;
    /**
     * Holds the token from the latest Facebook login success, and the same token is also handed to
     * BJMGFSDKTools.
     */
    AccessToken mAccessToken;
    /**
     * Created in setView with this view as its callback target, and null before that. Every
     * handler that uses it is attached after it is assigned.
     */
    private IAccountPresenter accountPresenter;
    private final String TAG = IndexView.class.getSimpleName();
    private LoginButton loginButton;
    /**
     * Set only by the four-argument constructor. The Twitter and Google handlers take their
     * activity from BJMGFSdk instead.
     */
    private Activity activity;

    /**
     * Loads the splash layout by resource name and leaves activity null.
     */
    public IndexView(Context context, PageManager pageManager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_splash_page"), context, pageManager, dialog);
        LogProxy.d(TAG, "init constract funtion");
    }

    /**
     * Uses the same layout as the three-argument constructor and also keeps the given activity.
     */
    public IndexView(Context context, PageManager pageManager, BJMGFDialog dialog, Activity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_splash_page"), context, pageManager, dialog);
        this.activity = activity;
        LogProxy.d(TAG, "init indexview");
    }

    @Override
    public void onCreateView(View layoutView) {
        super.onCreateView(layoutView);
        LogProxy.d(TAG, "oncreateView");
        isDisplayBackIcon();
    }

    /**
     * The back click is wired only when the layout has a back view, and it replaces the top page
     * with AccountLoginListView. The icon shows only when AccountSharePUtils returns at least one
     * saved entry: a size of 0 hides it, a size of 2 shows it.
     */
    private void isDisplayBackIcon() {
        backView = (LinearLayout) getView("bjmgf_sdk_back");
        if (null != backView) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.clearTopPage(new AccountLoginListView(context, manager, dialog));
                }
            });

        }
        if (AccountSharePUtils.getAll(context).size() > 0) {
            showBack();
        } else {
            hideBack();
        }
    }

    @Override
    public void setView() {
        LogProxy.d(TAG, "setview");
        this.hideBack();
        mAccountRegisterBtn = (Button) getView("bjmgf_sdk_splash_register_btn");
        mAccountLoginBtn = (Button) getView("bjmgf_sdk_splash_haved_btn");
        accountPresenter = new AccountPresenterImpl(context, this);
        mRlTryPlay = (RelativeLayout) getView("bjmgf_sdk_account_login_tryTextViewId");
        mGooglePlay_rl = (RelativeLayout) getView("bjmgf_sdk_google_login");
        google_login_tv = (TextView) getView("bjmgf_sdk_google_login_text");
        guest_tv = (TextView) getView("bjmgf_sdk_try_login_txt");
        other_login_tv = (TextView) getView("bjmgf_sdk_splash_other");
        mRlTwitterLogin = (RelativeLayout) getView("bjmgf_sdk_splash_twitter_login");
        mAccountRegisterBtn.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_splash_register_new"));
        mAccountLoginBtn.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_splash_haved"));
        google_login_tv.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_splash_google_login"));
        guest_tv.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_try_login_str"));
        other_login_tv.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_splash_other"));
        // Forces the Google entry visible, whatever the layout declares.
        mGooglePlay_rl.setVisibility(View.VISIBLE);
        // BJMGFSDKTools decides from the context whether the close view is shown.
        BJMGFSDKTools.getInstance().isShowCloseDialogView(closeDialogView, context);
        //login close
        closeDialogView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, then records the close click.
                dialog.dismiss();
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.bjmgf_sdk_closeId, "");
            }
        });
        // Opens registration with addPage, whereas the back icon uses clearTopPage.
        mAccountRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //collect register Account Button event
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_splash_register_btn", "");
                Log.i(TAG, "bjmgf_sdk_splash_register_btn onclick event");
                // 打开注册界面
                manager.addPage(new AccountRegisterView(context, manager, dialog));
            }
        });
        mAccountLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collect login Account Button event
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_splash_haved_btn", "");
                // 打开登录界面
                manager.addPage(new AccountLoginView(context, manager, dialog));
            }
        });
        //初始化Facebook登录回调
        initFBWithLogin();
        /**
         * 试玩
         */
        mRlTryPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collect try play Button event
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_account_login_tryTextViewId", "");
                // The progress dialog opened here is closed by showSuccess, showError or
                // showNoAccountAndTryChangeSuccess, whichever result the presenter reports.
                showProgressDialog();
                // 授权
                accountPresenter.tryPlay(context);
            }
        });

        /**
         * twitter登录
         */
        try {
            // Runs the Twitter login on the SDK's default activity. On success, userId, userName,
            // token and secret go to the presenter with false as the last argument; on error, only
            // the message is logged and recorded.
            mRlTwitterLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // collect Twitter Button event
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.bjmgf_sdk_twitter_login, "");
                    TwitterLoginUtil.getInstance().twitterLogin(BJMGFSdk.getDefault().activity, new TwitterCallBackListener() {
                        @Override
                        public void loginSuccess(String userId, String userName, String token, String secret) {
                            // Progress shows only after Twitter reports success, not when the
                            // button is clicked.
                            showProgressDialog();
                            accountPresenter.requestTwitterLogin(context, userId, userName, token, secret, false);
                        }

                        @Override
                        public void loginError(String error) {
                            LogProxy.d(TAG, "ERROR " + error);
                            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_twitter_failure, error);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // An exception while attaching the Twitter handler is printed, and setup goes on to
            // the Google button.
            e.printStackTrace();
        }


        // Marks the Google entry as selected before starting sign-in. If sign-in fails,
        // googleLoginCallBack restores the unselected look.
        mGooglePlay_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collect Google login Button event
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "bjmgf_sdk_google_login", "");
                SelectGooleLogin();
                initGoogleWithLogin();
            }
        });
    }

    /**
     * Selected look: the google_login_un_bg drawable with white text. un_SelectGooleLogin below
     * restores google_login_bg with the unselected text color.
     */
    public void SelectGooleLogin() {
        mGooglePlay_rl.setBackgroundResource(ReflectResourceId.getDrawableId(context, "google_login_un_bg"));
        google_login_tv.setTextColor(context.getResources().getColor(ReflectResourceId.getColorId(context, "bjmgf_sdk_white")));
    }

    public void un_SelectGooleLogin() {
        mGooglePlay_rl.setBackgroundResource(ReflectResourceId.getDrawableId(context, "google_login_bg"));
        google_login_tv.setTextColor(context.getResources().getColor(ReflectResourceId.getColorId(context, "bjmgf_sdk_google_login_unselect")));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dialog.setCancelable(true);
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", "", "");
    }

    @Override
    public void showError(String message) {
        SdkDialogUtils.dismissProgressDialog();
        dismissProgressDialog();
        ToastUtil.showMessage(context, message, true);
    }


    @Override
    public void showSuccess() {
        dismissProgressDialog();
        SdkDialogUtils.dismissProgressDialog();
        openWelcomePage();
    }

    /**
     * A Google token goes to the presenter with false as the last argument, and a failure restores
     * the unselected look and records the error. The two game-login callbacks do nothing here.
     */
    GoogleLoginCallBack googleLoginCallBack = new GoogleLoginCallBack() {
        @Override
        public void onGoogleLoginSuccess(String token) {
            accountPresenter.requestGooglePlayLogin(context, token, false);
        }

        @Override
        public void onGoogleLoginFail(String error) {
            un_SelectGooleLogin();
            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_splash_page", ViewConstants.sdk_event_google_failure, error);
        }

        @Override
        public void onGameLoginFail(String error) {

        }

        @Override
        public void onGameLoginSuccess() {

        }
    };

    /**
     * facebook login 授权回调
     */
    @Override
    public void initFBWithLogin() {
        facebookButton = (FacebookLoginButton) getView("bjmgf_sdk_splash_facebook_login");
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, ViewConstants.bjmgf_sdk_splash_page, "bjmgf_sdk_splash_facebook_login", "", Utility.isAppInstall(context, "com.facebook.katana") ? "1" : "");
            }
        });
        FBHelper.getDefaultInstance().initFacebookLogin(BaseDomainUtility.getInstance().getFacebookPermission(context), facebookButton, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogProxy.i(TAG, "FacebookCallback : onSuccess");
                // The token is stored here and in BJMGFSDKTools before the request, so both hold
                // the same token.
                mAccessToken = loginResult.getAccessToken();
                BJMGFSDKTools.getInstance().setFBAccessToken(mAccessToken);
                LogProxy.i(TAG, "accessToken uid = " + mAccessToken.getUserId());
                showProgressDialog();
                accountPresenter.requestFacebookLogin(context, mAccessToken.getToken(), false);
            }

            @Override
            public void onCancel() {
                LogProxy.i(TAG, " facebook login cancel");
                // A cancel is recorded twice: once as a network error with code "98", and once as
                // a click event carrying the cancel constant.
                AcquisitionTools.getInstance().collectNetWorkError(context, "callfacebooklogin", "98", "", ViewConstants.sdk_event_Facebook_cancel);
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, ViewConstants.bjmgf_sdk_splash_page, ViewConstants.sdk_event_Facebook_cancel, ViewConstants.sdk_event_Facebook_cancel, Utility.isAppInstall(context, "com.facebook.katana") ? "1" : "");
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                // Errors are recorded the same two ways as a cancel, with the exception message in
                // place of the cancel constant.
                AcquisitionTools.getInstance().collectNetWorkError(context, "callfacebooklogin", "98", "", exception.getMessage());
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, ViewConstants.bjmgf_sdk_splash_page, ViewConstants.sdk_event_Facebook_failure, exception.getMessage(), Utility.isAppInstall(context, "com.facebook.katana") ? "1" : "");
                LogProxy.d(TAG, "login error" + exception.getMessage());
            }
        });
    }

    @Override
    public void initGoogleWithLogin() {
        GoogleHelpSDK.getInstance().googleLogin(BJMGFSdk.getDefault().getActivity(), googleLoginCallBack);
    }


    @Override
    public void showNoAccountAndTryChangeSuccess(String showMsg) {
        SdkDialogUtils.dismissProgressDialog();
        dismissProgressDialog();
        ToastUtil.showMessage(context, showMsg);
    }

    @Override
    public boolean canBack() {
        return false;
    }

}
