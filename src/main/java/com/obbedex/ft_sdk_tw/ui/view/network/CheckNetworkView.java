/*
 * Shows a network-check page whose single button posts a BJMGFSdkEvent with code 6 on the page's
 * eventBus, for whatever listens there to act on.
 */
package com.obbedex.ft_sdk_tw.ui.view.network;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

public class CheckNetworkView extends BaseDialogPage {

    private Button mCheckNetworkBtn;

    public CheckNetworkView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_check_net_work_page"), context, manager, dialog);
    }


    @Override
    public void onCreateView(View view) {
        // Unlike the other pages, super.onCreateView runs first here. The button id is resolved
        // against the inflated view's own context.
        super.onCreateView(view);
        mCheckNetworkBtn = (Button) view.findViewById(ReflectResourceId.getViewId(view.getContext(), "bjmgf_sdk_check_net_work_btn"));
        mCheckNetworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击确定按钮 重新初始化sdk
                eventBus.post(new BJMGFSdkEvent(6));
            }
        });
    }

    @Override
    public void setView() {

    }
}
