/*
 * Acts as the single entry point a game calls into. It stores the host activity and app
 * configuration, runs SDK startup, and exposes login, logout, trial-account, exit, sharing,
 * customer-service and account-center actions. Startup begins with a storage permission request,
 * and every outcome of that request continues into interruptInit, which fills AppInfoData, sets up
 * the Google, Twitter and rule helpers, starts the init presenter and registers this object on the
 * default EventBus. Numbered events posted to that bus arrive in the two onEventMainThread
 * handlers, which update the dock, login flags and dialogs. Most actions read shared state held in
 * BJMGFSDKTools, BaseSdkTools and AppGameInfo, so login state written by one method gates what the
 * others do.
 */
package com.obbedex.ft_sdk_tw.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import com.zaltador.collect.info.impl.GameLoginInfo;
import com.zaltador.collect.utils.UpLoadUtils;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.jalvivel.cs.app.CSHelper;
import com.jalvivel.cs.model.entity.CSConfig;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.UserInfo;
import com.jalvivel.foundation.config.EnvConstants;
import com.jalvivel.foundation.event.AccountEvent;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.event.SdkListenter;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.FileUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.utils.Utility;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper;
import com.obbedex.accountsdk.ui.AccountPage;
import com.obbedex.component.googlelogin.app.GoogleHelpSDK;
import com.obbedex.fb.FBHelper;
import com.obbedex.fb.callback.FBRequestLoginCallback;
import de.greenrobot.event.EventBus;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.app.tools.DockTypeTools;
import org.zaltador.ftintelligentservicelibrary.replugin.utils.WebViewResourceHelper;
import com.obbedex.ft_sdk_tw.presenter.init.impl.InitSDKPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.base.BJMGFExDialog;
import com.obbedex.ft_sdk_tw.ui.dialog.WelComeDialog;
import com.obbedex.ft_sdk_tw.ui.dock.DockManagerBeta;
import com.obbedex.ft_sdk_tw.utils.AccountSDUtil;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.obbedex.ft_sdk_tw.utils.SdkUtils;
import com.jalvivel.foundation.utils.SpUtil;
import com.obbedex.ft_sdk_tw.utils.WarnUtil;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.sdk.language.LanguageHelper;
import com.dratetor.language.loader.LanguageLoader;
import com.dratetor.sdkpermission.EasyPermission;
import com.dratetor.sdkpermission.PermissionResultCallBack;
import com.twitter.sdk.ShareCallBackListener;
import com.twitter.sdk.TwitterCallBackListener;
import com.twitter.sdk.TwitterLoginUtil;
import com.zhihu.matisse.internal.entity.SelectionSpec;

/**
 * 本类是SDK对外的总入口
 *
 */
public class BJMGFSdk {

    /**
     * Created lazily by getDefault under the lock object block; every caller shares this one
     * instance and its fields.
     */
    private static BJMGFSdk instance;

    private static final Object block = new Object();
    /**
     * Host activity recorded by interruptInit and initSdk. Dialogs, the dock, toasts and lifecycle
     * helpers all use this field rather than the context passed to each call, so it stays null
     * until initialisation has run.
     */
    public Activity activity;
    /**
     * Holds the most recently shown SDK dialog. login, tryChange, quit and interruptInit replace
     * it, and the try-change helpers receive it.
     */
    private BJMGFDialog bjmgfDialog;

    private final String TAG = BJMGFSdk.class.getSimpleName();
    /**
     * Request code used when opening Wi-Fi settings for event 6. onActivityResult has no case for
     * it, so that result falls to its default branch.
     */
    private final int NETWORK_REQUESTCODE = 100;
    private static final String SP_LANGUAGE_KEY = "SP_LANGUAGE_KEY";

    /**
     * Two-character suffix; getTryPassportPostfix returns the last two characters of the current
     * passport, which can be compared against this value.
     */
    public static final String TRY_LOGIN_PASSPORT_POSTFIX = "@t";

    EventBus eventBus = EventBus.getDefault();

    private BJMGFSDKTools tools = BJMGFSDKTools.getInstance();

    private DockManagerBeta dockManager = new DockManagerBeta();

    /**
     * Becomes true only when event 15 arrives. login and tryChange refuse to act while it is
     * false, and nothing in this class resets it.
     */
    private boolean mIsSdkInit = false;
    private String mGameCode;

    private SdkListenter mSdkListenter;

    /**
     * Only set through setUserPersonalData; nothing in this class fills it on its own.
     */
    private UserInfo userPersonalData;
    private FacebookCallback mFacebookCallback;

    /**
     * 私有构造，单例
     */
    private BJMGFSdk() {
        // Sets the log prefix before the first log line, so later LogProxy messages carry it.
        LogProxy.setPrefixName("BJMGFSdk");
        LogProxy.i(TAG, "BJMGFSdk created");
    }

