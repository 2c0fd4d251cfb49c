/*
 * Turns share outcomes from the Twitter and Facebook callbacks into results for the game. Each
 * callback builds a JSON object with code, an empty obj and an empty msg, then wraps it in a named
 * event sent to Unity: "doShare" for Twitter and "faceBookShare" for Facebook. It also fires a
 * success or failed game event. Cancel and error both report CODE_FAIL, and only successes record
 * an acquisition event, tagged with the platform name.
 */
package sdk.proxy.component;

import com.alibaba.fastjson.JSONObject;

import com.zaltador.collect.tools.AcquisitionTools;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.dratetor.router.helper.ToolHelper;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.tools.GameProxyTool;
import com.twitter.sdk.ShareCallBackListener;

public class ShareListener implements FacebookCallback, ShareCallBackListener {

    @Override
    public void shareSuccess() {
        Debugger.i("twitter share success");

        JSONObject jsonData = new JSONObject();
        jsonData.put("code", GameProxyTool.CODE_SUCCESS);
        jsonData.put("obj", new JSONObject());
        jsonData.put("msg", "");
        try {
            // A failure to record the acquisition event is caught and printed, so the game is
            // still told about the successful share.
            AcquisitionTools.getInstance().collectEvent(ProxyPool.getInstance().getContext(), "4", "", "Twitter","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject obj = ToolHelper.gameProxyTool().createEvent("doShare", jsonData);
        ToolHelper.gameProxyTool().callUnity(obj.toString());
        // The Twitter callbacks notify the game through onProxyToGameSafe, while the Facebook
        // callbacks below use onProxyToGame.
        ToolHelper.gameProxyTool().onProxyToGameSafe("event_share_success", "event_share_success");
    }

    @Override
    public void shareError() {
        Debugger.i("twitter share error");

        JSONObject jsonData = new JSONObject();
        jsonData.put("code", GameProxyTool.CODE_FAIL);
        jsonData.put("obj", new JSONObject());
        jsonData.put("msg", "");
        JSONObject obj = ToolHelper.gameProxyTool().createEvent("doShare", jsonData);
        ToolHelper.gameProxyTool().callUnity(obj.toString());
        ToolHelper.gameProxyTool().onProxyToGameSafe("event_share_failed", "event_share_failed");
    }

    @Override
    public void shareCancel() {
        // A cancel is reported to the game exactly like an error: the same fail code and the same
        // failed event.
        Debugger.i("twitter share cancel");

        JSONObject jsonData = new JSONObject();
        jsonData.put("code", GameProxyTool.CODE_FAIL);
        jsonData.put("obj", new JSONObject());
        jsonData.put("msg", "");
        JSONObject obj = ToolHelper.gameProxyTool().createEvent("doShare", jsonData);
        ToolHelper.gameProxyTool().callUnity(obj.toString());
        ToolHelper.gameProxyTool().onProxyToGameSafe("event_share_failed", "event_share_failed");
    }

    @Override
    public void onSuccess(Object result) {
        Debugger.i("onFBShareSuccess");

        JSONObject jsonData = new JSONObject();
        jsonData.put("code", GameProxyTool.CODE_SUCCESS);
        jsonData.put("obj", new JSONObject());
        jsonData.put("msg", "");
        try {
            // Recorded with the same event type as the Twitter success, differing only in the
            // platform tag.
            AcquisitionTools.getInstance().collectEvent(ProxyPool.getInstance().getContext(), "4", "", "Facebook","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject obj = ToolHelper.gameProxyTool().createEvent("faceBookShare", jsonData);
        ToolHelper.gameProxyTool().callUnity(obj.toString());
        ToolHelper.gameProxyTool().onProxyToGame("event_share_success", "event_share_success");

    }

    @Override
    public void onCancel() {
        Debugger.i("onFBSharecancel");

        JSONObject jsonData = new JSONObject();
        jsonData.put("code", GameProxyTool.CODE_FAIL);
        jsonData.put("obj", new JSONObject());
        jsonData.put("msg", "");
        JSONObject obj = ToolHelper.gameProxyTool().createEvent("faceBookShare", jsonData);
        ToolHelper.gameProxyTool().callUnity(obj.toString());
        ToolHelper.gameProxyTool().onProxyToGame("event_share_failed", "event_share_failed");
    }

    @Override
    public void onError(FacebookException e) {
        Debugger.i("onFBShareFailed");

        JSONObject jsonData = new JSONObject();
        jsonData.put("code", GameProxyTool.CODE_FAIL);
        jsonData.put("obj", new JSONObject());
        jsonData.put("msg", "");
        JSONObject obj = ToolHelper.gameProxyTool().createEvent("faceBookShare", jsonData);
        ToolHelper.gameProxyTool().callUnity(obj.toString());
        ToolHelper.gameProxyTool().onProxyToGame("event_share_failed", "event_share_failed");
    }

}
