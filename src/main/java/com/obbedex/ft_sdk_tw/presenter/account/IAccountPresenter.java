/*
 * None of the methods returns a value; each result reaches the calling page through its view
 * interface. Most mirror an IAccountModel request by name and arguments, without the listener
 * argument.
 */
package com.obbedex.ft_sdk_tw.presenter.account;

import android.content.Context;

/** The account actions of the SDK's pages; each answers its page through the page's view interface. */
public interface IAccountPresenter {
    void login(Context context, String username, String password);

    void tryPlay(Context context);

    void autoLogin(Context context, int viewFlag, String token);

    void loadAccountList(Context context);

    void requestFacebookLogin(Context context, String token, boolean isACCP);

    /**
     * isACCP comes last here, while IAccountModel.requestGoogleLogin takes it after the listener.
     */
    void requestGooglePlayLogin(Context context, String idToken, boolean isACCP);

    void registerAccount(Context context, String account, String password, String nickName);

    void emailFindPsw(Context context, String email);

    void emailResetPsw(Context context, String verifyCode, String emailKey, String newPwd);

    void getAccountInfo(Context context);

    void changeAccountPwd(Context context, String oldPwd, String newPwd);

    void confirmAccountBindEmailVerifyCode(Context context, String email);

    void accountBindEmail(Context context, String email, String pwd);

    void tryChange(Context context, String account, String pwd);

    /**
     * Takes the user id, name, token and secret, in the same order as
     * IAccountModel.requestTwitterLogin.
     */
    void requestTwitterLogin(Context context, String userId, String userName, String token, String secret, boolean isACCP);
}
