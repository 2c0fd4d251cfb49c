/*
 * Shows a row of shortcut buttons in its own window, sliding out beside a floating dock, with the
 * window placed through WindowManager.LayoutParams. openDrawer places and sizes the window, then
 * switches to PickOut after 200 ms. From there the owner must call drawerDo again and again: each
 * call widens or narrows the inner layout by 80 px until the state reaches Open or Hide, and Open
 * collapses by itself after 500 calls. A button click closes the drawer and opens an account,
 * email, web, Facebook or dialog page, unless an extra listener takes the click first. Which items
 * show, and the widths, come from the dock type and AppInfoData.
 */
package com.obbedex.ft_sdk_tw.ui.dock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.listener.OnExtraDockClickListener;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.utils.DialogUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.utils.Utility;
import com.obbedex.accountsdk.app.FtAccountSdk;
import com.obbedex.accountsdk.callback.IGetAccountInfo;
import com.obbedex.accountsdk.utils.CheckTools;
import com.obbedex.bindemailsdk.ui.BindEmailView;
import com.obbedex.bindemailsdk.ui.ModifyEmailPage;
import de.greenrobot.event.EventBus;
import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.app.tools.DockTypeTools;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.base.BJMGFExDialog;
import com.obbedex.ft_sdk_tw.ui.view.about.impl.AboutPage;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.obbedex.sdk.webviewsdk.app.FtWebviewSdk;
import com.dratetor.language.loader.LanguageLoader;

import java.util.Map;

/**
 * The view is built only in code with a four-argument constructor, so this lint check for the
 * standard view constructors is turned off.
 */
@SuppressLint("ViewConstructor")
public class BJMGFDockDrawer extends FrameLayout implements View.OnClickListener, IGetAccountInfo {

    private final String TAG = BJMGFDockDrawer.class.getSimpleName();

    private final String MESSAGE_READED = "2";

    /**
     * Pixels added to or taken from scaleWidth on each expanding or collapsing drawerDo call. With
     * a scale width of 300 the slide-out takes four calls: 80, 160, 240, then 320 clamped to 300.
     */
    private final int Drawer_Width_Scale_Speed = 80;


    /**
     * Hide means a zero-width, gone window; PickOut is expanding; Open is fully shown and counting
     * toward auto-close; Pickup is collapsing. setState acts only when the state really changes.
     */
    public enum DrawerState {
        Open, Hide, PickOut, Pickup
    }


    private Context context;
    private Activity activity;
    private WindowManager windowManager;
    /**
     * Owner callbacks, called after pages open, after a collapse finishes and after a touch
     * outside the window; every call site checks it for null.
     */
    private DrawerListener listener;

    private FrameLayout drawerView;
    private LinearLayout drawerLayout;

    private View drawerLeftHalf;
    private View drawerRightHalf;
    private View drawerLeftPad;
    private View drawerRightPad;
    private View drawerLeftMargin;
    private View drawerRightMargin;

    private ImageView accountView;
    private ImageView accountHint;

    private ImageView customerView;//客服中心

    private ImageView customerHint;
    private ImageView bindView;
    private ImageView bindHint;
    private RelativeLayout aboutLayout;
    private ImageView aboutView;

    private ImageView aboutHint;

    private RelativeLayout inviteLayout;
    private ImageView inviteView;
    private ImageView inviteHint;

    private RelativeLayout prizeLayout;
    private ImageView prizeView;
    private ImageView prizeHint;

    private View bindLayout;

    private View raidersLayout;
    private ImageView raidersView;

    private RelativeLayout facebookLayout;
    private ImageView facebookView;

    private RelativeLayout csLayout;

    private RelativeLayout communityLayout;
    private ImageView communityView;

    /**
     * The same object is returned by getParams. refresh writes x, y, width and height into it and
     * passes it to windowManager.updateViewLayout.
     */
    private WindowManager.LayoutParams params;// 抽屉布局的Params

    private FrameLayout.LayoutParams parentParams;

    /**
     * Bound to the activity's main looper; used only to post the delayed switch to PickOut in
     * openDrawer.
     */
    private Handler handler;

    /**
     * Full window width: visible item count times the item size, plus the attach image size.
     */
    private int drawerWidth;
    /**
     * Target width of drawerLayout when fully open: drawerWidth minus the half-pad size. pickOutDo
     * clamps to it and scaleDrawer offsets from it.
     */
    private int drawerScaleWidth;
    /**
     * Current animated width of drawerLayout, kept between 0 and drawerScaleWidth by pickOutDo and
     * pickupDo.
     */
    private int scaleWidth = 0;

    private DrawerState state;

    /**
     * accountNotify, wishNotify and messageNotify are set together with their hint views.
     * customNotify has no hint view and is cleared by several click handlers.
     */
    private boolean accountNotify;
    private boolean wishNotify;
    private boolean messageNotify;
    private boolean customNotify;
    private boolean vipNotify;
    private boolean adGiftBagNotify;//加好友领取礼包提示红点icon
    private boolean aboutNotify;

