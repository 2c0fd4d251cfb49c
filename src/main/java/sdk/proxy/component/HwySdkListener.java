/*
 * Receives numbered events from the platform SDK through onBJMGFEvent and maps each one onto the
 * router. Login and logout go through EventManage, account registration through ChannelHelper,
 * exit through the project tool, and messages to the game through the game proxy tool. The login
 * and upgrade handlers read the current passport from BaseSdkTools, so they expect an earlier
 * login to have set one. The area-data event also completes initialization: it stores the area on
 * the project info and calls EventManage.initFinish. Ids with an empty case, and ids with no case
 * at all, are only logged.
 */
package sdk.proxy.component;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.event.SdkListenter;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.dratetor.router.helper.ChannelHelper;
import com.dratetor.router.helper.CollectionHelper;
import com.dratetor.router.helper.ToolHelper;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.internal.EventManage;
import com.dratetor.router.model.ChannelInfo;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.tools.GameProxyTool;
import com.dratetor.router.utils.Params;

/**
 * SDK 事件回调
 */
public class HwySdkListener implements SdkListenter {

    private final Activity activity;
    /**
     * Holds the last area JSON received; each area event overwrites it, and it starts as an empty
     * string.
     */
    private String sendGameAreaData = "";

    public HwySdkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBJMGFEvent(int eventId, String eventValue) {
        Debugger.i("BJMEngine", "event throw,eventId=" + eventId + ",eventValue=" + eventValue);
        switch (eventId) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                // getCurrentPassPort is read three times without a null check, so this case needs
                // a passport already set. The token fills both password and token, and the event
                // value becomes the login type.
                String token = BaseSdkTools.getInstance().getCurrentPassPort().getToken();
                ChannelInfo info = new ChannelInfo();
                info.setPassport("");
                info.setPassword(token);
                info.setUid(BaseSdkTools.getInstance().getCurrentPassPort().getUid());
                info.setToken(token);
                info.setLoginType(eventValue);
                info.setPp(BaseSdkTools.getInstance().getCurrentPassPort().getPp());
                EventManage.getInstance().login(info);
                break;
            case 4:
                //logout
                EventManage.getInstance().logout();
                break;
            case 5:
                //exit
                Debugger.i("BJMEngine", "exit game");
                ToolHelper.projectTool().exitGame();
                break;
            case 6:
                break;
            case 7:
                // Reports a login with an empty ChannelInfo, carrying no uid or token.
                EventManage.getInstance().login(new ChannelInfo());
                break;
            case 8:
                EventManage.getInstance().logout();
                break;
            case 10:
                Debugger.i("BJMEngine", "app register success");
                ChannelHelper.getInstance().sdkAccountRegister(new ChannelInfo());
                break;
            case 15:
                //发送服务器信息
                sendGameAreaData = AppGameInfo.getInstance().getCurrAreaDataJson();
                Debugger.i("initSuccess curr AreaInfo Dat:" + sendGameAreaData);
                //先传给内部处理相关事件
                ToolHelper.gameProxyTool().onProxyToGame("sendGameAreaData", sendGameAreaData);
                // The game receives {code, obj:{areaInfo}, msg}, where areaInfo is the area string
                // parsed into an object, so malformed area JSON throws here before initFinish is
                // reached.
                JSONObject json = new JSONObject();
                JSONObject obj = new JSONObject();
                obj.put("areaInfo", JSON.parseObject(sendGameAreaData));
                json.put("code", GameProxyTool.CODE_SUCCESS);
                json.put("obj", obj);
                json.put("msg", "");
                JSONObject gameobj = ToolHelper.gameProxyTool().createEvent("doForeignGameAreaInfo", json);
                ToolHelper.gameProxyTool().callUnity(gameobj.toString());
                ToolHelper.gameProxyTool().onProxyToGame("event_area_data", gameobj);
                // The area is stored and initFinish is called only after the game has been sent
                // the area events.
                ProxyPool.getInstance().getProjectInfo().setArea(sendGameAreaData);
                EventManage.getInstance().initFinish(new Params(), true);
                break;
            case 17:
                break;
            case 18:
                break;
            case 42:
                //游客转正
                Debugger.i("BJMEngine", "try change succes," + eventValue);
                // Builds a ChannelInfo with only uid, login type and pp and reports it as a
                // finished SDK login. The game is then told through both channels, and a
                // registration is reported as in case 10.
                ChannelInfo upgradedInfo = new ChannelInfo();
                upgradedInfo.setUid(BaseSdkTools.getInstance().getCurrentPassPort().getUid());
                upgradedInfo.setLoginType(eventValue);
                upgradedInfo.setPp(BaseSdkTools.getInstance().getCurrentPassPort().getPp());
                CollectionHelper.sdkLoginFinish(upgradedInfo);
                Debugger.i("BJMEngine|转正info|" + upgradedInfo);
                ToolHelper.gameProxyTool().callUnity(ToolHelper.gameProxyTool().createEventWithSuccess("doTouristsTurn", "doTouristsTurn").toString());
                ToolHelper.gameProxyTool().onProxyToGame("event_sdk_trychange_success", "");
                // 转正后同样上报账号注册
                Debugger.i("BJMEngine", "app register success");
                ChannelHelper.getInstance().sdkAccountRegister(new ChannelInfo());
                break;
            case 43:
                //fblogin
                Debugger.i("onFbOnlyLogin");
                // The game gets a success event with an empty obj; no data from eventValue is
                // forwarded.
                JSONObject fbLoginData = new JSONObject();
                fbLoginData.put("code", GameProxyTool.CODE_SUCCESS);
                fbLoginData.put("obj", new JSONObject());
                fbLoginData.put("msg", "");
                JSONObject fbLoginEvent = ToolHelper.gameProxyTool().createEvent("doForeignFBLoginCallBack", fbLoginData);
                ToolHelper.gameProxyTool().callUnity(fbLoginEvent.toString());
                ToolHelper.gameProxyTool().onProxyToGame("event_fblogin_success", "event_fblogin_success");
                break;
        }

    }
}
