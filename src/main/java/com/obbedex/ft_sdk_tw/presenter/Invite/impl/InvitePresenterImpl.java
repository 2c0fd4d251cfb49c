/*
 * All four requests are posts to the service domain, carrying the base parameters plus uid,
 * gameCode and roleId. request sends them. When the reply's code is 0, it parses the reply's obj
 * field and picks the view callback from the path and the enterCode flag. A missing or nonzero
 * code goes to showError. A transport failure goes to the net-exception view when the page has
 * one, and to showError when it does not.
 */
package com.obbedex.ft_sdk_tw.presenter.Invite.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.ui.INetExceptionView;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.ft_sdk_tw.api.BaseApi;
import com.obbedex.ft_sdk_tw.app.tools.ParamsTools;
import com.obbedex.ft_sdk_tw.presenter.Invite.IInvitePresenter;
import com.obbedex.ft_sdk_tw.ui.view.Invite.IInviteView;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.util.Map;

import okhttp3.Call;

/**
 * Asks the invite service for the player's invite info, or enters a friend's invite code, or
 * lists and takes the player's invite awards, and answers the invite or prize page.
 */
public class InvitePresenterImpl implements IInvitePresenter {
    private final IInviteView view;

    /**
     * The context is not kept; every request takes the context passed to it.
     */
    public InvitePresenterImpl(Context context, IInviteView view) {
        this.view = view;
    }

    @Override
    public void getInviteInfo(Context context, String uid, String gameCode, String roleId) {
        // getInviteInfo and activeInviteEvent post to the same path, so the false here is what
        // sends this reply to onInviteInfoSuccess.
        request(context, BaseApi.APP_INVITE_QUEST, params(context, uid, gameCode, roleId), false);
    }

    @Override
    public void activeInviteEvent(Context context, String uid, String gameCode, String roleId, String code,
                                  String roleLevel, String roleName) {
        Map<String, String> map = params(context, uid, gameCode, roleId);
        map.put("inviteCode", code);
        map.put("roleLevel", roleLevel);
        map.put("roleName", roleName);
        // true marks the reply as a code entry, so it reaches onInviteActiveSuccess instead of
        // onInviteInfoSuccess.
        request(context, BaseApi.APP_INVITE_QUEST, map, true);
    }

    @Override
    public void getAwardInfo(Context context, String uid, String gameCode, String roleId) {
        request(context, BaseApi.APP_INVITE_AWARD, params(context, uid, gameCode, roleId), false);
    }

    @Override
    public void takeAward(Context context, String uid, String gameCode, String roleId, String taskId) {
        Map<String, String> map = params(context, uid, gameCode, roleId);
        map.put("taskId", taskId);
        // The taskId the page passes decides which award is taken; the reply echoes a taskId back
        // to onTakeAwardSuccess.
        request(context, BaseApi.APP_INVITE_TAKE_AWARD, map, false);
    }

    /**
     * Starts from the base parameter map and adds the three ids that every invite request carries.
     */
    private static Map<String, String> params(Context context, String uid, String gameCode, String roleId) {
        Map<String, String> map = ParamsTools.getInstance().getFoundationParamsMap(context);
        map.put("uid", uid);
        map.put("gameCode", gameCode);
        map.put("roleId", roleId);
        return map;
    }

    private void request(Context context, final String path, Map<String, String> map, final boolean enterCode) {
        // The service domain is looked up per request, like the account requests.
        String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + path;
        HttpUtility.getInstance().execute(HttpMethod.POST, url, map, new StringCallback() {
            @Override
            public void onResponse(String response) {
                BackResultBean bean = JSON.parseObject(response, BackResultBean.class);
                // A null bean, a null code or any code other than 0 counts as failure: a reply of
                // {"code":1,"msg":"x"} shows "x", and an unparsable null bean shows an empty
                // message.
                if (bean == null || bean.getCode() == null || bean.getCode() != 0) {
                    view.showError(bean == null ? "" : bean.getMsg());
                    return;
                }
                // The payload is JSON text inside the reply's obj field, so it is parsed a second
                // time here.
                JSONObject obj = JSON.parseObject(bean.getObj());
                // The two award paths are checked first, so enterCode only matters for
                // APP_INVITE_QUEST, the one path that can send true.
                if (path.equals(BaseApi.APP_INVITE_AWARD)) {
                    view.onAwardIndoSuccess(obj.getString("eventImageUrl"), obj.getString("taskList"),
                            obj.getString("receiveState"), bean.getMsg());
                } else if (path.equals(BaseApi.APP_INVITE_TAKE_AWARD)) {
                    view.onTakeAwardSuccess(obj.getString("taskId"), obj.getString("inviteCodeStatus"),
                            obj.getString("awardText"), bean.getMsg());
                } else if (enterCode) {
                    view.onInviteActiveSuccess(obj.getString("inviteCode"));
                } else {
                    view.onInviteInfoSuccess(obj.getString("myInviteCode"), obj.getString("inviteCode"),
                            obj.getString("desc"), obj.getString("shareDesc"));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Pages that implement INetExceptionView get their network-failure screen; other
                // pages get only the exception's message.
                if (view instanceof INetExceptionView) {
                    ((INetExceptionView) view).showNetExceptionView();
                } else {
                    // The exception message can be null, in which case showError gets null.
                    view.showError(e.getMessage());
                }
            }
        });
    }
}
