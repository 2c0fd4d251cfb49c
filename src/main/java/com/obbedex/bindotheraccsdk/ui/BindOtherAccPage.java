/*
 * Each button first runs its provider's sign-in. Only the token from a successful sign-in reaches
 * bind, which posts it and judges the server's reply. Sign-in failures show the provider's message
 * as a toast, and the page stays as it is.
 */
package com.obbedex.bindotheraccsdk.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ReflectResourcer;
import com.jalvivel.foundation.utils.ToastUtil;
import com.obbedex.accountsdk.app.FtAccountSdk;
import com.obbedex.accountsdk.utils.ParamsTools;
import com.obbedex.component.googlelogin.app.GoogleHelpSDK;
import com.obbedex.component.googlelogin.utils.google.GoogleLoginCallBack;
import com.obbedex.fb.FBHelper;
import com.obbedex.fb.callback.FBRequestLoginCallback;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.util.Map;

import okhttp3.Call;

/**
 * Binds a Facebook or Google sign-in to the signed-in account: the sign-in's token goes to the
 * server's login request with the bind flag. When the server answers with the same account, a
 * fresh account center replaces the pages; an answer for another account is refused.
 * Views and strings are looked up by name (this module has no R table).
 */
public class BindOtherAccPage extends BaseActivityPage {

    public BindOtherAccPage(Context context, PageManager pageManager, BJMGFActivity activity) {
        super(ReflectResourcer.getLayoutId(context, "ft_component_bind_other_acc_page"), context, pageManager, activity);
    }

    @Override
    public void setView() {
    }

    @Override
    public void onCreateView(View view) {
        getView("ft_component_bind_other_acc_backLlId").setOnClickListener(v -> goBack());
        // Facebook permissions come from the domain config. beforeRequest does nothing, so no
        // progress shows until bind starts.
        getView("ft_component_bind_other_acc_facebookBtn").setOnClickListener(v ->
                FBHelper.getDefaultInstance().requestFbLoginImmediately(activity,
                        BaseDomainUtility.getInstance().getFacebookPermission(context), new FBRequestLoginCallback() {
                            @Override
                            public void onSuccess(String token) {
                                // The true argument is the bind flag in the Facebook params,
                                // together with the sign-in token.
                                bind("/gf/pp/sdk/facebooklogin.do",
                                        ParamsTools.getInstance().getFacebookParamsMap(context, token, true));
                            }

                            @Override
                            public void onFail(String msg) {
                                ToastUtil.showMessage(context, msg);
                            }

                            @Override
                            public void beforeRequest() {
                            }
                        }));
        getView("ft_component_bind_other_acc_googleBtn").setOnClickListener(v ->
                GoogleHelpSDK.getInstance().googleLogin(activity, new GoogleLoginCallBack() {
                    @Override
                    public void onGoogleLoginSuccess(String idToken) {
                        // The Google id token goes out with the same bind flag, to the Google
                        // endpoint.
                        bind("/gf/pp/sdk/googlelogin.do",
                                ParamsTools.getInstance().getGoogleParamsMap(context, idToken, true));
                    }

                    @Override
                    public void onGoogleLoginFail(String error) {
                        ToastUtil.showMessage(context, error);
                    }

                    // The game login callbacks are left empty, because this page needs only the
                    // Google token.
                    @Override
                    public void onGameLoginFail(String error) {
                    }

                    @Override
                    public void onGameLoginSuccess() {
                    }
                }));
        super.onCreateView(view);
    }

    private void bind(String path, Map<String, String> params) {
        // The progress dialog is shown before the request, and onResponse dismisses it.
        showProgressDialog();
        HttpUtility.getInstance().execute(HttpMethod.POST,
                BaseDomainUtility.getInstance().getServiceSDKDomain(context) + path, params, new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        BackResultBean br = JSON.parseObject(response, BackResultBean.class);
                        PassPort current = BaseSdkTools.getInstance().getCurrentPassPort();
                        // The code is checked first, so obj is parsed as a passport only when the
                        // server reports success.
                        if (br.getCode() != 0) {
                            ToastUtil.showMessage(context, br.getMsg(), true);
                        } else if (current == null
                                || !current.getUid().equals(JSON.parseObject(br.getObj(), PassPort.class).getUid())) {
                            ToastUtil.showMessage(context, getString("ft_component_bind_other_acc_other_account"), true);
                        } else {
                            ToastUtil.showMessage(context, getString("ft_component_bind_other_acc_success"), true);
                            // Every page, this one included, is replaced by a new account center
                            // page, which is left alone on the stack.
                            manager.clearTopPage(FtAccountSdk.getInstance().getAccountPage(context, manager, activity));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request shows the page's network error view instead of a toast.
                        showNetExceptionView();
                    }
                });
    }
}
