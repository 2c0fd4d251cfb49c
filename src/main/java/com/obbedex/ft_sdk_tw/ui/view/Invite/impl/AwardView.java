/*
 * setView builds the page and asks the invite service for the award list. onAwardIndoSuccess
 * rebuilds the list as one row per task. Each take button is tagged with its task id, so that
 * onTakeAwardSuccess can find and hide that button once the award is taken. The invite-info
 * callbacks do nothing, because this page only makes award requests.
 */
package com.obbedex.ft_sdk_tw.ui.view.Invite.impl;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.language.loader.LanguageLoader;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.Invite.IInvitePresenter;
import com.obbedex.ft_sdk_tw.presenter.Invite.impl.InvitePresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.Invite.IInviteView;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

/**
 * The dock's prize page (page type 19): the player's invite awards from the invite service, a row
 * each with a take button where one can be taken; a taken award's text shows in the message.
 */
public class AwardView extends BaseDialogPage implements IInviteView {
    private IInvitePresenter iInvitePresenter;
    private LinearLayout mList;
    private TextView mMessage;

    public AwardView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_award_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        hideBack();
        ((TextView) getView("bjmgf_sdk_award_title")).setText(LanguageLoader.getInstance().getString("bjmgf_sdk_award_title"));
        mList = (LinearLayout) getView("bjmgf_sdk_award_list");
        mMessage = (TextView) getView("bjmgf_sdk_award_message");
        // The presenter is made here with this page as its view, so every reply calls back into
        // this page.
        iInvitePresenter = new InvitePresenterImpl(context, this);
        // The uid, game code and role id come from the current passport and game login at the time
        // the page is set up.
        iInvitePresenter.getAwardInfo(context, BaseSdkTools.getInstance().getCurrentPassPort().getUid(),
                BJMGFSdk.getDefault().getGameCode(), BJMGFSDKTools.getInstance().getGameLoginInfo().getRoleId());
    }

    @Override
    public void onAwardIndoSuccess(String eventImageUrl, String taskList, String receiveState, String message) {
        // The list is cleared first, so a second reply replaces the rows instead of adding to
        // them.
        mList.removeAllViews();
        // taskList is parsed as a JSON array whose items are each cast to an object with taskDesc,
        // awardText, state and taskId.
        for (Object item : JSON.parseArray(taskList)) {
            final JSONObject task = (JSONObject) item;
            LinearLayout row = new LinearLayout(context);
            TextView text = new TextView(context);
            text.setText(task.getString("taskDesc") + ": " + task.getString("awardText"));
            // Width 0 with weight 1 lets the text take all the room the take button leaves.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // Only a task whose state is 1 gets a take button; any other state shows its text
            // alone.
            if (task.getIntValue("state") == 1) {
                Button take = new Button(context);
                // The tag holds the task id, so onTakeAwardSuccess can find this button by the id
                // in the reply.
                take.setTag(task.getString("taskId"));
                take.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_award_take"));
                // The uid and role id are read again when the button is tapped, not taken from
                // when the row was built.
                take.setOnClickListener(v -> iInvitePresenter.takeAward(context,
                        BaseSdkTools.getInstance().getCurrentPassPort().getUid(), BJMGFSdk.getDefault().getGameCode(),
                        BJMGFSDKTools.getInstance().getGameLoginInfo().getRoleId(), task.getString("taskId")));
                row.addView(take);
            }
            mList.addView(row);
        }
        // A receiveState of "1" clears the message; any other value shows the localized empty-list
        // text.
        mMessage.setText("1".equals(receiveState) ? "" : LanguageLoader.getInstance().getString("bjmgf_sdk_award_empty"));
    }

    @Override
    public void onTakeAwardSuccess(String taskId, String inviteCodeStatus, String awardText, String message) {
        // findViewWithTag compares tags with equals, so a reply taskId of "7" finds the button
        // tagged "7".
        View take = mList.findViewWithTag(taskId);
        if (take != null) {
            take.setVisibility(View.GONE);
        }
        // The taken award's text replaces whatever message was showing.
        mMessage.setText(awardText);
    }

    /**
     * This page makes no invite-info or code-entry requests, so these callbacks have nothing to
     * do.
     */
    @Override
    public void onInviteInfoSuccess(String myInviteCode, String usedInviteCode, String desc, String shareDesc) {
    }

    @Override
    public void onInviteActiveSuccess(String inviteCode) {
    }

    @Override
    public void showError(String message) {
        // Failures show only as a toast; the list stays as it was.
        ToastUtil.showMessage(context, message);
    }

    @Override
    public void showSuccess() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is made cancelable every time the page resumes.
        dialog.setCancelable(true);
    }
}
