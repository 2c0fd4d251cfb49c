package com.obbedex.accountsdk.callback;

import com.jalvivel.foundation.ui.IBaseView;

/**
 * A view that shows the account info: the bound email ("" when none) and bindFb (-1 when the
 * server sends no Facebook binding).
 */
public interface IGetAccountInfo extends IBaseView {
    /**
     * "" and -1 mean nothing is bound.
     */
    void showAccountInfo(String email, int bindFb);
}
