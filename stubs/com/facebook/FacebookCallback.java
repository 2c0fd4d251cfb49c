/*
 * Stand-in for the Facebook SDK's FacebookCallback (facebook-common): how a login, share or invite
 * dialog reports its end.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
