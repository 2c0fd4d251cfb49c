/*
 * Adapts the platform SDK, reached through BJMGFSdk.getDefault(), to the router's channel
 * component. initApplication sets the public key and base parameters. init builds the three
 * listeners and passes them, with the configured ids, flags and domains, to initSdk, so init has
 * to run before login, sharing or any other call that uses those listeners. Afterwards most
 * methods forward directly: account actions, level and role updates, activity lifecycle calls
 * guarded by a non-null activity, and share, invite and social login requests coming from game
 * events. Payment requests get the current language and advertising id, and token() and uid() read
 * the current passport.
 */
package sdk.proxy.component;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zaltador.collect.tools.AcquisitionTools;
import com.zaltador.collect.utils.Utils;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.config.NetWorkEnvConstants;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import org.zaltador.ftintelligentservicelibrary.replugin.utils.WebViewResourceHelper;
import com.dratetor.router.component.ExtendChannelComponent;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.protocol.function.HwyProtocol;
import com.dratetor.router.protocol.function.ObbProtocol;
import com.dratetor.router.utils.Params;

import java.util.Map;

public class MysGoogleplayComponent extends ExtendChannelComponent implements HwyProtocol {

    public static final String TAG = "BJMMysGoogleplayMediator";

    /**
     * Created in init and handed to initSdk, which delivers SDK events to it for translation into
     * router calls.
     */
    private HwySdkListener hwySdkListener;

    private ObbProtocol obbProtocol;
    /**
     * Created in init and used by twitterShare, so sharing needs init to have run first.
     */
    private ShareListener shareListener;

    /**
     * Created in init and shared by twitterLogin and fbLogin.
     */
    private LoginListener loginListener;

    /**
     * Passed to initSdk; it stays 0 unless setUseInner is called before init.
     */
    private int userInner;

    private String sendGameAreaData = "";
    /**
     * Sent as local in payment parameters and replaced by setLanguage.
     */
    private String language = "us";

    @Override
    public void onCreate(Activity activity, Params params) {
        super.onCreate(activity, params);
        WebViewResourceHelper.addChromeResourceIfNeeded(getActivity());
    }

    @Override
    public void initApplication(Params params) {
        Debugger.d("gameArea:" + projectInfo().getArea() + ",previewenv:");
        // The key is the second backtick-separated part of p7, so "a`b" gives "b", and text with
        // no backtick throws an index error.
        obbProtocol.setPublicKey(params.getString("p7").split("`")[1]);
        BaseSdkTools.getInstance().initParams(params.getMaps());
    }

    @Override
    public void init(Params params) {
        hwySdkListener = new HwySdkListener(getActivity());
        shareListener = new ShareListener();
        loginListener = new LoginListener();
        String appId = params.getString("p1");
        String appKey = params.getString("p2");
        int sdkType = params.getInt("gf_sdk_type");
        // A gf_sdk_type of -1 is replaced by 1 before it reaches initSdk.
        if (sdkType == -1) {
            sdkType = 1;
        }
        int wapRecharge = params.getInt("gf_wap_recharge");
        int platformFlag = params.getInt("gf_platform_flag");
        // Only the exact string "1" selects HTTPS for the network environment; anything else,
        // including null, selects HTTP.
        boolean isHttps = "1".equals(params.getString("is_use_https"));

        Debugger.d("isHttps:" + isHttps);
        String customerEmail = params.getString("customer_email");
        if (customerEmail == null) {
            customerEmail = "";
        }
        AppInfoData.setCustomEmail(customerEmail);
        AppInfoData.setIsOpenThirdLogin(params.getString("open_third_login"));
        Debugger.d("customEmail:" + customerEmail);
        Debugger.d(TAG, "gameArea:" + projectInfo().getArea() + ",previewenv:");
        BaseSdkTools.setNetWorkProxyEnv(isHttps ? NetWorkEnvConstants.HTTPS : NetWorkEnvConstants.HTTP);
        // Each domain setting is a comma-separated list, so "a,b" gives two entries; a null
        // setting gives an empty array.
        BaseSdkTools.getInstance().setSdkFirstRequestUrlsForProduce(projectInfo().getProDomain() != null ? projectInfo().getProDomain().split(",") : new String[]{});
        BaseSdkTools.getInstance().setSdkFirstRequestUrlsForTest(projectInfo().getSitDomain() != null ? projectInfo().getSitDomain().split(",") : new String[]{});

        String sdkId = projectInfo().getAppId();
        String channelId = projectInfo().getChannel();
        // The SDK receives 0 when screenTool().screenOrientation() is true and 1 otherwise.
        int screenOrientation = screenTool().screenOrientation() ? 0 : 1;
        Debugger.d("activity:" + (getActivity() == null));
        Debugger.i("appId=" + appId + ", appKey=***" + ", nOrientation=" + screenOrientation + ", userInner=" + userInner + ",  sdkType=" + sdkType + ", wapRecharge=" + wapRecharge +
                ", m_platformFlag = " + platformFlag + " m_gameCode = " + sdkId + "sdkId=" + channelId);
        BJMGFSdk.getDefault().initSdk(getActivity(), appId, appKey, "1", true, channelId, screenOrientation, hwySdkListener, userInner, 0, sdkType, wapRecharge, platformFlag, sdkId, shareListener);
    }

