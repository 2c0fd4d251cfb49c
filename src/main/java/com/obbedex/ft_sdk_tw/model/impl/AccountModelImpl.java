/*
 * Turns each account action into one form map and one numbered request. Most methods start from
 * the base parameter map and add their own fields, while the Facebook, Google and Twitter logins
 * take a whole map built by ParamsTools. Every method ends in post, which prefixes the service
 * domain, logs the flag and hands off to send. send wraps the HTTP library's callback so that each
 * outcome reaches the listener tagged with the flag and the full URL. InitSDKModelImpl reuses post
 * and send, so a change to their codes or arguments reaches the start requests too.
 */
package com.obbedex.ft_sdk_tw.model.impl;

import android.content.Context;

import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.api.BaseApi;
import com.obbedex.ft_sdk_tw.app.tools.ParamsTools;
import com.obbedex.ft_sdk_tw.model.IAccountModel;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Sends the account requests as form posts to the service domain of the collocation config, each
 * with the SDK's base parameters (ParamsTools) and its own ones.
 */
public class AccountModelImpl implements IAccountModel {
    private final String TAG = AccountModelImpl.class.getSimpleName();

    @Override
    public void login(Context context, String username, String password, BaseResultCallbackListener listener) {
        // The request's own keys are put on top of the base map, so a key of the same name from
        // the base map is replaced by the value given here.
        Map<String, String> map = base(context);
        map.put("passport", username);
        map.put("pwd", password);
        // Flag 8 is all the listener gets to tell this reply from the others, so it must keep
        // matching the table in IAccountModel.
        post(context, BaseApi.APP_PLATFORM_LOGIN, map, 8, listener);
    }

    @Override
    public void tryLogin(Context context, String tryKey, BaseResultCallbackListener listener) {
        Map<String, String> map = base(context);
        map.put("trykey", tryKey);
        // The guest login sends only the trykey on top of the base map and answers with flag 43.
        post(context, BaseApi.APP_TRY_LOGIN, map, 43, listener);
    }

    @Override
    public void autoLogin(Context context, String token, BaseResultCallbackListener listener) {
        Map<String, String> map = base(context);
        map.put("token", token);
        // Auto login swaps a stored token for a session, with no name or password sent.
        post(context, BaseApi.APP_AUTO_LOGIN, map, 9, listener);
    }

    @Override
    public void requestFacebookLogin(Context context, String token, boolean isACCP, BaseResultCallbackListener listener) {
        // The third-party logins build their whole map in ParamsTools, so base is not called here;
        // isACCP is passed through as given.
        post(context, BaseApi.FACEBOOK_LOGIN, ParamsTools.getInstance().getFacebookParamsMap(context, token, isACCP), 51, listener);
    }

    @Override
    public void requestGoogleLogin(Context context, String idToken, BaseResultCallbackListener listener, boolean isACCP) {
        post(context, BaseApi.GOOGLE_LOGIN, ParamsTools.getInstance().getGoogleParamsMap(context, idToken, isACCP), 52, listener);
    }

    @Override
    public void registerAccount(Context context, String account, String password, String nickName, BaseResultCallbackListener listener) {
        Map<String, String> map = base(context);
        map.put("passport", account);
        map.put("pwd", password);
        // Registration sends the same passport and pwd keys as login; only the path and flag 3
        // tell the two apart.
        post(context, BaseApi.APP_PLATFORM_REGISTER, map, 3, listener);
    }

    @Override
    public void emailFindPsw(Context context, String email, BaseResultCallbackListener listener) {
        Map<String, String> map = base(context);
        map.put("email", email);
        post(context, BaseApi.APP_EMAIL_FIND_PSW, map, 46, listener);
    }

    /** An empty newPwd only checks the code. */
    @Override
    public void emailResetPsw(Context context, String verifyCode, String emailKey, String newPwd, BaseResultCallbackListener listener) {
        Map<String, String> map = base(context);
        map.put("verifyCode", verifyCode);
        map.put("emailKey", emailKey);
        map.put("newPwd", newPwd);
        // Flag 10 is shared with confirmAccountBindEmailVerifyCode, so a listener that gets 10 has
        // to know which of the two it sent.
        post(context, BaseApi.APP_EMAIL_REST_PSW, map, 10, listener);
    }

