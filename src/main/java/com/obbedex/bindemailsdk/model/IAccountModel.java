/*
 * Sends the two email binding requests; each answer goes to the listener passed in.
 */
package com.obbedex.bindemailsdk.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

public interface IAccountModel {
    /**
     * Binds the email using the code that was mailed to it, together with the password.
     */
    void accountBindEmail(Context context, String verifyCode, String email, String pwd,
                          BaseResultCallbackListener callbackListener);

    /**
     * Asks for a verification code to be mailed to the email.
     */
    void confirmAccountBindEmailVerifyCode(Context context, String email,
                                           BaseResultCallbackListener callbackListener);
}
