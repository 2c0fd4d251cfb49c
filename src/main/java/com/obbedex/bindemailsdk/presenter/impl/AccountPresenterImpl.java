/*
 * Passes the view's two email requests to the model with itself as the listener, so every answer
 * comes back to onSuccess or onError. Those two methods pick the view callback by the request code
 * the model tags the answer with.
 */
package com.obbedex.bindemailsdk.presenter.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.utils.ReflectResourcer;
import com.obbedex.bindemailsdk.callback.IGetAccountInfo;
import com.obbedex.bindemailsdk.model.IAccountModel;
import com.obbedex.bindemailsdk.model.impl.AccountModelImpl;
import com.obbedex.bindemailsdk.presenter.IAccountPresenter;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.zaltador.collect.tools.AcquisitionTools;

import okhttp3.Call;

/**
 * Email binding: request 71 (code mailed) ends in sendVerifyCodeSuccess, request 45 (email bound)
 * in showSuccess; a server refusal, a failed request or an unreadable answer in showError.
 */
public class AccountPresenterImpl implements IAccountPresenter, BaseResultCallbackListener {

    private final String TAG = AccountPresenterImpl.class.getSimpleName();
    /**
     * Kept for error collection and the network error string; the two request methods use the
     * context passed to them instead.
     */
    private final Context context;
    private final IGetAccountInfo view;
    private final IAccountModel model = new AccountModelImpl();

    public AccountPresenterImpl(Context context, IGetAccountInfo view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void confirmAccountBindEmailVerifyCode(Context context, String email) {
        model.confirmAccountBindEmailVerifyCode(context, email, this);
    }

    @Override
    public void accountBindEmail(Context context, String verifyCode, String email, String pwd) {
        model.accountBindEmail(context, verifyCode, email, pwd, this);
    }

    @Override
    public void onSuccess(Object result, int requestFrom, String requestUrl) {
        try {
            LogProxy.i(TAG, "onSuccess: " + result);
            // The reply is expected as a JSON string; a failed cast or parse lands in the catch
            // below and reaches the view as an error.
            BackResultBean br = JSON.parseObject((String) result, BackResultBean.class);
            // Any nonzero code is a server refusal, collected as kind 98 with the server's code
            // and message; only code 0 reaches the request-code branches.
            if (br.getCode() != 0) {
                view.showError(br.getMsg());
                AcquisitionTools.getInstance().collectNetWorkError(context,
                        requestUrl, "98", String.valueOf(br.getCode()), br.getMsg());
            } else if (requestFrom == 71) {
                view.sendVerifyCodeSuccess();
            } else if (requestFrom == 45) {
                view.showSuccess();
            }
        } catch (Exception e) {
            LogProxy.e(TAG, String.valueOf(e.getMessage()));
            view.showError(e.getMessage());
        }
    }

    @Override
    public void onError(Call call, String errorCode, Exception e, int requestFrom, String requestUrl) {
        // Failures are collected as kind 3; with no exception the error code doubles as the
        // message. The view gets a fixed network error string, not the cause.
        AcquisitionTools.getInstance().collectNetWorkError(context, requestUrl, "3", errorCode,
                e == null ? errorCode : e.getMessage());
        view.showError(context.getString(ReflectResourcer.getStringId(context, "ft_foundation_sdk_network_error")));
    }
}
