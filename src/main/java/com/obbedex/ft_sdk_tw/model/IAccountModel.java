package com.obbedex.ft_sdk_tw.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

/**
 * The account requests to the SDK's server. Each reply reaches the listener with the request's
 * flag: register 3, login 8, auto login 9, password reset / email code 10, change password 15,
 * account info 16, guest 43, trial conversion 44, email bind 45, find password 46, Facebook 51,
 * Google 52, Twitter 62.
 */
public interface IAccountModel {
    void login(Context context, String username, String password, BaseResultCallbackListener listener);

    /**
     * Guest sign-in with the given try key. The reply carries flag 43.
     */
    void tryLogin(Context context, String tryKey, BaseResultCallbackListener listener);

    void autoLogin(Context context, String token, BaseResultCallbackListener listener);

    void requestFacebookLogin(Context context, String token, boolean isACCP, BaseResultCallbackListener listener);

    /**
     * Here the listener comes before isACCP, unlike the Facebook and Twitter calls. The reply
     * carries flag 52.
     */
    void requestGoogleLogin(Context context, String idToken, BaseResultCallbackListener listener, boolean isACCP);

    void registerAccount(Context context, String account, String password, String nickName, BaseResultCallbackListener listener);

    void emailFindPsw(Context context, String email, BaseResultCallbackListener listener);

    void emailResetPsw(Context context, String verifyCode, String emailKey, String newPwd, BaseResultCallbackListener listener);

    void getAccountInfo(Context context, BaseResultCallbackListener listener);

    void changeAccountPwd(Context context, String oldPwd, String newPwd, BaseResultCallbackListener listener);

    /**
     * The reply carries flag 10, the same as emailResetPsw, so a listener serving both cannot tell
     * the two apart by flag alone.
     */
    void confirmAccountBindEmailVerifyCode(Context context, String email, BaseResultCallbackListener listener);

    void accountBindEmail(Context context, String email, String pwd, BaseResultCallbackListener listener);

    void tryChange(Context context, String account, String pwd, BaseResultCallbackListener listener);

    /**
     * The user id, name, token and secret all go into the parameter map. The reply carries flag
     * 62.
     */
    void requestTwitterLogin(Context context, String userId, String userName, String token, String secret,
                             boolean isACCP, BaseResultCallbackListener listener);
}