    private EventBus eventBus = EventBus.getDefault();
    private BJMGFSdk bjmgfSdk;

    protected Dialog prDialog;
    private IAccountPresenter iAccountPresenter;

    /**
     * Side chosen by the last openDrawer call. It decides how scaleDrawer anchors the layout and
     * which half-pad background pickupDo clears.
     */
    private boolean openLeft;
    /**
     * Milliseconds counted by openWaitDo while Open, at 20 per call. setState resets it on
     * entering Open.
     */
    private int timeCounter;

    /**
     * The activity supplies resources, the main looper and the starting point for launched pages.
     * windowManager is used only in refresh, which requires this view to be already added to it.
     */
    public BJMGFDockDrawer(Context context, Activity activity,
                           WindowManager windowManager, DrawerListener listener) {
        super(context);

        this.context = context;
        this.activity = activity;
        this.windowManager = windowManager;
        this.listener = listener;
        handler = new Handler(activity.getMainLooper());
        // Inflates the layout as children of this FrameLayout. Every lookup below resolves ids by
        // resource name through ReflectResourceId, so each named view must exist in that layout or
        // the casts and listener calls fail.
        inflate(context, ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_drawer"), this);

        drawerView = (FrameLayout) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_beta_drawer"));
        drawerLayout = (LinearLayout) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_beta_drawer_layout"));

        drawerLeftHalf = findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_beta_drawer_left_half"));
        drawerRightHalf = findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_beta_drawer_right_half"));
        drawerLeftPad = findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_beta_drawer_left_pad"));
        drawerRightPad = findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_beta_drawer_right_pad"));
        drawerLeftMargin = findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_beta_drawer_left_margin"));
        drawerRightMargin = findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_beta_drawer_right_margin"));

        accountView = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_account_manager_image"));
        accountHint = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_account_manager_hint"));

        customerView = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_wish_image"));
        customerHint = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_wish_hint"));

        bindView = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_message_image"));
        bindHint = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_message_hint"));

        aboutLayout = (RelativeLayout) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_about"));
        aboutView = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_about_image"));
        aboutHint = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_about_hint"));


        inviteLayout = (RelativeLayout) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_invite"));
        inviteView = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_invite_image"));
        inviteHint = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_invite_hint"));

        prizeLayout = (RelativeLayout) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_prize"));
        prizeView = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_prize_image"));
        prizeHint = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_prize_hint"));

        bindLayout = findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_message"));
        raidersLayout = findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_raiders"));
        raidersView = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_raiders_image"));

        facebookLayout = (RelativeLayout) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_facebook"));//FB
        facebookView = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_facebook_image"));
        csLayout = (RelativeLayout) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_wish"));//客服
        communityLayout = (RelativeLayout) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_community"));//社群
        communityView = (ImageView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_dock_community_image"));//社群

        // Only the image views get the click listener, so onClick and handleRNDockClick compare
        // against these nine images and not their parent layouts.
        accountView.setOnClickListener(this);
        customerView.setOnClickListener(this);
        bindView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        prizeView.setOnClickListener(this);
        raidersView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        communityView.setOnClickListener(this);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) drawerView.getLayoutParams();
        int dockSize = (int) activity.getResources().getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_dock_drawer_item_size"));
        // Base item count before the optional items: 2 by default and for types 1 and 2, 0 for
        // type 0, 4 for type 3, and 5 for any other type. Types 1, 2 and 3 also hide fixed sets of
        // items.
        int count = 2;
        int dockType = DockTypeTools.getInstance().getSdkType();
        LogProxy.d(TAG, "dockType:" + dockType);

        switch (dockType) {
            case 0:
                count = 0;
                break;
            case 1:
                inviteLayout.setVisibility(GONE);
                prizeLayout.setVisibility(GONE);
                aboutLayout.setVisibility(GONE);
                break;
            case 2:
                bindLayout.setVisibility(GONE);
                raidersLayout.setVisibility(GONE);
                inviteLayout.setVisibility(GONE);
                prizeLayout.setVisibility(GONE);
                aboutLayout.setVisibility(GONE);
                break;
            case 3:
                aboutLayout.setVisibility(GONE);
                count = 4;
                break;

            default:
                count = 5;
                break;
        }
        // Email binding always counts here and Facebook never does. Example: type 1, guide URL
        // set, group URL empty, customer service shown gives 2 + 1 + 0 + 1 = 4, so the width is
        // four item sizes.
        lp.width = dockSize * getOtherItemCount(count, true, !TextUtils.isEmpty(AppInfoData.getGlUrl()),
                false, !TextUtils.isEmpty(AppInfoData.getGroupUrl()),
                AppInfoData.isShowCS());
        LogProxy.d(TAG, "dock drawer width:" + lp.width);
        // Added after the log line, so the logged width leaves out the attach image size.
        lp.width += (int) activity.getResources()
                .getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_attach_iamge_size"));
        drawerView.setLayoutParams(lp);

        params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input to the game window. NOT_TOUCH_MODAL lets touches outside
        // this window reach windows behind it. WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE
        // to onTouchEvent.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // With TOP|LEFT, params.x and params.y set in refresh are pixel offsets from the screen's
        // top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = drawerView.getLayoutParams().width;
        params.height = drawerView.getLayoutParams().height;
        drawerWidth = params.width;
        // Example: drawerWidth 400 and half size 100 give 300, which becomes drawerScaleWidth, the
        // farthest the inner layout expands.
        scaleWidth = (int) (drawerWidth - activity.getResources()
                .getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_dock_beta_half_size")));
        drawerScaleWidth = scaleWidth;
        // Drops params.width to 0 and the state to Hide so the window starts collapsed, while
        // drawerWidth keeps the full width for openDrawer.
        initState();
        LogProxy.i(TAG, "drawerScaleWidth = " + drawerScaleWidth);
        // Icons follow the stored language. Switching on a null String throws
        // NullPointerException, so the language must be set.
        updateLanguage(AppInfoData.getLanguage());
    }

    /**
     * Implemented by the dock owner. openActivity gets a flag combining three notify fields;
     * onClosed follows a finished collapse or a width reset; onTouchOutSideClosed follows outside
     * touches and direct closes.
     */
    public interface DrawerListener {
        void openActivity(boolean isHide);

        void onClosed();

        void onTouchOutSideClosed();
    }

    @Override
    public void showAccountInfo(String account, int psbind) {
        dismissProgressDialog();
        if (TextUtils.isEmpty(account)) {
            //密保未激活，界面跳转到邮箱激活页面
            openActivityPage(BindEmailView.class.getCanonicalName());
        } else {
            // 激活完成，界面跳转到修改邮箱页面
            if (BaseSdkTools.getInstance().getCurrentPassPort() != null) {
                BaseSdkTools.getInstance().getCurrentPassPort().setBe(account);
                openActivityPage(ModifyEmailPage.class.getCanonicalName());
            }
        }
    }

    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, msg, true);
    }

