/*
 * Starts the account info request for the given context.
 */
package com.obbedex.accountsdk.presenter;

import android.content.Context;

public interface IAccountPresenter {
    void getAccountInfo(Context context);
}
