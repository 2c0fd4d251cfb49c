/*
 * Stand-in for the project's Facebook module (com.obbedex.fb), which wraps the Facebook SDK's login,
 * share and app-invite dialogs. No Facebook app or server is reached: the Facebook account is the one
 * a test sets with setSignedInAccount, and with none set every dialog answers "cancelled". Each
 * dialog answers as the SDK's do, as an activity result to the host activity under request code
 * 64206 (login), 64207 (share) or 64213 (app invite); the host passes it to onActivityResult here,
 * and the callback last registered for that code gets it. A share link that is not an http(s) URL
 * fails at once, as the SDK's content check does.
 */
package com.obbedex.fb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.obbedex.fb.callback.FBRequestLoginCallback;
import com.obbedex.standin.ActivityResults;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBHelper {
    private static final int LOGIN = 64206;
    private static final int SHARE = 64207;
    private static final int APP_INVITE = 64213;
    private static FBHelper sInstance;
    private static String sUserId;
    private static String sToken;
    private static int sPosts;

    private final Map<Integer, FacebookCallback> mCallbacks = new HashMap<>();

    public static synchronized FBHelper getDefaultInstance() {
        if (sInstance == null) sInstance = new FBHelper();
        return sInstance;
    }

    /** Test-facing: the Facebook account that logs in, shares and invites; (null, null) clears it. */
    public static void setSignedInAccount(String userId, String token) {
        sUserId = userId;
        sToken = token;
    }

    public void initFacebookLogin(List<String> permissions, LoginButton button, FacebookCallback<LoginResult> callback) {
        mCallbacks.put(LOGIN, callback);
    }

    public void requestFbLoginImmediately(Activity activity, List<String> permissions, final FBRequestLoginCallback callback) {
        callback.beforeRequest();
        mCallbacks.put(LOGIN, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult result) {
                callback.onSuccess(result.getAccessToken().getToken());
            }

            public void onCancel() {
                callback.onFail("cancel");
            }

            public void onError(FacebookException error) {
                callback.onFail(error.getMessage());
            }
        });
        logIn(activity);
    }

    /** The Facebook login dialog (LoginButton opens it too). */
    public void logIn(Activity activity) {
        Intent data = new Intent();
        if (sToken != null) data.putExtra("user_id", sUserId).putExtra("access_token", sToken);
        ActivityResults.deliver(activity, LOGIN, sToken != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    public void share(Activity activity, String url, FacebookCallback callback) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            callback.onError(new FacebookException("Content Url must be an http:// or https:// url"));
            return;
        }
        openDialog(activity, SHARE, callback);
    }

    public void inviteFriend(Activity activity, String appLinkUrl, String previewImageUrl, FacebookCallback callback) {
        openDialog(activity, APP_INVITE, callback);
    }

    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback callback = mCallbacks.get(requestCode);
        if (callback == null) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (requestCode == LOGIN) {
            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"))));
        } else {
            callback.onSuccess(data.getStringExtra("post_id"));
        }
    }

    private void openDialog(Activity activity, int requestCode, FacebookCallback callback) {
        mCallbacks.put(requestCode, callback);
        Intent data = new Intent();
        if (sToken != null) data.putExtra("post_id", sUserId + "_" + (++sPosts));
        ActivityResults.deliver(activity, requestCode, sToken != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

}