    @Override
    public void showSuccess() {
        //do nothing
    }

    @Override
    public void onClick(View v) {
        // When the RN SDK is running and an extra listener is set, that listener sees the click
        // first. A true return consumes it and skips the built-in action; false falls through.
        if (BaseSdkTools.getInstance().isRNSdkRunning()) {
            if (BaseSdkTools.getInstance().getOnExtraDockClickListener() != null) {
                if (handleRNDockClick(v)) {
                    return;
                }
            }
        }
        if (v.equals(accountView)) {
            goToAccountManager();
        } else if (v.equals(customerView)) {
            goToCustomCenter();
        } else if (v.equals(bindView)) {
            goToBindPage();
        } else if (v.equals(aboutView)) {
            goToAboutPage();
        } else if (v.equals(inviteView)) {
            goToInvite();
        } else if (v.equals(prizeView)) {
            goToPrize();
        } else if (v.equals(raidersView)) {
            goTipsPage();
        } else if (v.equals(facebookView)) {
            openFacebookGameHomepage();
        } else if (v.equals(communityView)) {
            openCommunityHomepage();
        }
    }

    /**
     * Turns the tapped image into the number passed to the extra listener: account 0, customer 1,
     * bind 2, about 3, invite 4, prize 5, guide 6, community 7, Facebook 8. Any other view returns
     * false so the default handling runs.
     */
    private boolean handleRNDockClick(View v) {
        OnExtraDockClickListener listener = BaseSdkTools.getInstance().getOnExtraDockClickListener();
        if (v.equals(accountView)) {
            return listener.onClick(0);
        } else if (v.equals(customerView)) {
            return listener.onClick(1);
        } else if (v.equals(bindView)) {
            return listener.onClick(2);
        } else if (v.equals(aboutView)) {
            return listener.onClick(3);
        } else if (v.equals(inviteView)) {
            return listener.onClick(4);
        } else if (v.equals(prizeView)) {
            return listener.onClick(5);
        } else if (v.equals(raidersView)) {
            return listener.onClick(6);
        } else if (v.equals(facebookView)) {
            return listener.onClick(8);
        } else if (v.equals(communityView)) {
            return listener.onClick(7);
        }
        return false;
    }

