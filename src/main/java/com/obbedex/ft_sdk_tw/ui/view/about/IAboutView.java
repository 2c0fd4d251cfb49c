package com.obbedex.ft_sdk_tw.ui.view.about;

import com.jalvivel.foundation.ui.IBaseView;

/** The dock's about page. */
public interface IAboutView extends IBaseView {
    void showVersion();
}