    @Override
    public void getAccountInfo(Context context, BaseResultCallbackListener listener) {
        // Only the base map is sent, so the account asked about is whichever one that map
        // identifies.
        post(context, BaseApi.APP_GET_ACCOUNT_INFO, base(context), 16, listener);
    }

    @Override
    public void changeAccountPwd(Context context, String oldPwd, String newPwd, BaseResultCallbackListener listener) {
        Map<String, String> map = base(context);
        map.put("oldPwd", oldPwd);
        map.put("newPwd", newPwd);
        // Both the old and the new password go in one request, answered with flag 15.
        post(context, BaseApi.APP_CHANGE_PSW, map, 15, listener);
    }

    /** Has the server mail a code for binding this address to the signed-in account. */
    @Override
    public void confirmAccountBindEmailVerifyCode(Context context, String email, BaseResultCallbackListener listener) {
        Map<String, String> map = base(context);
        map.put("email", email);
        // Answers with flag 10, the same flag as emailResetPsw.
        post(context, BaseApi.APP_EMAIL_BIND_KEY, map, 10, listener);
    }

    @Override
    public void accountBindEmail(Context context, String email, String pwd, BaseResultCallbackListener listener) {
        Map<String, String> map = base(context);
        map.put("email", email);
        map.put("pwd", pwd);
        // Binding sends the address and the account password, answered with flag 45.
        post(context, BaseApi.APP_EMAIL_BIND, map, 45, listener);
    }

    /** Gives the signed-in guest account (its token is in the base parameters) a name and password. */
    @Override
    public void tryChange(Context context, String account, String pwd, BaseResultCallbackListener listener) {
        Map<String, String> map = base(context);
        map.put("passport", account);
        map.put("pwd", pwd);
        // Sends the new passport and pwd, answered with flag 44.
        post(context, BaseApi.APP_TRY_CHANGE, map, 44, listener);
    }

    @Override
    public void requestTwitterLogin(Context context, String userId, String userName, String token, String secret,
                                    boolean isACCP, BaseResultCallbackListener listener) {
        // The Twitter map carries the user id, name, token and secret from ParamsTools; the reply
        // comes with flag 62.
        post(context, BaseApi.APP_TWITTER_LOGIN,
                ParamsTools.getInstance().getTwitterParamsMap(context, userId, userName, token, secret, isACCP), 62, listener);
    }

    /**
     * Callers put their own keys into the map this returns.
     */
    private static Map<String, String> base(Context context) {
        return ParamsTools.getInstance().getFoundationParamsMap(context);
    }

    /**
     * Posts to the service domain + path; the reply text goes to onSuccess, a failure to onError
     * with "001" when no reply came, else the HTTP status.
     */
    static void post(Context context, String path, Map<String, String> map, final int flag,
                     final BaseResultCallbackListener listener) {
        // The domain is read again on every call, so once the collocation reply sets it, later
        // requests use the new domain; the path is joined to it with nothing in between.
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + path;
        // Only the flag and the URL are logged; the map, which can hold passwords, stays out of
        // the log.
        LogProxy.d("AccountModelImpl", "request " + flag + " " + url);
        send(HttpMethod.POST, url, map, flag, listener);
    }

    static void send(HttpMethod method, final String url, Map<String, String> map, final int flag,
                     final BaseResultCallbackListener listener) {
        try {
            // execute can throw before any callback runs; the catch below turns that into an
            // onError too.
            HttpUtility.getInstance().execute(method, url, map, new StringCallback() {
                @Override
                public void onResponse(String response) {
                    // The raw reply text is handed on unparsed, so each listener reads the JSON
                    // itself.
                    listener.onSuccess(response, flag, url);
                }

                @Override
                public void onError(Call call, Exception e) {
                    // This overload gives no response object, so the fixed code "001" stands in
                    // for a status.
                    listener.onError(call, "001", e, flag, url);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // The HTTP status becomes the code as text, for example a 500 reply arrives as
                    // "500".
                    listener.onError(call, String.valueOf(response.code()), e, flag, url);
                }
            });
        } catch (Exception e) {
            // A URL that cannot be parsed (e.g. no service domain yet) fails like an unreachable server.
            listener.onError(null, "001", e, flag, url);
        }
    }
}