    /**
     * 跳转到社群首页
     */
    private void openCommunityHomepage() {
        // notifyCustom only resets the flag, since no hint view is tied to it.
        if (customNotify) {
            notifyCustom(false);
        }
        LogProxy.d(TAG, "打开社群");
        // Starts closing the drawer before the web page opens.
        closeDirectDrawer();
        String title = LanguageLoader.getInstance().getString("bjmgf_sdk_dock_community_title");

        LogProxy.d(TAG, "AppInfoData.getLanguage()=" + AppInfoData.getLanguage()
                + "AppInfoData.getGroupUrl()=" + AppInfoData.getGroupUrl());
        // Picks the group URL variant for the current language through resolveStrategyUrls before
        // handing it to the webview.
        String communityUrl = BaseSdkTools.resolveStrategyUrls(AppInfoData.getGroupUrl(), AppInfoData.getLanguage());
        LogProxy.d(TAG, "communityUrl=" + communityUrl);
        FtWebviewSdk.getInstance().startWebviewActivity(getContext(), communityUrl, title);
    }

    /**
     * 跳转到facebook游戏官方主页
     */
    private void openFacebookGameHomepage() {
        LogProxy.d(TAG, "打开facebookApp或浏览器");
        // The Facebook setting is a JSON object with client and web keys. A parse error or a
        // failed cast is caught and printed, so bad config simply opens nothing.
        try {
            // 配置格式: {"client": 应用内地址, "web": 浏览器地址}
            if (!TextUtils.isEmpty(AppInfoData.getFbUrl()) && !AppInfoData.getFbUrl().equals("{}")) {
                Map<String, String> fbAddress = JSON.parseObject(AppInfoData.getFbUrl(), Map.class);
                String app = String.valueOf(fbAddress.get("client"));
                String browser = String.valueOf(fbAddress.get("web"));
                LogProxy.d(TAG, browser + app);
                // Both links must be non-empty; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(app) && !TextUtils.isEmpty(browser)) {
                    openFbGameHomePage(context, browser, app);
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Checks whether the Facebook app has a launch intent. If so, it opens the app link when
     * validateFbUrl accepts it; if not, the browser link when validateUrl accepts it. A rejected
     * link starts nothing, and there is no fallback from one link to the other.
     */
    public void openFbGameHomePage(Context context, String fbBrowserHomePage, String fbAppHomePage) {
        PackageManager manager = context.getPackageManager();
        Intent intent;
        Uri uri = null;
        if (manager.getLaunchIntentForPackage("com.facebook.katana") != null) {
            LogProxy.i(TAG, "openFaceBook: app:" + fbAppHomePage);
            if (Utility.validateFbUrl(fbAppHomePage)) {
                uri = Uri.parse(fbAppHomePage);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        } else {
            LogProxy.i(TAG, "openFaceBook: browser:" + fbBrowserHomePage);
            if (Utility.validateUrl(fbBrowserHomePage)) {
                uri = Uri.parse(fbBrowserHomePage);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }

    }


    /**
     * 跳转到攻略页
     */
    @SuppressLint("RestrictedApi")
    private void goTipsPage() {
        if (customNotify) {
            notifyCustom(false);
        }
        closeDirectDrawer();
        LogProxy.d(TAG, "open guide");
        String title = LanguageLoader.getInstance().getString("bjmgf_sdk_dock_guides_title");
        LogProxy.d(TAG, "guide title:" + title);

        String guideUrl = BaseSdkTools.resolveStrategyUrls(AppInfoData.getGlUrl(), AppInfoData.getLanguage());
        LogProxy.d(TAG, "GuideUrl=" + guideUrl);
        FtWebviewSdk.getInstance().startWebviewActivity(getContext(), guideUrl, title);
    }

    /**
     * 跳转到关于首页
     */
    private void goToAboutPage() {
        if (customNotify) {
            notifyCustom(false);
        }
        closeDirectDrawer();
        openActivityPage(AboutPage.class.getCanonicalName());
    }

    /**
     * 跳转到绑定邮箱页面
     */
    private void goToBindPage() {
        if (accountNotify) {
            notifyAccount(false);
        }
        closeDirectDrawer();
        if (BJMGFSdk.TRY_LOGIN_PASSPORT_POSTFIX.equals(BJMGFSdk.getTryPassportPostfix())) {
            postFillInfoEvent();
        } else if (BJMGFSDKTools.getInstance().checkCurrentPp()) {
            ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_not_support_bind_email")));
        } else {
            // A new presenter on each tap. The progress dialog shown here is dismissed in
            // showAccountInfo or showError; showSuccess does nothing.
            iAccountPresenter = new AccountPresenterImpl(context, this);
            showProgressDialog();
            iAccountPresenter.getAccountInfo(context);
        }
    }

    /**
     * 跳转到账户管理首页
     */
    private void goToAccountManager() {
        if (accountNotify) {
            notifyAccount(false);
        }
        closeDirectDrawer();
        BJMGFActivity.canLandscape = true;
        if (BJMGFSDKTools.getInstance().isCurrUserTryPlay(context)) {
            postFillInfoEvent();
        } else {
            FtAccountSdk.getInstance().goAccountPage(context);
        }
    }

    /**
     * 跳转到客服中心
     */
    private void goToCustomCenter() {
        LogProxy.i(TAG, "goToCustomCenter : ");
        if (customNotify) {
            notifyCustom(false);
        }
        closeDirectDrawer();
        BJMGFActivity.canLandscape = true;
        LogProxy.i("Change_Language", "goToCustomCenter local=" + activity.getResources().getConfiguration().locale
                + ",activity=" + activity.getClass().getSimpleName());
        BJMGFSdk.getDefault().openCustomService(activity);

    }

    //打开游戏内好友邀请拉新界面
    private void goToInvite() {
        if (BJMGFSDKTools.getInstance().isGameLogin()) {
            new BJMGFExDialog(activity, activity, 18).show();
        } else {
            ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_game_login_need")));
        }
        closeDirectDrawer();
    }


    //打开领取渠道礼包界面
    private void goToPrize() {
        if (BJMGFSDKTools.getInstance().isGameLogin()) {
            new BJMGFExDialog(activity, activity, 19).show();
        } else {
            ToastUtil.showMessage(context, context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_game_login_need")));
        }
        closeDirectDrawer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //只响应外层触摸事件
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            closeDrawer();
            if (listener != null) {
                listener.onTouchOutSideClosed();
            }
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the live field, so the caller and refresh share and change the same object.
     */
    public WindowManager.LayoutParams getParams() {
        return params;
    }

    /**
     * 账户管理 小黄点
     */
    public void notifyAccount(boolean hasNotify) {
        accountNotify = hasNotify;
        setVisible(accountHint, hasNotify);
    }

    /**
     * 客服中心 小黄点
     */
    public void notifyCustomer(boolean hasNotify) {
        wishNotify = hasNotify;
        setVisible(customerHint, hasNotify);
    }


    public void notifyBind(boolean hasNotify) {
        messageNotify = hasNotify;
        setVisible(bindHint, hasNotify);
    }

    /**
     * Flag only, with no view. Read by closeDirectDrawer and cleared by the community, guide,
     * about and customer handlers.
     */
    public void notifyCustom(boolean hasNotify) {
        customNotify = hasNotify;

    }

    /**
     * INVISIBLE, not GONE, so hiding a hint keeps its space and the icons do not shift.
     */
    private void setVisible(ImageView imageView, boolean hasNotify) {
        imageView.setVisibility(hasNotify ? VISIBLE : INVISIBLE);
        imageView.invalidate();
    }

    /**
     * 打开抽屉
     */
    public void openDrawer(int dock_x, int dock_y, int dockSize, boolean left) {
        LogProxy.d(TAG, "openDrawer,dock_x:" + dock_x + ",dock_y:" + dock_y + ",dockSize:" + dockSize
                + ",left:" + left);
        // openDrawer leaves drawerView INVISIBLE until the delayed PickOut makes it VISIBLE, so a
        // second call within those 200 ms returns here. Hide and initState use GONE, so a closed
        // drawer passes.
        if (drawerView.getVisibility() == INVISIBLE) {
            return;
        }

        setDrawerView(left);
        openLeft = left;
        float distance = activity.getResources()
                .getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_margin5"));
        int distanceInPx = (int) distance;
        // For a right-side drawer the window is shifted so its right edge meets the dock's right
        // edge. Example: dock_x 1000, drawerWidth 400 and dockSize 60 give 660, and 660 + 400 =
        // 1060. The margin is then added on either side.
        if (!left) {
            dock_x = dock_x - drawerWidth + dockSize;
        }
        dock_x = dock_x + distanceInPx;
        // The inner layout starts at zero width. On the right side its left margin is the full
        // scale width, so the empty strip sits at the right end and grows leftward.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) drawerLayout.getLayoutParams();
        lp.width = 0;
        lp.leftMargin = left ? 0 : drawerScaleWidth;
        drawerLayout.setLayoutParams(lp);
        // Kept hidden on the right side until the first pickOutDo call makes it visible.
        if (!left) {
            drawerLayout.setVisibility(INVISIBLE);
        }
        drawerView.setVisibility(INVISIBLE);
        // The window gets its full width now; only the inner layout's width is animated after
        // this.
        refresh(dock_x, dock_y, drawerWidth, params.height);

        // After 200 ms PickOut resets scaleWidth to 0 and shows drawerView; each later drawerDo
        // call then widens the layout.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setState(DrawerState.PickOut);
            }
        }, 200);
    }

    /**
     * Shows the pad, margin and half pieces of the chosen side, removes the other side's three
     * pieces with GONE, and applies that side's background drawable.
     */
    private void setDrawerView(boolean left) {
        setViewGone(drawerLeftPad, !left);
        setViewGone(drawerLeftMargin, !left);
        setViewGone(drawerLeftHalf, !left);
        setViewGone(drawerRightPad, left);
        setViewGone(drawerRightMargin, left);
        setViewGone(drawerRightHalf, left);
        if (left) {
            drawerLayout.setBackgroundDrawable(context.getResources()
                    .getDrawable(ReflectResourceId.getDrawableId(context, "bjmgf_sdk_dock_back_right")));
        } else {
            drawerLayout.setBackgroundDrawable(context.getResources()
                    .getDrawable(ReflectResourceId.getDrawableId(context, "bjmgf_sdk_dock_back_left")));
        }
        // Alpha 200 out of 255 leaves the background about 78% opaque.
        drawerLayout.getBackground().setAlpha(200);
        setHalfPadBackground(left, true);
    }

    /**
     * Removes all six side pieces at once, whatever the side.
     */
    private void setViewsGone() {
        setViewGone(drawerLeftPad, true);
        setViewGone(drawerLeftMargin, true);
        setViewGone(drawerLeftHalf, true);
        setViewGone(drawerRightPad, true);
        setViewGone(drawerRightMargin, true);
        setViewGone(drawerRightHalf, true);

    }

    private void setViewGone(View view, boolean gone) {
        view.setVisibility(gone ? GONE : VISIBLE);
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        if (isState(DrawerState.Open)) {
            setState(DrawerState.Pickup);
            LogProxy.d(TAG, "closeDrawer");
        }
    }

    /**
     * updateViewLayout requires this view to be added to windowManager already, or it throws
     * IllegalArgumentException. A zero width also sets this view GONE; any other width makes it
     * VISIBLE.
     */
    public void refresh(int dock_x, int dock_y, int width, int height) {
        params.x = dock_x;
        params.y = dock_y;
        params.width = width;
        params.height = height;
        windowManager.updateViewLayout(this, params);
        if (width == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Touches only fields and the child view, not the window manager, so the constructor can call
     * it before the view is added to a window.
     */
    private void initState() {
        drawerView.setVisibility(GONE);
        params.width = 0;
        state = DrawerState.Hide;
        int dockType = DockTypeTools.getInstance().getSdkType();
        LogProxy.d(TAG, "DockStatus:" + dockType);
    }


    /**
     * A repeated state returns at once, so Open does not reset the timer twice and Pickup does not
     * restart its width.
     */
    public void setState(DrawerState state) {
        if (isState(state)) {
            return;
        }
        LogProxy.i(TAG, "drawer state " + state);
        this.state = state;
        if (isState(DrawerState.Hide)) {
            drawerView.setVisibility(GONE);
            // Hide collapses the window to width 0, which through refresh also sets this view
            // GONE.
            refresh(params.x, params.y, 0, params.height);
        } else if (isState(DrawerState.Pickup)) {
            // Pickup always restarts the collapse from the full scale width; PickOut restarts the
            // expansion from 0.
            scaleWidth = drawerScaleWidth;
            drawerView.setVisibility(VISIBLE);
        } else if (isState(DrawerState.PickOut)) {
            scaleWidth = 0;
            drawerView.setVisibility(VISIBLE);
        } else if (isState(DrawerState.Open)) {
            timeCounter = 0;
        }
    }

    /**
     * The argument must not be null, because equals is called on it.
     */
    private boolean isState(DrawerState state) {
        return state.equals(this.state);
    }

    /**
     * One animation step, meant to be called repeatedly by the owner. The order matters: a
     * pickOutDo call that reaches Open also gets its first openWaitDo increment in the same step.
     * Once pickupDo reaches Hide, the two later steps do nothing.
     */
    public void drawerDo() {
        pickupDo();
        pickOutDo();
        openWaitDo();
    }

    /**
     * Example with drawerScaleWidth 300: 0 becomes 80, 160, 240, then 320, which clamps to 300 and
     * switches to Open in the same call that draws the full width.
     */
    private void pickOutDo() {
        if (isState(DrawerState.PickOut)) {
            scaleWidth += Drawer_Width_Scale_Speed;
            if (scaleWidth > drawerScaleWidth) {
                scaleWidth = drawerScaleWidth;
                setState(DrawerState.Open);
            }
            if (!openLeft) {
                drawerLayout.setVisibility(VISIBLE);
            }
            scaleDrawer();
        }
    }

    /**
     * Example with 300: widths 220, 140 and 60 are drawn, then -20 clamps to 0. The layout is
     * drawn empty, the half-pad background cleared, the state set to Hide (window width 0) and
     * onClosed sent.
     */
    private void pickupDo() {
        if (isState(DrawerState.Pickup)) {
            scaleWidth -= Drawer_Width_Scale_Speed;
            if (scaleWidth < 0) {
                scaleWidth = 0;
                scaleDrawer();
                setHalfPadBackground(openLeft, false);
                setState(DrawerState.Hide);
                if (listener != null) {
                    listener.onClosed();
                }
                return;
            } else {
                scaleDrawer();
            }

        }
    }

    /**
     * Adds 20 per call, so the 500th call after entering Open reaches 10000 and starts the
     * collapse.
     */
    private void openWaitDo() {
        if (isState(DrawerState.Open)) {
            timeCounter += 20;
            if (timeCounter >= 10 * 1000) {
                timeCounter = 0;
                setState(DrawerState.Pickup);
            }
        }
    }

    /**
     * On the left side the layout grows from its left edge. On the right the margin keeps the
     * right edge fixed: scale width 300 and current width 80 give margin 220, so the layout spans
     * 220 to 300.
     */
    private void scaleDrawer() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) drawerLayout.getLayoutParams();
        if (!openLeft) {
            lp.leftMargin = drawerScaleWidth - scaleWidth;
        }
        lp.width = scaleWidth;
        drawerLayout.setLayoutParams(lp);
        drawerLayout.invalidate();
    }

    /**
     * Opens BJMGFActivity, which receives the page's class name as an extra; canLandscape is set
     * first.
     */
    private void openActivityPage(String pageClassName) {
        BJMGFActivity.canLandscape = true;
        Intent intent = new Intent(activity, BJMGFActivity.class);
        intent.putExtra(BJMGFActivity.PAGE_CLASS_NAME_KEY, pageClassName);
        activity.startActivity(intent);
    }

    /**
     * Above API 19 the drawer collapses through closeDrawer, which acts only when Open. On API 19
     * and below it goes straight to Hide. Afterward the owner hears openActivity, with true only
     * when the account, custom and about flags are all set, and then onTouchOutSideClosed.
     */
    public void closeDirectDrawer() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        LogProxy.d(TAG, "currentapiVersion = " + currentapiVersion);
        if (currentapiVersion > Build.VERSION_CODES.KITKAT) {
            closeDrawer();
        } else {
            setState(DrawerState.Hide);
        }
        if (listener != null) {
            listener.openActivity(accountNotify && customNotify && aboutNotify);
        }
        drawerView.invalidate();
        if (listener != null) {
            listener.onTouchOutSideClosed();
        }
    }

    /**
     * show sets that side's half-pad drawable; false clears it with resource id 0. Only the side
     * given is touched.
     */
    private void setHalfPadBackground(boolean left, boolean show) {
        if (left) {
            drawerLeftHalf.setBackgroundResource(show ? ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_left_half_bg") : 0);
            drawerLeftHalf.invalidate();
        } else {
            drawerRightHalf.setBackgroundResource(show ? ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_right_half_bg") : 0);
            drawerRightHalf.invalidate();
        }
    }

    /**
     * 当试玩状态去注册或绑定邮箱使用
     */
    private void postFillInfoEvent() {
        eventBus.post(new BJMGFSdkEvent(16));
    }

    /**
     * 显示加载框
     */
    public void showProgressDialog() {
        if (prDialog != null) {
            LogProxy.i(TAG, "progress is showing");
            if (!prDialog.isShowing()) {
                prDialog = DialogUtil.createTransparentProgressDialog(context,
                        LanguageLoader.getInstance().getString("ft_foundation_sdk_dataSubmitingStr"));
                prDialog.show();
            }
        } else {
            prDialog = DialogUtil.createTransparentProgressDialog(context,
                    LanguageLoader.getInstance().getString("ft_foundation_sdk_dataSubmitingStr"));
            prDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissProgressDialog() {
        if (prDialog != null) {
            prDialog.dismiss();
        }
    }

    /**
     * 根据语言重设图片
     */
    public void updateLanguage(String language) {
        LogProxy.d(TAG, "dock drawable language:" + language);
        switch (language) {
            case "cn": {
                accountView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_account_manager_selector")));
                customerView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_wish_selector")));
                bindView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_message_selector")));
                raidersView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_raiders_selector")));
                facebookView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_btn_fb_selector")));
                communityView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_btn_community_selector")));
            }
            break;
            case "tw": {
                accountView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_account_manager_selector_tw")));
                customerView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_customer_selector_tw")));
                bindView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_message_selector_tw")));
                raidersView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_raiders_selector_tw")));
                facebookView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_btn_fb_selector_tw")));
            }
            break;
            case "en":
            case "us": {
                accountView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_account_manager_selector_en")));
                customerView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_customer_selector_en")));
                bindView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_message_selector_en")));
                raidersView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_raiders_selector_en")));
                facebookView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_btn_fb_selector_en")));
                communityView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_btn_community_selector_en")));
            }
            break;
            case "fr": {
                accountView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_account_manager_selector_fr")));
                bindView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_message_selector_fr")));
                raidersView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_raiders_selector_fr")));
                communityView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_btn_community_selector_en")));
            }
            break;
            case "de": {
                accountView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_account_manager_selector_de")));
                bindView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_message_selector_de")));
                raidersView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_raiders_selector_de")));
                communityView.setImageDrawable(ContextCompat.getDrawable(context,
                        ReflectResourceId.getDrawableId(context, "bjmgf_sdk_float_btn_community_selector_en")));
            }
            break;

            default: {
            }
            break;
        }
    }

    //传入基础数量及 绑定邮箱 wiki facebook 社群 客服 是否显示，返回要显示的方块数量
    private int getOtherItemCount(int count, boolean message, boolean glUrl, boolean facebook, boolean community, boolean customerService) {
        // 绑定邮箱
        if (!message) {
            bindLayout.setVisibility(GONE);
            count -= 1;
        }
        // wiki
        if (!glUrl) {
            raidersLayout.setVisibility(GONE);
        } else {
            count += 1;
        }
        // 绑定FB
        if (!facebook) {
            facebookLayout.setVisibility(GONE);
        } else {
            count += 1;
        }
        // 加入社群
        if (!community) {
            communityLayout.setVisibility(GONE);
        } else {
            count += 1;
        }


        // 客服中心
        if (!customerService) {
            csLayout.setVisibility(GONE);
        } else {
            count += 1;
        }
        return count;
    }


    /**
     * Returns early when the bind item already has the requested visibility. Otherwise it toggles
     * it and rebuilds the widths through resetBindEmail, which sets the item back to GONE when
     * CheckTools.isGoogleAccount returns true.
     */
    public void showBindEmail(boolean needShow) {
        if (needShow) {
            if (bindLayout != null) {
                if (bindLayout.getVisibility() == VISIBLE) {
                    return;
                }
            }
            bindLayout.setVisibility(VISIBLE);
            resetBindEmail();
        } else {
            if (bindLayout != null) {
                if (View.GONE == bindLayout.getVisibility()) {
                    return;
                }
            }
            bindLayout.setVisibility(GONE);
            resetBindEmail();
        }
    }

    /**
     * Repeats the constructor's sizing, but here email binding counts only for accounts that are
     * not Google accounts, types 1 and 2 set 2 explicitly, and a single item gets 30 extra px.
     * Example: type 2, Google account, no URLs, service hidden gives 2 - 1 = 1, so the width is
     * one item + 30 + attach image.
     */
    public void resetBindEmail() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) drawerView.getLayoutParams();
        int dockSize = (int) activity.getResources()
                .getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_dock_drawer_item_size"));
        int count;
        int dockType = DockTypeTools.getInstance().getSdkType();
        LogProxy.d(TAG, "dockType:" + dockType);
        switch (dockType) {
            case 0:
                count = 0;
                break;
            case 1:
                inviteLayout.setVisibility(GONE);
                prizeLayout.setVisibility(GONE);
                aboutLayout.setVisibility(GONE);
                count = 2;
                break;
            case 2:
                bindLayout.setVisibility(GONE);
                raidersLayout.setVisibility(GONE);
                inviteLayout.setVisibility(GONE);
                prizeLayout.setVisibility(GONE);
                aboutLayout.setVisibility(GONE);
                count = 2;
                break;
            case 3:
                aboutLayout.setVisibility(GONE);
                count = 4;
                break;

            default:
                count = 5;
                break;
        }
        int otherCount = getOtherItemCount(count, !CheckTools.isGoogleAccount(),
                !TextUtils.isEmpty(AppInfoData.getGlUrl()),
                false, !TextUtils.isEmpty(AppInfoData.getGroupUrl()),
                AppInfoData.isShowCS());
        lp.width = dockSize * otherCount;
        LogProxy.d(TAG, "dock drawer width:" + lp.width);
        if (1 == otherCount) {
            lp.width += 30;
        }
        lp.width += (int) activity.getResources()
                .getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_attach_iamge_size"));
        drawerView.setLayoutParams(lp);

        // Recomputes the full and scale widths the same way the constructor does; an open drawer
        // uses the new values only after it reopens.
        params.width = drawerView.getLayoutParams().width;
        drawerWidth = params.width;
        scaleWidth = (int) (drawerWidth - activity.getResources()
                .getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_dock_beta_half_size")));
        drawerScaleWidth = scaleWidth;
        // Resets the drawer to Hide with a zero window width, so any open or animating drawer
        // closes at once, and tells the dock as a finished close does.
        initState();
        // Needs the view already added to windowManager, as refresh requires.
        refresh(params.x, params.y, 0, params.height);
        if (listener != null) {
            listener.onClosed();
        }
    }

    public boolean isAccountNotify() {
        return accountNotify;
    }

    public boolean isWishNotify() {
        return wishNotify;
    }

    public boolean isMessageNotify() {
        return messageNotify;
    }

    public boolean isCustomNotify() {
        return customNotify;
    }

    public boolean isAboutNotify() {
        return aboutNotify;
    }

    public boolean isVipNotify() {
        return vipNotify;
    }

    public boolean isAdGiftBagNotify() {
        return adGiftBagNotify;
    }
}
