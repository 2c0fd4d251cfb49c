package com.obbedex.ft_sdk_tw.ui.view.login;

import com.jalvivel.foundation.ui.IBaseView;

/** A login page that is told when the device's guest account was converted (server code 25200). */
public interface ILoginInitView extends IBaseView {
    void showNoAccountAndTryChangeSuccess(String message);
}
