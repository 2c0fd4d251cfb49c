/*
 * Stand-in for the project's Google sign-in module, which wraps Google Sign-In. No Google service is
 * reached: the Google account is the one a test sets with setSignedInAccount (its ID token), and with
 * none set the account picker answers "cancelled" (status 12501). The picker answers as Google
 * Sign-In does, as an activity result under request code 9001 to the activity given to googleLogin;
 * the host passes it to onActivityResult here, which tells the callback given to googleLogin.
 * There is no Google client to build, connect or sign out of, so the set-up and lifecycle calls keep
 * nothing but the callback.
 */
package com.obbedex.component.googlelogin.app;

import android.app.Activity;
import android.content.Intent;

import com.obbedex.component.googlelogin.utils.google.GoogleLoginCallBack;
import com.obbedex.standin.ActivityResults;

public class GoogleHelpSDK {
    private static final int RC_SIGN_IN = 9001;
    private static GoogleHelpSDK sInstance;
    private static String sIdToken;

    private GoogleLoginCallBack mCallBack;

    public static synchronized GoogleHelpSDK getInstance() {
        if (sInstance == null) sInstance = new GoogleHelpSDK();
        return sInstance;
    }

    /** Test-facing: the ID token of the Google account that signs in; null clears it. */
    public static void setSignedInAccount(String idToken) {
        sIdToken = idToken;
    }

    public void initGoogleLogin(Activity activity) {
    }

    public void googleLogin(Activity activity, GoogleLoginCallBack callBack) {
        mCallBack = callBack;
        Intent data = new Intent();
        if (sIdToken != null) data.putExtra("idToken", sIdToken);
        ActivityResults.deliver(activity, RC_SIGN_IN, sIdToken != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN || mCallBack == null) return;
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (resultCode == Activity.RESULT_OK && idToken != null) {
            mCallBack.onGoogleLoginSuccess(idToken);
        } else {
            mCallBack.onGoogleLoginFail("signInResult:failed code=12501");
        }
    }

    public void onStart(Activity activity) {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mCallBack = null;
    }

    public void signOut() {
    }

}
