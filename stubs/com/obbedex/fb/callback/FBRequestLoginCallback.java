/*
 * Stand-in for the project's Facebook module (com.obbedex.fb): how FBHelper.requestFbLoginImmediately
 * reports a login (the access token, or why it failed).
 */
package com.obbedex.fb.callback;

public interface FBRequestLoginCallback {
    void onSuccess(String token);

    void onFail(String msg);

    void beforeRequest();
}