    @Override
    public void login() {
        BJMGFSdk.getDefault().login(getActivity());
    }

    @Override
    public void logout() {
        BJMGFSdk.getDefault().logout(getActivity());
    }

    @Override
    public void zhifuRequestParams(Map<String, String> map) {
        // local is the current language code, which defaults to "us"; adId is the device's
        // advertising id.
        map.put("local", language);
        map.put("adId", Utils.getGAID(getContext()));
    }

    @Override
    public void levelChange(Params params) {
        LogProxy.d("levelChange", "levelChange:" + roleInfo().getLevel());
        // The level sent is the one roleInfo holds when this runs.
        BJMGFSdk.getDefault().updateLevel(roleInfo().getLevel());
    }

    @Override
    @Deprecated
    public void createRole(Params params) {
        //创建角色信息
    }

    public void eventShare(Params params) {
        // Passes the three extend_param_share_* values in the order title, image URL, content URL
        // that fbShare takes.
        fbShare(params.getString("extend_param_share_title"), params.getString("extend_param_share_imageurl"), params.getString("extend_param_share_contenturl"));
    }

    public void eventInvite(Params params) {
        invite(params.getString("extend_param_invite_linkurl"), params.getString("extend_param_invite_imageurl"));
    }

    public void eventfblogin(Params params) {
        fbLogin();
    }

    public void eventfriendlist(Params params) {
        requestFbFriendList();
    }

