/*
 * Builds the content of an SDK dialog by choosing one page from the integer page type passed to
 * the constructor. createPage reads getPageType() and adds the matching view to the inherited page
 * manager. Each view receives this dialog so it can act on it. For types 7 and 8, the view also
 * receives the activity held by the SDK singleton rather than the constructor's activity.
 */
package com.obbedex.ft_sdk_tw.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import com.obbedex.ft_sdk_tw.ui.view.Invite.impl.AwardView;
import com.obbedex.ft_sdk_tw.ui.view.Invite.impl.InviteView;
import com.obbedex.ft_sdk_tw.ui.view.account.impl.TryChangePage;
import com.obbedex.ft_sdk_tw.ui.view.init.impl.InitView;
import com.obbedex.ft_sdk_tw.ui.view.login.impl.LoginInitView;
import com.obbedex.ft_sdk_tw.ui.view.logout.LogoutView;

public class BJMGFExDialog extends BJMGFDialog {

    /**
     * The page type is stored by the base class and read back in createPage through getPageType().
     */
    public BJMGFExDialog(Context context, Activity activity, int pageType) {
        super(context, activity, pageType);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void createPage() {

        // Values not listed here, such as 3, fall to default and leave the manager without any
        // page.
        switch (getPageType()) {
            //初始化页面
            case 1: {

                manager.addPage(new InitView(this.getContext(), manager, this));
                break;
            }

            //注销页面
            case 2: {

                manager.addPage(new LogoutView(this.getContext(), manager, this));
                break;
            }

            case 7: {

                manager.addPage(new LoginInitView(this.getContext(), manager, this, BJMGFSdk.getDefault().getActivity()));
                break;
            }

            case 8: {

                manager.addPage(new TryChangePage(this.getContext(), manager, this, BJMGFSdk.getDefault().getActivity()));
                break;
            }
            case 18: {
                manager.addPage(new InviteView(this.getContext(), manager, this));
                break;
            }
            case 19: {
                manager.addPage(new AwardView(this.getContext(), manager, this));
                break;
            }
            default:
                break;
        }
    }
}
