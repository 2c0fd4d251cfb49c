package com.obbedex.bindemailsdk.callback;

import com.jalvivel.foundation.ui.IBaseView;

/**
 * The email binding page as its presenter reports to it: showSuccess when the email is bound,
 * sendVerifyCodeSuccess when the code was mailed, showError with the reason otherwise.
 */
public interface IGetAccountInfo extends IBaseView {
    /**
     * Called only after the code request (71) succeeded.
     */
    void sendVerifyCodeSuccess();
}