    @Override
    public void exitGame() {
        BJMGFSdk.getDefault().quit(getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BJMGFSdk.getDefault().onConfigurationChanged(newConfig);
    }

    @Override
    public void enterGame(Params params) {
        String serverId = roleInfo().getServerId();
        String roleId = roleInfo().getId();
        String roleName = roleInfo().getName();
        String roleLevel = roleInfo().getLevel();
        String partyId = roleInfo().getPartyId();
        String partyName = roleInfo().getParty();
        String professionId = roleInfo().getProfession();
        String serverName = roleInfo().getServerName();
        Debugger.i("EnterGame:" + "serverId=" + serverId + ",roleId=" + roleId + ",roleName=" + roleName + ",roleLevel=" + roleLevel +
                ",parthId=" + partyId + ",partyName=" + partyName + ",professionId=" + professionId + ",serverName = " + serverName);
        // All eight values are whatever roleInfo holds when this runs. The argument order is
        // server id, server name, role id, role name, level, party id, party name, profession.
        BJMGFSdk.getDefault().enterGame(serverId, serverName, roleId, roleName, roleLevel, partyId, partyName, professionId);
    }

    @Override
    public void onPause() {
        // This and the lifecycle calls below are forwarded only while an activity is attached;
        // with none they are dropped.
        if (getActivity() != null) {
            BJMGFSdk.getDefault().onPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            BJMGFSdk.getDefault().onResume(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            BJMGFSdk.getDefault().onDestroy(getActivity());
        }

    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            BJMGFSdk.getDefault().onStop();
        }
    }

    @Override
    public void onStart() {
        if (getActivity() != null) {
            BJMGFSdk.getDefault().onStart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() != null) {
            BJMGFSdk.getDefault().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only these three request codes go to the BaseSdkTools permission handler, and only when
        // one exists; the superclass still sees every result.
        if (requestCode == 3155 || requestCode == 3156 || requestCode == 3158) {
            if (BaseSdkTools.getInstance().getPermission() != null) {
                BaseSdkTools.getInstance().getPermission().handleResult(getActivity(), requestCode, permissions, grantResults);
            }
        }
    }

    public void gameTwitterShare(Params params) {
        twitterShare(params.getString("sharePath", "extend_param_share_sharePath"));
    }

    public void gameFBShare(Params params) {
        // contentUrl fills all three arguments, and fbShare passes only its contentUrl on to the
        // SDK.
        fbShare(params.getString("contentUrl"), params.getString("contentUrl"), params.getString("contentUrl"));
    }

    public void u2dshowUserHome(Params params) {
        showUserHome();
    }

    public void u3dShowUserHome() {
        showUserHome();
    }

    public void gameFBLogin() {
        fbLogin();
    }

    public void gameRquestFbFriendList() {
        requestFbFriendList();
    }

    public void setLanguage(Params params) {
        this.language = params.getString("language", "game_language");
        Debugger.i("BJMGF", String.format("current language is : %s ", this.language));
        // The value is stored for later payment requests and is also handed to the SDK with the
        // application context.
        BJMGFSdk.getDefault().setLanguage(getApplication(), language);
    }

    public String getAreaInfo() {
        String areaInfo = AppGameInfo.getInstance().getCurrAreaDataJson();
        Debugger.d("getAreaInfo|" + areaInfo);
        return areaInfo;
    }

    public void twitterShare(String contentURL) {
        // The acquisition event is recorded first; any exception from it is printed, and the share
        // still proceeds.
        try {
            AcquisitionTools.getInstance().collectEvent(
                    getContext(),
                    "1",
                    "",
                    "Twitter",
                    ""
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Results go to shareListener, which exists only after init.
        BJMGFSdk.getDefault().twitterShare(contentURL, shareListener);
    }

    public void twitterLogin() {
        BJMGFSdk.getDefault().twitterLogin(getActivity(), loginListener);
    }

    public void invite(String linkUrl, String imageUrl) {
        BJMGFSdk.getDefault().inviteFriend(linkUrl, imageUrl);
    }

    @Deprecated
    public void requestFbFriendList() {
    }

    public void fbShare(String title, String imageUrl, String contentUrl) {
        try {
            AcquisitionTools.getInstance().collectEvent(
                    getContext(),
                    "1",
                    "",
                    "Facebook",
                    ""
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only contentUrl reaches the SDK; title and imageUrl are not sent.
        BJMGFSdk.getDefault().share(contentUrl);
    }

    public void fbLogin() {
        // loginListener is set in init, so this call needs init to have run.
        BJMGFSdk.getDefault().facebookLogin(loginListener);
    }

    /**
     * A null value leaves userInner unchanged; text such as "1" becomes 1, and non-numeric text
     * throws NumberFormatException. It only affects initSdk if called before init.
     */
    public void setUseInner(String useInner) {
        if (null == useInner) {
            return;
        }
        this.userInner = Integer.parseInt(useInner);
    }

    public void showUserHome() {
        BJMGFSdk.getDefault().openAccountCenter(getActivity());
    }

    @Override
    public String uuid() {
        return AppInfoData.getUuid();
    }

    @Override
    public String appid() {
        return AppInfoData.getAppId();
    }

    @Override
    public String token() {
        // Like uid(), this answers "" before a passport exists.
        return BaseSdkTools.getInstance().getCurrentPassPort() != null ? BaseSdkTools.getInstance().getCurrentPassPort().getToken() : "";
    }

    @Override
    public String uid() {
        // The uid comes from the current passport, the same source hwyPay uses for the user id it
        // sends.
        return BaseSdkTools.getInstance().getCurrentPassPort() != null ? BaseSdkTools.getInstance().getCurrentPassPort().getUid() : "";
    }
}
