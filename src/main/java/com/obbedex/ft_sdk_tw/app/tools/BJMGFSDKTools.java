package com.obbedex.ft_sdk_tw.app.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.bean.UserInfo;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_sdk_tw.ui.view.index.impl.IndexView;
import com.obbedex.ft_sdk_tw.ui.view.index.impl.LoginHomeView;
import com.zaltador.collect.info.impl.GameLoginInfo;

import java.security.SecureRandom;

/**
 * The account SDK's session state: whether a user is signed in, the game role in play, the
 * Facebook token, and the choices of the login dialog (auto login, which first page to show).
 */
public class BJMGFSDKTools {
    private static final BJMGFSDKTools INSTANCE = new BJMGFSDKTools();
    /**
     * The random source for the digits of generated account names.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A user is signed in to the SDK. */
    public boolean isCurrUserStatusOnLine;
    /** The last sign-in created a new account. */
    public boolean isRegister;
    /** A token expired: the login pages show the account name again. */
    public boolean isShowUserName;
    /** Init checks the app version with the server once its config has arrived. */
    public boolean isOpenAppCheckUpdate = true;
    /** The account typed on the find-password page, put into the login page after the reset. */
    public String accountFromForget = "";
    /** The saved account (list position) the user picked when its token had expired. */
    public int clickPositionForExpired;

    private boolean gameLogin;
    private GameLoginInfo gameLoginInfo;
    private AccessToken fbAccessToken;
    private UserInfo currUserData;
    private boolean offlineMsgFlag;
    private int wapRecharge;

    public static BJMGFSDKTools getInstance() {
        return INSTANCE;
    }

    public boolean isCurrUserStatusOnLine() {
        return isCurrUserStatusOnLine;
    }

    public void setCurrUserStatusOnLine(boolean onLine) {
        isCurrUserStatusOnLine = onLine;
    }

    /** The dialog is open and shows the page type given. */
    public boolean checkDialogType(BJMGFDialog dialog, int pageType) {
        // A null or hidden dialog gives false.
        return dialog != null && dialog.isShowing() && dialog.getPageType() == pageType;
    }

    public void setGameLoginStatus(boolean gameLogin) {
        this.gameLogin = gameLogin;
    }

    /** The game has entered with a role (enterGame) since the last logout. */
    public boolean isGameLogin() {
        return gameLogin;
    }

    public void setGameLoginInfo(GameLoginInfo gameLoginInfo) {
        this.gameLoginInfo = gameLoginInfo;
    }

    public GameLoginInfo getGameLoginInfo() {
        return gameLoginInfo;
    }

    /** Whether offline messages are shown on the dock; nothing turns them on in this SDK. */
    public boolean getOfflineMsgFlag() {
        return offlineMsgFlag;
    }

    public void setWapRecharge(int wapRecharge) {
        this.wapRecharge = wapRecharge;
    }

    /**
     * The signed-in account came from Google or Facebook, or also from Twitter when withTwitter
     * is set.
     */
    public boolean isCurrUserGoogleOrFacebookOrTwitter(boolean withTwitter) {
        String pp = currentPp();
        // Substring checks: a marker anywhere in pp counts. An empty pp (no one signed in) gives
        // false.
        return pp.contains("@gg") || pp.contains("@fb") || (withTwitter && pp.contains("@wt"));
    }

    public boolean isFacebookLoggedIn() {
        return fbAccessToken != null;
    }

    public void setFBAccessToken(AccessToken accessToken) {
        fbAccessToken = accessToken;
    }

    public AccessToken getFBAccessToken() {
        return fbAccessToken;
    }

    public void setCurrUserData(UserInfo userInfo) {
        currUserData = userInfo;
    }

    /** True when no one is signed in or the account came from Facebook or Twitter (no email binding). */
    public boolean checkCurrentPp() {
        String pp = currentPp();
        // An empty pp also counts: no passport, or a passport without pp.
        return pp.isEmpty() || pp.contains("@fb") || pp.contains("@wt");
    }

    public boolean isCurrUserTryPlay(Context context) {
        return BaseSdkTools.getInstance().isCurrUserTryPlay(context);
    }

    /**
     * The login dialog signs in by itself: an account was saved at its last sign-in, the user has
     * not logged out since (the current token is kept) and its token has not expired.
     */
    public boolean isAutoLogin(Context context) {
        // All three must hold: a saved token, no expired flag (any non-empty value means expired),
        // and at least one local account.
        return !TextUtils.isEmpty(SpUtil.getStringValue(context, "CURRENT_USERA_TOKEN", ""))
                && TextUtils.isEmpty(SpUtil.getStringValue(context, "CURR_PASSPORT_IS_EXPIRED", ""))
                && !AccountSharePUtils.getLocalAccountList(context).isEmpty();
    }

    /** The SDK works against its server (there is no offline mode). */
    public boolean isOnline() {
        // Always true.
        return true;
    }

    /** The login pages may always be closed: the game offers login again. */
    public void isShowCloseDialogView(View closeView, Context context) {
        // Only ever shows the view, never hides it; a null view is ignored and context is not
        // used.
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /** A new account name that the account rules accept: "gf" and eight digits. */
    public String generateAccount() {
        // nextInt(90000000) gives 0..89999999, so the digits run from 10000000 to 99999999. That
        // is always eight digits with no leading zero, from "gf10000000" to "gf99999999", 10
        // characters with letters and digits.
        return "gf" + (10000000 + RANDOM.nextInt(90000000));
    }

    /**
     * Shows the dialog's first login page, alone on the page stack: with Facebook, Google and
     * Twitter sign-in when the channel offers them, else register, guest and account login.
     */
    public void switchIndexView(Context context, PageManager manager, BJMGFDialog dialog) {
        // Only "1" opens the third-party index. null or any other value gives LoginHomeView.
        // clearTopPage leaves the page alone on the stack.
        if ("1".equals(AppInfoData.getIsOpenThirdLogin())) {
            manager.clearTopPage(new IndexView(context, manager, dialog));
        } else {
            manager.clearTopPage(new LoginHomeView(context, manager, dialog));
        }
    }

    /** Whether the app may keep its saved accounts on shared storage. */
    public boolean requestPermissions(Context context) {
        // Only checks the grant; no permission prompt is shown here. checkSelfPermission needs API
        // 23.
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static String currentPp() {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        // A null passport or pp becomes "", so callers can use contains and isEmpty without null
        // checks.
        return passPort == null || passPort.getPp() == null ? "" : passPort.getPp();
    }
}
