package com.obbedex.ft_sdk_tw.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.config.NetWorkEnvConstants;
import com.jalvivel.foundation.event.AccountEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.Utility;
import com.jalvivel.foundation.widget.ClearEditTextAccHint;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.utils.AccountUtil;
import com.obbedex.ft_sdk_tw.widget.EditTextWithVisPwd;
import com.obbedex.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zaltador.publish.PublishActivity;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account SDK's init and login jobs, driven through BJMGFSdk as the channel component drives
 * it, against the game's server stand-in; the test plays the player on the SDK's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class BJMGFSdkTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    final List<String> events = new CopyOnWriteArrayList<>();
    PublishActivity activity;

    @Before
    public void startGameAndSdk() throws Exception {
        GameServer.start();
        GameServer.reset();
        // Each test is a new start of the app; the double-click guard keeps its time in this JVM.
        Field lastClick = Utility.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.zaltador.publish", PublishActivity.class.getName());
        activity = Robolectric.buildActivity(PublishActivity.class, launcher).setup().get();
        idle();
    }

    @After
    public void endSession() {
        BJMGFSdk.getDefault().logout(activity);
        BJMGFSdk.getDefault().getDockManager().removeDock();
        BJMGFSdk.getDefault().closeSdk();
    }

    void initAsChannel() throws Exception {
        startInit();
        awaitEvent("15:");
    }

    /** What MysGoogleplayComponent does: its settings from the router asset, then initSdk; storage is refused. */
    private void startInit() throws Exception {
        JSONObject settings;
        try (InputStream in = activity.getAssets().open("roundtable.json")) {
            settings = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject project = settings.getJSONObject("project");
        JSONObject channel = settings.getJSONObject("components").getJSONObject("mys_googleplay");
        BaseSdkTools.getInstance().initParams(channel);
        BaseSdkTools.setNetWorkProxyEnv(NetWorkEnvConstants.HTTP);
        BaseSdkTools.getInstance().setSdkFirstRequestUrlsForProduce(project.getString("proDomain").split(","));
        BaseSdkTools.getInstance().setSdkFirstRequestUrlsForTest(project.getString("sitDomain").split(","));
        AppInfoData.setCustomEmail(channel.getString("customer_email"));
        AppInfoData.setIsOpenThirdLogin(channel.getString("open_third_login"));
        BJMGFSdk.getDefault().initSdk(activity, channel.getString("p1"), channel.getString("p2"), "1", true,
                project.getString("channel"), 1, (id, value) -> events.add(id + ":" + value), 0, 0,
                channel.getIntValue("gf_sdk_type"), channel.getIntValue("gf_wap_recharge"),
                channel.getIntValue("gf_platform_flag"), project.getString("appId"), null);
        BaseSdkTools.getInstance().getPermission().handleResult(activity, 3158, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    }

    /** Opens the login dialog (the game's login call) and lets its one-second start pass. */
    void openLogin() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BJMGFSdk.getDefault().login(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void awaitEvent(String prefix) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("no event " + prefix + " in " + events);
    }

    void awaitView(String name) throws InterruptedException {
        for (int i = 0; i < 1000 && find(name) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("no view " + name, find(name));
    }

    /** The named view on the top open dialog that has it. */
    View find(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    View view(String name) {
        View v = find(name);
        assertNotNull("no view " + name, v);
        return v;
    }

    private void type(String field, String text) {
        View v = view(field);
        if (v instanceof EditTextWithVisPwd) {
            ((EditTextWithVisPwd) v).setEditText(text);
        } else {
            ((ClearEditTextAccHint) v).setEditText(text);
        }
    }

    void click(String name) {
        view(name).performClick();
        idle();
    }

    /** A request to the server as another device would make it; returns obj. */
    static JSONObject server(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(GameServer.URL + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(reply.toString(), 0, reply.getIntValue("code"));
            return reply.getJSONObject("obj");
        }
    }

    private void openAccountLogin() throws InterruptedException {
        openLogin();
        awaitView("bjmgf_sdk_splash_haved_btn");
        click("bjmgf_sdk_splash_haved_btn");
    }

    private void guestLogin() throws Exception {
        openLogin();
        awaitView("bjmgf_sdk_account_login_tryTextViewId");
        click("bjmgf_sdk_account_login_tryTextViewId");
        awaitEvent("3:");
    }

    @Test
    public void initGetsTheConfigFromTheServerAndReachesEvent15() throws Exception {
        initAsChannel();

        assertEquals(GameServer.URL, BaseDomainUtility.getInstance().getServiceSDKDomain(activity));
        assertFalse(SpUtil.getStringValue(activity, "uuid", "").isEmpty());
        assertNull("the init dialog closed", find("bjmgf_sdk_init_dialog_textView"));
        assertNotNull(BJMGFSdk.getDefault().getDockManager().getDock());
    }

    @Test
    public void anOlderAppGetsTheForcedUpdatePageWhoseUpdateOpensTheDownload() throws Exception {
        GameServer.setLatestVersion("9.0", true);
        startInit();
        awaitView("bjmgf_sdk_init_dialog_updateBtn");

        assertEquals("A new version is available: 9.0", ((TextView) view("bjmgf_sdk_init_dialog_textView")).getText().toString());
        assertEquals("Close", ((TextView) view("bjmgf_sdk_init_dialog_notUpdateBtn")).getText().toString());
        EventBus.getDefault().unregister(BJMGFSdk.getDefault()); // its close (event 2) would end this JVM
        click("bjmgf_sdk_init_dialog_updateBtn");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(GameServer.URL + "/download/1001",
                chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getDataString());
        assertFalse(events.contains("15:"));
    }

    @Test
    public void registerThenLogInWithTheSameAccountSavesThePassport() throws Exception {
        initAsChannel();
        openLogin();
        awaitView("bjmgf_sdk_splash_register_btn");
        click("bjmgf_sdk_splash_register_btn");
        type("bjmgf_sdk_account_register_nameEditTextId", "player01");
        type("bjmgf_sdk_account_register_passwordEditTextId", "secret99");
        click("bjmgf_sdk_account_register_buttonId");
        awaitEvent("3:1");
        assertTrue(events.contains("10:"));
        click("ft_tipsdialog_no_back_positiveButton"); // no screenshot
        BJMGFSdk.getDefault().logout(activity);
        assertTrue(events.contains("8:"));

        events.clear();
        openLogin();
        awaitView("bjmgf_sdk_account_list_other"); // the saved account; log in by name instead
        click("bjmgf_sdk_account_list_other");
        click("bjmgf_sdk_splash_haved_btn");
        type("bjmgf_sdk_account_login_nameEditTextId", "player01");
        type("bjmgf_sdk_account_login_passwordEditTextId", "secret99");
        click("bjmgf_sdk_account_login_buttonId");
        awaitEvent("3:5");

        PassPort current = BaseSdkTools.getInstance().getCurrentPassPort();
        assertEquals("player01", current.getPp());
        PassPort saved = AccountSharePUtils.getLocalAccountList(activity).get(0);
        assertEquals(current.getUid(), saved.getUid());
        assertEquals(current.getToken(), saved.getToken());
        assertEquals("secret99", saved.getPassWord());
        assertTrue(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        server("/gf/pp/sdk/register.do", "passport", "player02", "pwd", "secret99");
        initAsChannel();
        openAccountLogin();
        type("bjmgf_sdk_account_login_nameEditTextId", "player02");
        type("bjmgf_sdk_account_login_passwordEditTextId", "wrong999");
        click("bjmgf_sdk_account_login_buttonId");
        for (int i = 0; i < 500 && !"Wrong password".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            idle();
        }

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(BaseSdkTools.getInstance().getCurrentPassPort());
        assertNotNull("the login page stays", find("bjmgf_sdk_account_login_buttonId"));
    }

    @Test
    public void anEmptyAccountIsRefusedBeforeAnyRequest() throws Exception {
        initAsChannel();
        openAccountLogin();
        type("bjmgf_sdk_account_login_passwordEditTextId", "secret99");
        view("bjmgf_sdk_account_login_buttonId").performClick();

        assertEquals("Please enter your account.", ShadowToast.getTextOfLatestToast());
        assertEquals("no progress dialog, so no request", 0, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.getClass() == Dialog.class).count());
    }

    @Test
    public void guestLoginGetsATrialAccount() throws Exception {
        initAsChannel();
        guestLogin();

        assertTrue(events.toString(), events.contains("10:") && events.contains("3:6"));
        assertTrue(BaseSdkTools.getInstance().getCurrentPassPort().getPp().endsWith("@t"));
        assertTrue(BJMGFSDKTools.getInstance().isCurrUserStatusOnLine());
        assertTrue("welcome shown, dock opened", events.contains("14:"));
    }

    @Test
    public void autoLoginUsesTheSavedToken() throws Exception {
        // A session of an earlier start left this account saved on the device.
        JSONObject passport = server("/gf/pp/sdk/register.do", "passport", "player03", "pwd", "secret99");
        AccountUtil.saveAccount(activity, passport.getString("uid"), passport.toJSONString());
        initAsChannel();
        openLogin();
        awaitEvent("3:2");

        assertEquals("player03", BaseSdkTools.getInstance().getCurrentPassPort().getPp());
        assertEquals(passport.getString("token"), BaseSdkTools.getInstance().getCurrentPassPort().getToken());
    }

    @Test
    public void findPasswordThroughItsThreePagesThenLogInWithTheNewPassword() throws Exception {
        String token = server("/gf/pp/sdk/register.do", "passport", "player04", "pwd", "secret99").getString("token");
        server("/gf/pp/sdk/emailBindKey.do", "token", token, "email", "player04@mail.example");
        server("/gf/pp/sdk/emailBind.do", "token", token, "email", "player04@mail.example",
                "verifyCode", GameServer.lastVerifyCode("player04@mail.example"));
        initAsChannel();
        openAccountLogin();
        click("bjmgf_sdk_account_login_forgetTextViewId");
        type("bjmgf_sdk_find_pwd_nameEditTextId", "player04");
        click("bjmgf_sdk_find_password_nextStepBtnId");
        awaitView("bjmgf_sdk_check_verifyCode_contentEditTextId");
        assertEquals("A verification code was sent to pl***@mail.example.",
                ((TextView) view("bjmgf_sdk_checkCode_sendEmailTextViewId")).getText().toString());
        type("bjmgf_sdk_check_verifyCode_contentEditTextId", GameServer.lastVerifyCode("player04@mail.example"));
        click("bjmgf_sdk_checkCode_nextStepBtnId");
        awaitView("bjmgf_sdk_findPwd_passwordEditTextId");
        type("bjmgf_sdk_findPwd_passwordEditTextId", "newpass77");
        click("bjmgf_sdk_findPwd_buttonId");
        awaitView("bjmgf_sdk_account_login_nameEditTextId");

        assertEquals("player04", ((ClearEditTextAccHint) view("bjmgf_sdk_account_login_nameEditTextId")).getEditText());
        type("bjmgf_sdk_account_login_passwordEditTextId", "newpass77");
        click("bjmgf_sdk_account_login_buttonId");
        awaitEvent("3:5");
    }

    @Test
    public void theAccountTypedOnTheFindPasswordPageStartsTheNextLoginPage() throws Exception {
        server("/gf/pp/sdk/register.do", "passport", "player05", "pwd", "secret99");
        initAsChannel();
        openAccountLogin();
        click("bjmgf_sdk_account_login_forgetTextViewId");
        type("bjmgf_sdk_find_pwd_nameEditTextId", "player05");
        click("bjmgf_sdk_find_password_nextStepBtnId"); // no email bound: the server refuses
        click("bjmgf_sdk_close_button");
        openAccountLogin();

        assertEquals("player05", ((ClearEditTextAccHint) view("bjmgf_sdk_account_login_nameEditTextId")).getEditText());
    }

    @Test
    public void theTrialReminderLeadsToConversionWhichKeepsTheUidAndClearsTheReminderDate() throws Exception {
        initAsChannel();
        guestLogin();
        String uid = BaseSdkTools.getInstance().getCurrentPassPort().getUid();
        // The guest started playing five days ago; the config reminds after 3 days from level 10.
        SpUtil.setStringValue(activity, "tryTime" + uid,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 5 * 86400000L)));
        BJMGFSdk.getDefault().enterGame("s1", "Server 1", "r1", "Hero", "12", "", "", "");
        idle();
        assertEquals("Save now", ((TextView) view("ft_tipsdialog_no_back_negativeButton")).getText().toString());
        click("ft_tipsdialog_no_back_negativeButton");
        type("bjmgf_sdk_try_change_account", "player06");
        type("bjmgf_sdk_try_change_password", "secret99");
        click("bjmgf_sdk_try_change_btn");
        awaitEvent("42:7");

        assertEquals("player06", BaseSdkTools.getInstance().getCurrentPassPort().getPp());
        assertEquals(uid, BaseSdkTools.getInstance().getCurrentPassPort().getUid());
        assertEquals("", SpUtil.getStringValue(activity, "tryTime" + uid, ""));
        assertEquals("Your account is saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAndHidesTheDock() throws Exception {
        initAsChannel();
        guestLogin();
        assertTrue(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
        BJMGFSdk.getDefault().logout(activity);
        idle();

        assertTrue(events.contains("8:"));
        assertNull(BaseSdkTools.getInstance().getCurrentPassPort());
        assertFalse(BJMGFSDKTools.getInstance().isCurrUserStatusOnLine());
        assertEquals("", SpUtil.getStringValue(activity, "CURRENT_USERA_TOKEN", "x"));
        assertFalse(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
    }

    @Test
    public void theQuitDialogsLogOutClosesTheDockAndLogsOut() throws Exception {
        initAsChannel();
        guestLogin();
        BJMGFSdk.getDefault().quit(activity);
        idle();
        click("bjmgf_sdk_logout_switch_btn");

        assertTrue(events.toString(), events.contains("4:") && events.contains("8:"));
        assertNull(BaseSdkTools.getInstance().getCurrentPassPort());
        assertFalse(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
    }

    @Test
    public void sdkOnlyLogoutTellsTheGameAndClosesTheDock() throws Exception {
        initAsChannel();
        guestLogin();
        BJMGFSdk.getDefault().logoutOnlySDK();
        idle();

        assertTrue(events.contains("4:"));
        assertFalse("logout() finds the user already offline", events.contains("8:"));
        assertFalse(BJMGFSDKTools.getInstance().isCurrUserStatusOnLine());
        assertFalse(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
    }

    @Test
    public void switchingAccountFromTheAccountCenterLogsOut() throws Exception {
        initAsChannel();
        guestLogin();
        EventBus.getDefault().post(new AccountEvent(4, activity, null, null));
        idle();

        assertTrue(events.contains("8:"));
        assertNull(BaseSdkTools.getInstance().getCurrentPassPort());
        assertEquals("Logged out. Log in with another account.", ShadowToast.getTextOfLatestToast());
    }
}
