/*
 * Fetches the signed-in account's info and hands the answer to the listener passed in.
 */
package com.obbedex.accountsdk.model;

import android.content.Context;

import com.obbedex.http.callback.BaseResultCallbackListener;

public interface IAccountModel {
    void getAccountInfo(Context context, BaseResultCallbackListener callbackListener);
}
