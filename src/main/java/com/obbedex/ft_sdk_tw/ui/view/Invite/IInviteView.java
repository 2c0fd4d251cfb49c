/*
 * InvitePresenterImpl calls one of these for each successful reply, passing string fields read
 * from the reply's obj; taskList comes as unparsed JSON text.
 */
package com.obbedex.ft_sdk_tw.ui.view.Invite;

import com.jalvivel.foundation.ui.IBaseView;

/** The invite-friends page and its reward list. */
public interface IInviteView extends IBaseView {
    void onInviteInfoSuccess(String myInviteCode, String usedInviteCode, String desc, String shareDesc);

    void onInviteActiveSuccess(String inviteCode);

    void onAwardIndoSuccess(String eventImageUrl, String taskList, String receiveState, String message);

    void onTakeAwardSuccess(String taskId, String inviteCodeStatus, String awardText, String message);
}
