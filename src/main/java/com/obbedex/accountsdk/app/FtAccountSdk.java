/*
 * Keeps one lazily created instance that opens the account page in two ways: by launching a
 * BJMGFActivity whose intent carries AccountPage's class name, or by building an AccountPage
 * directly from a caller's page manager and activity.
 */
package com.obbedex.accountsdk.app;

import android.content.Context;
import android.content.Intent;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.PageManager;
import com.obbedex.accountsdk.ui.AccountPage;

/**
 * 账号sdk对外操作接口单例类
 */
public class FtAccountSdk {

    public static final String TAG = "FtAccountSdk";
    private static FtAccountSdk instance;

    public static FtAccountSdk getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (FtAccountSdk.class) {
                if (instance == null) {
                    instance = new FtAccountSdk();
                }
            }
        }
        return instance;
    }

    public void goAccountPage(Context context) {
        openActivityPage(context, AccountPage.class.getCanonicalName());
    }

    /**
     * Each call builds a new page; nothing here caches it.
     */
    public AccountPage getAccountPage(Context context, PageManager pageManager, BJMGFActivity activity) {
        return new AccountPage(context, pageManager, activity);
    }

    private void openActivityPage(Context context, String name) {
        Intent intent = new Intent(context, BJMGFActivity.class);
        // The page is passed by its canonical class name.
        intent.putExtra(BJMGFActivity.PAGE_CLASS_NAME_KEY, name);
        context.startActivity(intent);
    }

}
