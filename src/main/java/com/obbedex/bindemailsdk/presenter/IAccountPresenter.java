package com.obbedex.bindemailsdk.presenter;

import android.content.Context;

/**
 * Both calls report back through the view, not through a return value.
 */
public interface IAccountPresenter {
    /** Asks the server to mail a verification code to the email. */
    void confirmAccountBindEmailVerifyCode(Context context, String email);

    /** Binds the email with its code; pwd "" sends no password. */
    void accountBindEmail(Context context, String verifyCode, String email, String pwd);
}
