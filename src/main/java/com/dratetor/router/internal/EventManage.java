package com.dratetor.router.internal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.helper.CollectionHelper;
import com.dratetor.router.helper.ToolHelper;
import com.dratetor.router.model.ChannelInfo;
import com.dratetor.router.model.PurchaseInfo;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.tools.GameProxyTool;
import com.dratetor.router.utils.Params;

/**
 * Tells the game what the channel and payment SDKs report. Each report goes out twice: a message
 * event through callUnity (doInit, doLogin, doLogout, doPay) and a router event through
 * onProxyToGame (event_init_success|failed, event_login_success|failed, event_logout_success,
 * event_pay_success|failed).
 */
public class EventManage {
    private static final EventManage INSTANCE = new EventManage();

    public static EventManage getInstance() {
        return INSTANCE;
    }

    /** The channel finished its init; obj = the given parameters. */
    public void initFinish(Params params, boolean success) {
        // params goes through its string form, so its toString must be JSON or parseObject throws.
        JSONObject obj = JSON.parseObject(params.toString());
        report("doInit", "event_init_", success, obj, "");
    }

    /** A sign-in: the account (uid, token...) when it has a uid, else a failed login. */
    public void login(ChannelInfo info) {
        // A null or empty uid counts as a failed login and clears the stored uid.
        boolean success = info.getUid() != null && !info.getUid().isEmpty();
        // The pool's uid is set before the game hears of it, so its handlers see the new value.
        ProxyPool.getInstance().getAccountInfo().setUid(success ? info.getUid() : "");
        if (success) {
            CollectionHelper.sdkLoginFinish(info);
        }
        report("doLogin", "event_login_", success, JSON.parseObject(info.toString()), "");
    }

    public void logout() {
        ProxyPool.getInstance().getAccountInfo().setUid("");
        // Logout is always reported as success, with an empty object.
        report("doLogout", "event_logout_", true, new JSONObject(), "");
    }

    /** A payment ended; obj = the purchase, msg = its error message when it failed. */
    public void zhifuFinish(PurchaseInfo info, boolean success) {
        // On failure msg is the purchase's msg, which is null if setMsg never ran.
        report("doPay", "event_pay_", success, JSON.parseObject(info.toString()), success ? "" : info.getMsg());
    }

    private void report(String event, String routerEvent, boolean success, JSONObject obj, String msg) {
        GameProxyTool tool = ToolHelper.gameProxyTool();
        // Both events get the same obj. Example: a successful login sends "doLogin" with
        // CODE_SUCCESS, then "event_login_success".
        tool.callUnity(event, success ? GameProxyTool.CODE_SUCCESS : GameProxyTool.CODE_FAIL, obj, msg);
        tool.onProxyToGame(routerEvent + (success ? "success" : "failed"), obj);
    }
}
