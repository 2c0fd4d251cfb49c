/*
 * Each call takes the player's uid, game code and role id, which go with every request; results
 * come back through the page's view, not as return values.
 */
package com.obbedex.ft_sdk_tw.presenter.Invite;

import android.content.Context;

/** The invite-friends requests of the invite page and the prize page. */
public interface IInvitePresenter {
    void getInviteInfo(Context context, String uid, String gameCode, String roleId);

    void activeInviteEvent(Context context, String uid, String gameCode, String roleId, String code,
                           String roleLevel, String roleName);

    void getAwardInfo(Context context, String uid, String gameCode, String roleId);

    void takeAward(Context context, String uid, String gameCode, String roleId, String taskId);
}
