package com.obbedex.ft_sdk_tw.ui.view.account.findpwd;

import com.jalvivel.foundation.ui.IBaseView;

/** A find-password page: told the email key once the server has mailed the reset code. */
public interface ISendEmailView extends IBaseView {
    /**
     * Called only once the server has mailed the code; emailKey is passed on as the server
     * returned it.
     */
    void showSendEmailSuccess(String emailKey);
}
