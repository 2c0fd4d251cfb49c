package com.obbedex.ft_sdk_tw.ui.view.Invite.impl;

import android.content.Context;
import android.widget.TextView;

import com.dratetor.language.loader.LanguageLoader;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

/** The dock's prize page (page type 19): the channel's gift offers; none are served here. */
public class AwardView extends BaseDialogPage {

    public AwardView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_award_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        hideBack();
        ((TextView) getView("bjmgf_sdk_award_title")).setText(LanguageLoader.getInstance().getString("bjmgf_sdk_award_title"));
        ((TextView) getView("bjmgf_sdk_award_message")).setText(LanguageLoader.getInstance().getString("bjmgf_sdk_award_empty"));
    }

    @Override
    public void onResume() {
        super.onResume();
        dialog.setCancelable(true);
    }
}