    /**
     * 单例方法，获取BJMGFSdk的实例
     */
    public static BJMGFSdk getDefault() {
        // Double-checked creation. The unsynchronized test skips the lock once the instance
        // exists, and the second test inside the lock stops two threads that both saw null from
        // each creating an instance.
        if (instance == null) {
            synchronized (block) {
                if (instance == null) {
                    instance = new BJMGFSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 设置调试模式
     *
     * @param shown 是否输出调试日志
     */
    public static void setDebugMode(boolean shown) {
        LogProxy.setDebugMode(shown);
    }

    /**
     * 获取试用账号的后缀pp
     *
     * @return 后缀pp
     */
    public static String getTryPassportPostfix() {

        // Needs a current passport; with none, getPp is called on null, and a passport shorter
        // than two characters makes substring throw.
        String passPort = BaseSdkTools.getInstance().getCurrentPassPort().getPp();
        // Takes the last two characters; for example, a passport "player@t" gives "@t".
        return passPort.substring(passPort.length() - 2, passPort.length());
    }

    /**
     * 账号sdk数据处理回调
     * @param event 事件
     */
    public void onEventMainThread(AccountEvent event) {
        // Account-module events; both handled ids end in logout, which does nothing unless a user
        // is online.
        LogProxy.i(TAG, "AccountEvent " + event.getEventID());
        switch (event.getEventID()) {
            case 3:
                BJMGFSdk.getDefault().logout(event.getContext());
                break;
            case 4:
                BJMGFSdk.getDefault().logout(event.getContext());
                // Uses the stored activity, not the event's context, for both the toast and the
                // string lookup, so initialisation must already have set activity.
                Toast.makeText(activity, activity.getResources().getString(
                        ReflectResourceId.getStringId(activity, "bjmgf_sdk_switch_account_success")), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * 事件集中处理
     *
     * @param event 接口间消息传递
     */
    public void onEventMainThread(BJMGFSdkEvent event) {
        LogProxy.i(TAG, "BJMGFSdkEvent " + event.getEventId() + "eventValue:" + event.getEventNum());
        // Every event reaches the game's listener first, with its id and number, before any
        // internal handling below, including ids this switch ignores.
        if (mSdkListenter != null) {
            mSdkListenter.onBJMGFEvent(event.getEventId(), event.getEventNum());
        }
        switch (event.getEventId()) {
            // 初始化成功
            case 15:
                LogProxy.d(TAG, "App init Success");
                // The dock is created before mIsSdkInit is set. By the time login is allowed, the
                // dock exists and is open or closed to match the online state.
                createDock();
                mIsSdkInit = true;
                // Loads the account and password rules from domain configuration once init
                // succeeds; interruptInit only called init on the helper.
                AccountAndPassportRuleHelper.INSTANCE.setAccountAndPasswordRule(BaseDomainUtility.getInstance().getAccountAndPasswordRule(activity));
                break;
            // 欢迎页显示，打开Dock
            case 14:
                LogProxy.d(TAG, "welcome show");
                dockManager.openDock();
                break;
            case 43:
                LogProxy.i(TAG, "Fb only success");
                break;
            // 注册成功
            case 10:
                // The flag lives on the shared tools singleton, so other SDK parts can read that
                // this session registered.
                BJMGFSDKTools.getInstance().isRegister = true;
                LogProxy.i(TAG, "register success");
                break;
            // 登录成功
            case 3:
                // On login success, the bind-email state in the dock is reset and the stored
                // account list is refreshed for the activity.
                dockManager.resetBindEmail();
                LogProxy.i(TAG, "APP_LOGIN_SUCCESS," + event.getEventNum());
                AccountSDUtil.getInstance().updateAccountList(activity);
                break;
            case 7:
                LogProxy.i(TAG, "APP_LOGIN_FAIL");
                break;
            case 2:
                exitApp();
                break;
            // 关闭Dock并登出
            case 4:
                LogProxy.i(TAG, "close dock");
                // Clears the Facebook token and the game-login flag first. logout then does the
                // rest of the cleanup, but only if the user is still online.
                clearFacebookInfo();
                BJMGFSDKTools.getInstance().setGameLoginStatus(false);
                dockManager.closeDock();
                logout(activity);
                break;
            // 移除Dock并退出应用
            case 5:
                // The dock is removed first, then exitApp unregisters from the bus and kills the
                // process.
                dockManager.removeDock();
                exitApp();
                break;
            case 8:
                LogProxy.i(TAG, "switch account or logout");
                break;
            // 试玩账号转正成功
            case 42:
                LogProxy.d(TAG, "try change success," + event.getEventNum());
                LogProxy.d(TAG, "try change info:" + JSON.toJSONString(BaseSdkTools.getInstance().getCurrentPassPort()));
                break;
            case 46:
                LogProxy.i(TAG, "get first  prefs");
                break;
            case 19:
                LogProxy.i(TAG, "recharge success");
                break;
            case 20:
                LogProxy.i(TAG, "recharge fail");
                break;
            //token exepired
            case 30:
                LogProxy.i(TAG, "token_expired");
                // An expired token is handled like a logout; if the user is already offline,
                // logout does nothing.
                logout(activity);
                break;
            // 充值前完善资料
            case 16:
                LogProxy.i(TAG, "recharge perfect data");
                // Passes the current dialog to the helper along with the value 200, unchanged.
                SdkUtils.showTryChangeDialog(activity, 200, bjmgfDialog);
                break;
            // 打开网络设置
            case 6:
                // Guard needed because events can arrive before activity is set.
                if (activity != null) {
                    activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),
                            NETWORK_REQUESTCODE);
                }
                break;
            // 离线消息
            case 13:
                // Offline messages update the dock only when the shared flag allows it.
                if (BJMGFSDKTools.getInstance().getOfflineMsgFlag()) {
                    dockManager.notifyMessage();
                }
                break;
            case 21:
                LogProxy.i(TAG, "App restart ");
                break;
            // 显示欢迎框
            case 44:
                // A new welcome dialog is created on the stored activity each time this event
                // arrives.
                new WelComeDialog(activity).show();
                break;
            default:
                break;
        }
    }

    /**
     * 申请存储权限，无论结果如何都继续初始化
     */
    private void initSdk(Activity activity, String appId, String appKey, String channel, int screenOrientation) {
        this.activity = activity;
        // The presenter starts SDK initialisation. Its outcome comes back later as event 15 on the
        // bus, which is why the registration below is needed.
        new InitSDKPresenterImpl(activity, null).initSDK(activity);
        // Registers only while no user is online, and only once, since greenrobot EventBus throws
        // if the same subscriber registers twice. exitApp and closeSdk undo this.
        if (!BJMGFSDKTools.getInstance().isCurrUserStatusOnLine() && !eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * 初始化SDK
     *
     * @param activity          activity
     * @param appId             appId
     * @param appKey            appKey
     * @param platformId        platformId
     * @param isProduct         isProduct
     * @param channel           渠道
     * @param screenOrientation 屏幕方向
     * @param sdkListenter      事件回调
     * @param userInner         1为测试环境，其他为正式环境
     */
    public void initSdk(Activity activity, String appId, String appKey, String platformId, boolean isProduct,
                        String channel, int screenOrientation, SdkListenter sdkListenter, int userInner, int paySandbox, int sdkType, int wapRecharge,
                        int lan, String gameCode, FacebookCallback facebookCallback) {
        // The permission object is stored in BaseSdkTools first and then read back for the
        // request, so the request runs on the stored instance.
        BaseSdkTools.getInstance().setPermission(EasyPermission.with(activity, new PermissionResultCallBack() {
            @Override
            public void onBasicPermissionSuccess() {
                LogProxy.d(TAG, "onBasicPermissionSuccess");
                // Granted, denied and denied-needing-rationale all continue the same way, so
                // initialisation never depends on storage access.
                interruptInit(activity, appId, appKey, platformId, channel,
                        screenOrientation, sdkListenter, userInner, sdkType, wapRecharge, gameCode, facebookCallback);
            }
            @Override
            public void onBasicPermissionFailed() {
                LogProxy.d(TAG, "onBasicPermissionFailed");
                interruptInit(activity, appId, appKey, platformId, channel,
                        screenOrientation, sdkListenter, userInner, sdkType, wapRecharge, gameCode, facebookCallback);
            }
            @Override
            public void onBasicPermissionFailedNeedRational() {
                LogProxy.d(TAG, "onBasicPermissionFailedNeedRational");
                interruptInit(activity, appId, appKey, platformId, channel,
                        screenOrientation, sdkListenter, userInner, sdkType, wapRecharge, gameCode, facebookCallback);
            }
        }));
        // Asks for both external-storage permissions under request code 3158. Initialisation
        // continues asynchronously in the callbacks above, so this method returns before init is
        // done.
        BaseSdkTools.getInstance().getPermission()
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .code(3158)
                .request();

    }

    private void interruptInit(Activity activity, String appId, String appKey, String platformId, String channel, int screenOrientation,
                               SdkListenter listenter, int userInner, int sdkType, int wapRecharge,
                               String gameCode, FacebookCallback facebookCallback) {
        LogProxy.d(TAG, "appId=" + appId + "platformId=" + platformId + "channel="
                + channel + "screentorientation=" + screenOrientation + "userInner="+ userInner + "sdktype =" + sdkType + "gameCode="  + gameCode);

        // The activity and listener are stored before anything can post events, so the first
        // forwarded event already reaches the game.
        this.activity = activity;
        this.mSdkListenter = listenter;
        WebViewResourceHelper.addChromeResourceIfNeeded(activity.getApplicationContext());

        this.mFacebookCallback = facebookCallback;
        // The game code is kept on this object and is also used as the product id in AppInfoData.
        setGameCode(gameCode);
        AppInfoData.setPlatformId(platformId);
        AppInfoData.setGameVersion(AppInfoData.gameVersion);
        AppInfoData.setChannel(channel);
        AppInfoData.setAppSecret("YOUR_APP_SECRET");
        AppInfoData.setScreenOrientation(screenOrientation);
        AppInfoData.setAppId(appId);
        AppInfoData.setAppKey(appKey);
        AppInfoData.setProductId(gameCode);
        // The language code is always passed as 0 here; userInner alone decides the environment.
        setServerEnvAndLocalLanguage(userInner, 0);
        DockTypeTools.getInstance().setSdkType(sdkType);
        BJMGFSDKTools.getInstance().setWapRecharge(wapRecharge);
        TwitterLoginUtil.getInstance().initTwitter(activity, "", "");
        LogProxy.d(TAG, "init google business");
        String googlePayUrl = BaseDomainUtility.getInstance().getServiceSDKDomain(activity);
        LogProxy.d(TAG, "googlePayUrl =" + googlePayUrl);
        GoogleHelpSDK.getInstance().initGoogleLogin(activity);
        AccountAndPassportRuleHelper.INSTANCE.init(activity);
        // All AppInfoData values are set above before this call, so the init presenter reads the
        // configured ids, keys and environment.
        initSdk(activity, appId, appKey, channel, screenOrientation);
        // 未登录且初始化对话框未显示时弹出初始化对话框
        if (!BJMGFSDKTools.getInstance().isCurrUserStatusOnLine() && !BJMGFSDKTools.getInstance().checkDialogType(bjmgfDialog, 1)) {
            bjmgfDialog = new BJMGFExDialog(activity, activity, 1);
            bjmgfDialog.show();
        }
        AccountSDUtil.getInstance().initAccountInfo(activity);
        // Clears resources in the language directory under the app's files folder on each init.
        FileUtil.deleteUselessRes(activity.getFilesDir().getPath() + "/language");
    }

    /**
     * 更新玩家角色等级信息
     *
     * @param level 等级信息
     */
    public void updateRoleInfo(String level) {
        // Writes into the GameLoginInfo that enterGame stores; logout passes null to that setter.
        BJMGFSDKTools.getInstance().getGameLoginInfo().setRoleLevel(level);
    }

    /**
     * 更新玩家等级
     *
     * @param level 等级
     */
    public void updateLevel(String level) {
        // Value comes from domain config; an empty value turns the check off.
        String tryRoleLevel = BaseDomainUtility.getInstance().getTryChangeRoleLevel(activity);
        // Uses string comparison, so level "10" matches a configured "10" but "010" does not. The
        // warning only appears for a trial-play user.
        if (!TextUtils.isEmpty(tryRoleLevel) && level.equals(tryRoleLevel) && BaseSdkTools.getInstance().isCurrUserTryPlay(activity)) {
            WarnUtil.showTryWarnDialog(activity);
        }
    }

    /**
     * 创建Dock
     */
    private void createDock() {
        // The dock is created on the stored activity; its open or closed state then follows
        // whether a user is online.
        dockManager.createDock(activity, activity);
        if (BJMGFSDKTools.getInstance().isCurrUserStatusOnLine()) {
            dockManager.openDock();
        } else {
            dockManager.closeDock();
        }
    }


    /**
     * 获取Dock管理器
     *
     * @return Dock管理器
     */
    public DockManagerBeta getDockManager() {
        return dockManager;
    }

    /**
     * 设置SDK环境和语言
     *
     */
    private void setServerEnvAndLocalLanguage(int appServer, int languageCode) {

        // Only 1 selects the test environment; 0, 2 or any other value selects production.
        if (appServer == 1) {
            AppInfoData.setGlobalEnv(EnvConstants.TEST);
        } else {
            AppInfoData.setGlobalEnv(EnvConstants.PRODUCE);
        }
        AppInfoData.setLanguageCode(languageCode);
        LogProxy.d(TAG, "App Env = " + AppInfoData.getGlobalEnv().toString() +
                "language code" + AppInfoData.getLanguageCode());
    }

    /**
     * SDK 退出按钮业务处理
     *
     * @param context 上下文
     */
    public void sdkExit(Activity context) {
        // Texts come from LanguageLoader, so the dialog follows the current SDK language.
        TipsDialogUtil.getInstance().showBaseDialog(context,
                LanguageLoader.getInstance().getString("bjmgf_sdk_login_out_quitGameBtnStr"),
                LanguageLoader.getInstance().getString("bjmgf_sdk_login_out_quitGameBtnStrMsg"),
                LanguageLoader.getInstance().getString("bjmgf_sdk_dock_dialog_btn_ok_str"),
                LanguageLoader.getInstance().getString("bjmgf_sdk_dock_dialog_btn_cancel_str"),
                "DIALOG_SDK_EXIT", true);
        // The listener is attached after the dialog is shown; the positive choice has no action
        // here.
        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void postiveChoice() {
            }

            @Override
            public void negativeChoice() {
                // Closes the upload log, then posts event 5. Its handler, reached by the game's
                // listener too, removes the dock and calls exitApp before this method's own
                // exitApp call.
                UpLoadUtils.getInstance().closeXLog();
                eventBus.post(new BJMGFSdkEvent(5));
                exitApp();
            }
        });
    }

    /**
     * 退出应用，清楚应用资源
     */
    private void exitApp() {
        // Unregisters from the bus first so no further events are handled while the activity
        // finishes and the process is killed.
        closeSdk();
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 登录sdk业务处理 玩家点击登录按钮时调用
     *
     * @param context 上下文
     */
    public void login(Context context) {
        LogProxy.i(TAG, "login start ");
        // Rapid repeat taps are dropped before any state check.
        if (Utility.isFastDoubleClick()) {
            return;
        }
        // Does nothing for an online user. An offline user gets the type-7 dialog once init has
        // succeeded, and a restart toast otherwise.
        if (!BJMGFSDKTools.getInstance().isCurrUserStatusOnLine) {
            if (mIsSdkInit) {
                bjmgfDialog = new BJMGFExDialog(activity, activity, 7);
                bjmgfDialog.show();
            } else {
                String msg = LanguageLoader.getInstance()
                        .getString("bjmgf_sdk_init_dialog_restart_TxtViewStr");
                ToastUtil.showMessage(context, msg);
            }
        }
    }

    /**
     * facebook 登录
     *
     * @param requestLoginCallback requestLoginCallback
     */
    public void facebookLogin(FBRequestLoginCallback requestLoginCallback) {
        LogProxy.i(TAG, "facebookLogin : ");
        // The permissions requested come from domain configuration, and the outcome goes to the
        // caller's callback, not to this class.
        FBHelper.getDefaultInstance()
                .requestFbLoginImmediately(activity, BaseDomainUtility.getInstance().getFacebookPermission(activity), requestLoginCallback);
    }

    /**
     * SDK试玩
     *
     * @param context 上下文
     */
    public void tryChange(Context context) {
        // Needs a completed init and an online user; only then is the type-8 dialog shown.
        if (!mIsSdkInit) {
            return;
        }
        if (Utility.isFastDoubleClick()) {//防重复点击
            return;
        }
        if (BJMGFSDKTools.getInstance().isCurrUserStatusOnLine) {
            bjmgfDialog = new BJMGFExDialog(activity, activity, 8);
            bjmgfDialog.show();
        }

    }

    /**
     * 退出SDK业务请求处理
     *
     * @param context 上下文
     */
    public void quit(Context context) {
        if (Utility.isFastDoubleClick()) {
            return;
        }
        // No login or init check: a fresh type-2 dialog is shown each time, replacing the stored
        // one.
        bjmgfDialog = new BJMGFExDialog(activity, activity, 2);
        bjmgfDialog.show();
    }

    /**
     * SDK登出
     *
     * @param context 上下文
     */
    public void logout(Context context) {
        LogProxy.d(TAG, "sdk is logout");
        // Everything below runs only for an online user, so a second call, or one made after the
        // flag is cleared, does nothing.
        if (BJMGFSDKTools.getInstance().isCurrUserStatusOnLine) {
            if (BJMGFSDKTools.getInstance().isCurrUserGoogleOrFacebookOrTwitter(true)) {
                LogProxy.d(TAG, "to in google signout");
                GoogleHelpSDK.getInstance().signOut();
            }
            if (BJMGFSDKTools.getInstance().isFacebookLoggedIn()) {
                LogProxy.d(TAG, "to in facebook signout");
                // Ends the Facebook SDK session and then drops the stored token, so
                // isFacebookLogin returns false afterwards.
                LoginManager.getInstance().logOut();
                BJMGFSDKTools.getInstance().setFBAccessToken(null);
                clearFacebookInfo();
            }
            // Game role data is cleared here, so enterGame must be called again after the next
            // login.
            AppGameInfo.getInstance().clearCurrGameInfo();
            BJMGFSDKTools.getInstance().setGameLoginInfo(null);
            TwitterLoginUtil.getInstance().exitTwitter();

            BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(false);
            BJMGFSDKTools.getInstance().setCurrUserData(null);
            // The passport and online flag are cleared together. openCustomService checks only the
            // flag before using the passport, so the two must stay in step.
            BaseSdkTools.getInstance().setCurrentPassPort(null);
            BJMGFSDKTools.getInstance().setGameLoginStatus(false);
            SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", "");
            // Event 8 only logs inside this class, but it is still forwarded to the game's
            // listener.
            eventBus.post(new BJMGFSdkEvent(8));
            dockManager.closeDock();
        }
    }

    /**
     * 进入游戏
     *
     * @param serverId        serverId
     * @param serverName      serverName
     * @param roleId          roleId
     * @param roleName        roleName
     * @param roleLevel       roleLevel
     * @param partyId         partyId
     * @param partyName       partyName
     * @param professionId    professionId
     */
    public void enterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel,
                          String partyId, String partyName, String professionId) {
        // Role data goes to AppGameInfo, which openCustomService later reads to fill the
        // customer-service config.
        AppGameInfo.getInstance().setServerId(serverId);
        AppGameInfo.getInstance().setServerName(serverName);
        AppGameInfo.getInstance().setRoleId(roleId);
        AppGameInfo.getInstance().setRoleName(roleName);
        AppGameInfo.getInstance().setRoleLevel(roleLevel);

        LogProxy.d(TAG, "entergame ,server Name = " + serverName + "serverID = " + serverId + "roleId =" + roleId
                + "roleName=" + roleName + "roleLevel=" + roleLevel + "partyId = " + partyId + "partyName=" + partyName
                + "professionId =" + professionId);

        GameLoginInfo gameLoginInfo = new GameLoginInfo();
        gameLoginInfo.setServerId(serverId);
        gameLoginInfo.setRoleId(roleId);
        gameLoginInfo.setRoleName(roleName);
        gameLoginInfo.setRoleLevel(roleLevel);
        // The party fields are stored as the union id and name.
        gameLoginInfo.setUnionId(partyId);
        gameLoginInfo.setUnionName(partyName);
        gameLoginInfo.setSdkVersion(AppInfoData.getVersion());
        gameLoginInfo.setRoleProfession(professionId);
        // With no passport, the user id is an empty string instead of null.
        String userId = (BaseSdkTools.getInstance().getCurrentPassPort() != null) ?BaseSdkTools.getInstance().getCurrentPassPort().getUid() : "";
        gameLoginInfo.setUserId(userId);//这个uid是sdk登录的uid 不是角色ID
        BJMGFSDKTools.getInstance().setGameLoginInfo(gameLoginInfo);
        // Marks the game as logged in; logout and event 4 set it back to false.
        BJMGFSDKTools.getInstance().setGameLoginStatus(true);
        String tryRoleLevel = BaseDomainUtility.getInstance().getTryChangeRoleLevel(activity);
        String tryRate = BaseDomainUtility.getInstance().getTryChangeRate(activity);
        // Both values must be present, and they are parsed with Integer.parseInt, so non-numeric
        // config text throws NumberFormatException here.
        if(!TextUtils.isEmpty(tryRoleLevel)&& !TextUtils.isEmpty(tryRate)){
            // WarnUtil decides from the parsed level and rate whether to warn; for example,
            // configured "20" and "50" are passed as 20 and 50.
            boolean isShowTryDialog = WarnUtil.isShowTryWarn(activity, Integer.parseInt(tryRoleLevel), Integer.parseInt(tryRate));
            if(isShowTryDialog){
                WarnUtil.showTryWarnDialog(activity);
            }
        }
    }

    //*********************************自定义客服*******************************************

    /**
     * 打开客服中心，需先登录
     *
     * @param activity 参数为Activity上下文环境
     */
    public void openCustomService(Activity activity) {
        // Only the online flag is checked; the passport read below is then taken to be non-null.
        if (!BJMGFSDKTools.getInstance().isCurrUserStatusOnLine) {
            Toast.makeText(activity, LanguageLoader.getInstance().getString("ft_intl_sdk_please_login_first"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Static flag on the shared activity class, set before the customer-service screen opens.
        BJMGFActivity.canLandscape = true;
        String passPort = BaseSdkTools.getInstance().getCurrentPassPort().getPp();
        String faqVersion = BaseDomainUtility.getInstance().getFAQVersion(activity);
        String faqDomain = BaseDomainUtility.getInstance().getFAQDomain(activity);
        String csUrl = BaseDomainUtility.getInstance().getCustomeServiceDomain(activity);
        String serverName = "";
        String roleName = "";
        String serverId = "";
        String roleId = "";

        if (AppGameInfo.getInstance() != null) {
            serverName = AppGameInfo.getInstance().getServerName();
            roleName = AppGameInfo.getInstance().getRoleName();
            serverId = AppGameInfo.getInstance().getServerId();
            roleId = AppGameInfo.getInstance().getRoleId();
        }

        String appId = AppInfoData.getAppId();
        // TextUtils.isEmpty is also true for null, so a null server or role value becomes ""
        // before it goes into the config.
        if (TextUtils.isEmpty(serverName)) {
            serverName = "";
        }
        if (TextUtils.isEmpty(serverId)) {
            serverId = "";
        }
        if (TextUtils.isEmpty(roleName)) {
            roleName = "";
        }
        if (TextUtils.isEmpty(roleId)) {
            roleId = "";
        }
        String uid = BaseSdkTools.getInstance().getCurrentPassPort().getUid();
        String sdkVersion = AppInfoData.getVersion();
        String productId = AppInfoData.getProductId();
        String channelId = AppInfoData.getChannel();
        String queryRoleUrl = BaseDomainUtility.getInstance().getQueryRoleUrl(activity);
        // Only the exact config value "1" turns hot questions on; null or any other value gives
        // false.
        boolean showHotQuestion = "1".equals(BaseDomainUtility.getInstance().getHotQuestionType(activity));
        SelectionSpec.getInstance().orientation = -1;
        // The built config is not kept in a local; the log below reads it back through
        // CSConfig.getInstance().
        new CSConfig.Builder()
                .faqUrl(faqDomain)
                .faqVer(faqVersion)
                .gameId(appId)
                .passport(passPort)
                .productId(productId)
                .requestGameServerAndRoleUrl(queryRoleUrl)
                .sdkId(channelId)
                .sdkVersion(sdkVersion)
                .userId(uid)
                .roleId(roleId)
                .roleName(roleName)
                .serverId(serverId)
                .serverName(serverName)
                .isOversea(true)
                .isShowHotQuestion(showHotQuestion)
                .serviceCustomDomain(csUrl)
                .local(activity.getResources().getConfiguration().locale)
                .build();
        LogProxy.i(TAG, "csconfig:" + CSConfig.getInstance().toString());
        LogProxy.i("Change_Language", "openCustomService local=" + activity.getResources().getConfiguration().locale);
        CSHelper.openCustomerService(activity);
    }


    //******************************SDK生命周期**********************************************

    /**
     * 设置游戏Code
     *
     * @param gameCode 游戏code
     */
    public void setGameCode(String gameCode) {
        mGameCode = gameCode;
    }

    public String getGameCode() {
        return mGameCode;
    }

    public void onCreate(Activity activity) {

    }

    public void onPause(Activity activity) {
        LogProxy.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        LogProxy.i(TAG, "onResume");
        // Lets the language helper reapply the chosen language when the activity resumes.
        LanguageHelper.getInstance().onResume(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogProxy.i(TAG, "onConfigurationChanged");
        // Passes the stored activity to the language helper; newConfig is not used.
        LanguageHelper.getInstance().onConfigurationChanged(activity);
    }

    public void onDestroy(Activity activity) {
        LogProxy.i(TAG, "onDestroy");
        GoogleHelpSDK.getInstance().onDestroy();
    }

    public void onStart() {
        // Uses the stored activity, so init must have run before the host forwards onStart.
        GoogleHelpSDK.getInstance().onStart(activity);
    }

    public void onStop() {
        GoogleHelpSDK.getInstance().onStop();
    }

    /**
     * 清理工作，注销事件监听
     */
    public void closeSdk() {
        // Called by exitApp. After this, the event handlers above stop receiving events until
        // initSdk registers again.
        eventBus.unregister(this);
    }

    /**
     * facebook 分享
     *
     * @param contentDescription contentDescription
     */
    public void share(String contentDescription) {
        LogProxy.e(TAG, "facebook share");
        LogProxy.d(TAG, "call facebook share ,contentUrl:" + contentDescription);
        // Uses the callback given at init, which is null before init.
        FBHelper.getDefaultInstance().share(activity, contentDescription, mFacebookCallback);
    }

    /**
     * facebook 邀请好友
     *
     * @param title    title
     * @param messsage message
     */
    public void inviteFriend(String title, String messsage) {
        // Fast repeat calls are dropped, so only one invite request is made.
        if (Utility.isFastDoubleClick()) {
            return;
        }
        FBHelper.getDefaultInstance().inviteFriend(activity, title, messsage, mFacebookCallback);
    }

    /**
     * 转发activity的onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  状态码
     * @param data        数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogProxy.i(TAG, "onActivityResult : requestCode = " + requestCode + "; resultCode = " + resultCode);
        // Requests are routed only by request code; codes not listed are ignored.
        switch (requestCode) {
            // Google 登录
            case 9001:
                GoogleHelpSDK.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            // Twitter 授权
            case 140:
                TwitterLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            // Facebook 相关请求
            case 64206:
                FBHelper.getDefaultInstance().onActivityResult(requestCode, resultCode, data);
                break;
            // These codes go to the same Facebook helper as 64206.
            case 64207:
                FBHelper.getDefaultInstance().onActivityResult(requestCode, resultCode, data);
                break;
            case 64213:
                FBHelper.getDefaultInstance().onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 仅登出sdk
     */
    public void logoutOnlySDK() {
        LogProxy.i(TAG, "logout only sdk");
        // This posts event 4, which runs the full logout path in onEventMainThread while the user
        // is still online, so that logout() clears the user's data before the flags below.
        loginOutGoogle();
        eventBus.post(new BJMGFSdkEvent(4));
        BJMGFSDKTools.getInstance().setCurrUserStatusOnLine(false);
        BJMGFSDKTools.getInstance().setGameLoginStatus(false);
    }

    /**
     * Google退出
     */
    public void loginOutGoogle() {
        // Signs out of Google whatever method the user logged in with.
        GoogleHelpSDK.getInstance().signOut();
    }

    /**
     * 获取个人信息
     *
     * @return 个人信息
     */
    public UserInfo getUserPersonalData() {
        return this.userPersonalData;
    }

    public void setUserPersonalData(UserInfo userPersonalData) {
        this.userPersonalData = userPersonalData;
    }

    /**
     * facebook是否登录
     *
     * @return facebook是否登录
     */
    public boolean isFacebookLogin() {
        // Login state is just whether a token is stored; clearFacebookInfo and logout set it to
        // null.
        return BJMGFSDKTools.getInstance().getFBAccessToken() != null;
    }

    public void clearFacebookInfo() {
        BJMGFSDKTools.getInstance().setFBAccessToken(null);
    }

    //***************************************twitter相关方法************************************************************************

    /**
     * 分享到twitter
     *
     * @param content 分享内容
     */
    public void twitterShare(String content, ShareCallBackListener shareCallBackListener) {
        LogProxy.d(TAG, "call twitter share");
        // The outcome is reported through the caller's listener.
        TwitterLoginUtil.getInstance().share(content, shareCallBackListener);
    }

    /**
     * twitter登录
     *
     * @param activity activity
     */
    public void twitterLogin(Activity activity, TwitterCallBackListener twitterCallBackListener) {
        LogProxy.d(TAG, "call twitter login");
        TwitterLoginUtil.getInstance().twitterLogin(activity, twitterCallBackListener);
    }

    /**
     * 打开账号中心接口，调用后展示账号中心
     *
     * @param context 参数为Activity上下文环境
     */
    public void openAccountCenter(Activity context) {
        LogProxy.d(TAG, "call accountcenter");
        // With no passport there is no logged-in account, so nothing opens.
        if (BaseSdkTools.getInstance().getCurrentPassPort() == null) {
            return;
        }
        // Trial-play users get the try-change dialog instead of the account center.
        if (BaseSdkTools.getInstance().isCurrUserTryPlay(context)) {
            SdkUtils.showTryChangeDialog(context, 200, bjmgfDialog);
        } else {
            Intent intent = new Intent(context, BJMGFActivity.class);
            // The page class name is passed as an extra so BJMGFActivity knows which page to host.
            intent.putExtra(BJMGFActivity.PAGE_CLASS_NAME_KEY, AccountPage.class.getCanonicalName());
            context.startActivity(intent);
        }
    }

    /**
     * 提供给开发者获取当前activity的接口
     */
    public Activity getActivity() {
        return activity;
    }

    public FacebookCallback getFacebookCallback() {
        return mFacebookCallback;
    }

    /**
     * 提供开发者修改国际化语言方式
     *
     * @param context  上下文
     * @param language 语言
     */
    public void setLanguage(Context context, String language) {
        LogProxy.i("Change_Language", "setLanguage :" + language);
        LanguageHelper.getInstance().setLanguage(context, language);
        // Before createDock has run, or while the dock has no drawer, only the language helper is
        // updated.
        if(dockManager != null && dockManager.getDock() != null && dockManager.getDock().getDrawer() != null){
            dockManager.getDock().getDrawer().updateLanguage(language);
        }
    }
}
