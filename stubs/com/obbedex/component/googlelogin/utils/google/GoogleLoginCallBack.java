/*
 * Stand-in for the project's Google sign-in module: how GoogleHelpSDK reports a Google sign-in (the
 * account's ID token, or why it failed) and a Play Games sign-in.
 */
package com.obbedex.component.googlelogin.utils.google;

public interface GoogleLoginCallBack {
    void onGoogleLoginSuccess(String idToken);

    void onGoogleLoginFail(String error);

    void onGameLoginFail(String error);

    void onGameLoginSuccess();
}
