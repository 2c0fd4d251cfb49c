package com.obbedex.ft_sdk_tw.ui.view.login;

import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.ui.IBaseView;

import java.util.List;

/** The saved-account page: gets the accounts saved on this device, the latest one first. */
public interface IAccountLoginListView extends IBaseView {
    /**
     * selected may be null or missing from accounts; AccountLoginListView then picks the first,
     * latest account.
     */
    void loadingAccountList(List<PassPort> accounts, PassPort selected);
}
