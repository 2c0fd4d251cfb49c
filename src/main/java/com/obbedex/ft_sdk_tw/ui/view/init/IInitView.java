package com.obbedex.ft_sdk_tw.ui.view.init;

import com.jalvivel.foundation.bean.UpdateBean;
import com.jalvivel.foundation.ui.IBaseView;
import com.jalvivel.foundation.ui.INetExceptionView;

/** The init page: it shows an update offer, closes the app, or opens the update's download. */
public interface IInitView extends IBaseView, INetExceptionView {
    void openUpdateView(UpdateBean updateBean);

    void closeApp();

    void downloadApk();
}
