package com.obbedex.ft_sdk_tw.ui.view.index;

import com.obbedex.ft_sdk_tw.ui.view.login.ILoginInitView;

/** The login page with Facebook and Google sign-in; as a login page it also hears of converted guests. */
public interface IIndexView extends ILoginInitView {
    void initFBWithLogin();

    void initGoogleWithLogin();
}
