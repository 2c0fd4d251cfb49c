/*
 * Drives the account SDK through BJMGFSdk from a launched game activity and a local game server.
 * The tests click the SDK's dialogs by view name and type into its fields, then check its events,
 * toasts, saved passports and preferences. GameSide does the launching, clicking, waiting and
 * server calls, and each test starts from the launch in startGame and ends in endSession. The
 * SDK's events are parsed back out of the BJMEngine log, so ShadowLog is the shared state that
 * every wait and event assertion reads.
 */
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
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.FileUtil;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.widget.ClearEditTextAccHint;
import com.obbedex.ft_sdk_tw.presenter.init.impl.InitSDKPresenterImpl;
import com.obbedex.ft_sdk_tw.utils.AccountSDUtil;
import com.obbedex.ft_sdk_tw.utils.AccountUtil;
import com.obbedex.ft_sdk_tw.widget.EditTextWithVisPwd;
import com.obbedex.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.zaltador.publish.PublishActivity;

import de.greenrobot.event.EventBus;
import shelltest.GameSide;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account SDK's init and login jobs, driven through BJMGFSdk as the channel component drives
 * it, against the game's server stand-in; the test plays the player on the SDK's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class BJMGFSdkTest {
    /**
     * Splits a logged event line into its id and its value. The value may be empty, so an event 8
     * with no value becomes "8:" and only matches contains("8:") exactly.
     */
    private static final Pattern EVENT = Pattern.compile("event throw,eventId=(\\d+),eventValue=(.*)");
    /**
     * Replaced when a test relaunches the game, so endSession always ends whichever activity is
     * current.
     */
    PublishActivity activity;

    @Before
    public void startGame() throws Exception {
        activity = GameSide.launch();
    }

    @After
    public void endSession() {
        GameSide.end(activity);
    }

    /** The SDK's events as the channel heard them ("id:value"): HwySdkListener logs each one it gets. */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Reads every line under the tag on each call, so events from earlier in a test stay in
        // the list until ShadowLog.clear().
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BJMEngine")) {
            Matcher event = EVENT.matcher(item.msg);
            // matches() needs the whole message to fit the pattern, so other BJMEngine lines are
            // skipped.
            if (event.matches()) {
                events.add(event.group(1) + ":" + event.group(2));
            }
        }
        return events;
    }

    /**
     * Polls for an event whose "id:value" text starts with prefix, so "3:" accepts event 3 with
     * any value while "3:5" needs that value. Each of at most 1000 rounds idles the game side and
     * then sleeps 10 ms, which is about 10 seconds plus idling time. On timeout the failure lists
     * every event heard.
     */
    static void awaitEvent(String prefix) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            GameSide.idle();
            for (String e : events()) {
                if (e.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("no event " + prefix + " in " + events());
    }

    /**
     * Fails with the view's name rather than a later NullPointerException when the page being
     * looked for is not on screen.
     */
    static View view(String name) {
        View v = GameSide.find(name);
        assertNotNull("no view " + name, v);
        return v;
    }

    /**
     * Fields of type EditTextWithVisPwd take the text through their own setter. Every other field
     * is cast to ClearEditTextAccHint, so a view of any third type fails with ClassCastException.
     */
    private void type(String field, String text) {
        View v = view(field);
        if (v instanceof EditTextWithVisPwd) {
            ((EditTextWithVisPwd) v).setEditText(text);
        } else {
            ((ClearEditTextAccHint) v).setEditText(text);
        }
    }

    /**
     * awaitView covers the time between asking for login and the splash page showing its button,
     * so the click does not miss it.
     */
    private void openAccountLogin() throws Exception {
        GameSide.login();
        GameSide.awaitView("bjmgf_sdk_splash_haved_btn");
        GameSide.click("bjmgf_sdk_splash_haved_btn");
    }

    /**
     * Takes the trial link on the login page and returns only once event 3 has been logged with
     * any value, so callers can read the current passport right after.
     */
    private void guestLogin() throws Exception {
        GameSide.login();
        GameSide.awaitView("bjmgf_sdk_account_login_tryTextViewId");
        GameSide.click("bjmgf_sdk_account_login_tryTextViewId");
        awaitEvent("3:");
    }

    @Test
    public void anOlderAppGetsTheForcedUpdatePageWhoseUpdateOpensTheDownload() throws Exception {
        GameServer.setLatestVersion("9.0", true);
        // Answering the storage prompt, here with a refusal, lets init go on; its reply with
        // version 9.0 brings up the update page.
        GameSide.refuseStorage(activity);
        GameSide.awaitView("bjmgf_sdk_init_dialog_updateBtn");

        assertEquals("A new version is available: 9.0", ((TextView) view("bjmgf_sdk_init_dialog_textView")).getText().toString());
        assertEquals("Close", ((TextView) view("bjmgf_sdk_init_dialog_notUpdateBtn")).getText().toString());
        // Unregistering BJMGFSdk from EventBus keeps its close handler from running.
        EventBus.getDefault().unregister(BJMGFSdk.getDefault()); // its close (event 2) would end this JVM
        GameSide.click("bjmgf_sdk_init_dialog_updateBtn");
        // The update button starts a chooser, and the download link is the intent wrapped inside
        // it. It is read with the typed getParcelableExtra, which needs API 33 or later.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(GameServer.URL + "/download/1001",
                chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getDataString());
        // Event 15 with no value, which the next test waits for after a successful init, must not
        // have been logged here.
        assertFalse(events().contains("15:"));
    }

    /** Hears the init results (1 success, 2 failure) as the init page does. */
    public static class InitResults {
        /**
         * Flags in the order EventBus delivered them; the host test expects exactly [1].
         */
        final List<Integer> flags = new ArrayList<>();

        /**
         * EventBus finds this subscriber by its public onEventMainThread method and calls it on
         * the main thread for each BaseReceiveEvent posted while it is registered.
         */
        public void onEventMainThread(BaseReceiveEvent<?> event) {
            flags.add(event.getFlag());
        }
    }

    /**
     * Kept as a field so the finally block unregisters the same instance that was registered.
     */
    private final InitResults initResults = new InitResults();

    @Test
    public void initGoesOnToTheNextConfigHostWhenTheFirstDoesNotAnswer() throws Exception {
        int closed;
        // Binding port 0 on loopback yields a free port number. The socket closes at the end of
        // the try, so nothing listens on that port and init must move on to the second host.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = free.getLocalPort();
        }
        // The first host in the comma-separated list is the closed port and the second is the game
        // server. setProjectValue returns the shipped value so finally can put it back for later
        // tests.
        String shipped = GameSide.setProjectValue("proDomain", "127.0.0.1:" + closed + "," + GameServer.HOST);
        try {
            // The game is relaunched so init runs again with the new host list.
            GameSide.end(activity);
            activity = GameSide.launch();
            // Registered before the storage answer that lets init run, so no init result can be
            // missed.
            EventBus.getDefault().register(initResults);
            GameSide.refuseStorage(activity);
            awaitEvent("15:");
            // The failure on the first host must not reach listeners as flag 2.
            assertEquals("init heard only of its success", List.of(1), initResults.flags);
        } finally {
            GameSide.setProjectValue("proDomain", shipped);
            EventBus.getDefault().unregister(initResults);
        }

        // After init, the second host is the domain the SDK keeps for service calls.
        assertEquals(GameServer.URL, BaseDomainUtility.getInstance().getServiceSDKDomain(activity));
    }

    @Test
    public void anInitReplyWhoseTextNamesTheUuidButHasNoneKeepsTheStoredOneAndAppliesTheRest() throws Exception {
        GameSide.startSdk(activity);
        // Read before the reply so it can be compared afterwards.
        String uuid = AppInfoData.getUuid();
        String guide = GameServer.URL + "/guide?uuid=" + uuid;
        // Feeds the init presenter a reply as if from init.do. Its obj has glUrls, whose text
        // contains "uuid=" and the stored uuid, but it has no uuid field of its own.
        new InitSDKPresenterImpl(activity, null).onSuccess("{\"code\":0,\"msg\":\"success\",\"obj\":{\"glUrls\":\""
                + guide + "\"}}", 1, GameServer.URL + "/gf/app/sdk/init.do");

        assertEquals(guide, AppInfoData.getGlUrl());
        assertEquals(uuid, AppInfoData.getUuid());
    }

    @Test
    public void registerThenLogInWithTheSameAccountSavesThePassport() throws Exception {
        GameSide.startSdk(activity);
        GameSide.login();
        // The register button sits on the splash page that login() brings up.
        GameSide.awaitView("bjmgf_sdk_splash_register_btn");
        GameSide.click("bjmgf_sdk_splash_register_btn");
        type("bjmgf_sdk_account_register_nameEditTextId", "player01");
        type("bjmgf_sdk_account_register_passwordEditTextId", "secret99");
        GameSide.click("bjmgf_sdk_account_register_buttonId");
        // Registration is followed by event 3 with value 1, and event 10 must also be in the log
        // by then.
        awaitEvent("3:1");
        assertTrue(events().contains("10:"));
        GameSide.click("ft_tipsdialog_no_back_positiveButton"); // no screenshot
        GameSide.send("{}", "doLogout");
        assertTrue(events().contains("8:"));

        // Clears the log so the waits and assertions below see only events from the second login.
        ShadowLog.clear();
        GameSide.login();
        GameSide.awaitView("bjmgf_sdk_account_list_other"); // the saved account; log in by name instead
        GameSide.click("bjmgf_sdk_account_list_other");
        GameSide.click("bjmgf_sdk_splash_haved_btn");
        type("bjmgf_sdk_account_login_nameEditTextId", "player01");
        type("bjmgf_sdk_account_login_passwordEditTextId", "secret99");
        GameSide.click("bjmgf_sdk_account_login_buttonId");
        awaitEvent("3:5");

        PassPort current = BaseSdkTools.getInstance().getCurrentPassPort();
        assertEquals("player01", current.getPp());
        // The first saved account must carry the session's uid and token and keep the typed
        // password.
        PassPort saved = AccountSharePUtils.getLocalAccountList(activity).get(0);
        assertEquals(current.getUid(), saved.getUid());
        assertEquals(current.getToken(), saved.getToken());
        assertEquals("secret99", saved.getPassWord());
        // A logged-in player has the dock shown.
        assertTrue(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        // Registers player02 on the server directly, so only the login under test goes through the
        // SDK.
        GameSide.server("/gf/pp/sdk/register.do", "passport", "player02", "pwd", "secret99");
        GameSide.startSdk(activity);
        openAccountLogin();
        type("bjmgf_sdk_account_login_nameEditTextId", "player02");
        type("bjmgf_sdk_account_login_passwordEditTextId", "wrong999");
        GameSide.click("bjmgf_sdk_account_login_buttonId");
        // Polls up to 500 times at 10 ms for the server's message to appear as a toast, idling
        // after each sleep so the reply's callback can run.
        for (int i = 0; i < 500 && !"Wrong password".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            GameSide.idle();
        }

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A failed login leaves no current passport and keeps the login page open.
        assertNull(BaseSdkTools.getInstance().getCurrentPassPort());
        assertNotNull("the login page stays", GameSide.find("bjmgf_sdk_account_login_buttonId"));
    }

    @Test
    public void anEmptyAccountIsRefusedBeforeAnyRequest() throws Exception {
        GameSide.startSdk(activity);
        openAccountLogin();
        type("bjmgf_sdk_account_login_passwordEditTextId", "secret99");
        view("bjmgf_sdk_account_login_buttonId").performClick();

        assertEquals("Please enter your account.", ShadowToast.getTextOfLatestToast());
        // Only showing dialogs of exactly the Dialog class count as a progress dialog; subclasses
        // are left out.
        assertEquals("no progress dialog, so no request", 0, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.getClass() == Dialog.class).count());
    }

    @Test
    public void anEnglishDeviceGetsTheEnglishImagesOnTheLoginPage() throws Exception {
        GameSide.startSdk(activity);
        openAccountLogin();

        // Robolectric's default locale is en-US. Confirming it first gives the image check its
        // meaning.
        assertEquals("en-US", activity.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        // getCreatedFromResId tells which drawable the ImageView was given, and it must be the _en
        // variant.
        assertEquals(activity.getResources().getIdentifier("bjmgf_sdk_login_forgetpwd_en", "drawable", activity.getPackageName()),
                shadowOf(((ImageView) view("bjmgf_sdk_forget_pwd_iv")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void autoLoginUsesTheSavedToken() throws Exception {
        // signIn returns the server's passport JSON, and event 3 with value 2 must already be in
        // the log when it returns.
        JSONObject passport = GameSide.signIn(activity, "player03", "secret99");
        assertTrue(events().contains("3:2"));

        assertEquals("player03", BaseSdkTools.getInstance().getCurrentPassPort().getPp());
        assertEquals(passport.getString("token"), BaseSdkTools.getInstance().getCurrentPassPort().getToken());
    }

    @Test
    public void findPasswordThroughItsThreePagesThenLogInWithTheNewPassword() throws Exception {
        // Sets up player04 with a bound email. emailBindKey makes the server create a verify code,
        // and lastVerifyCode reads that code back for emailBind.
        String token = GameSide.server("/gf/pp/sdk/register.do", "passport", "player04", "pwd", "secret99").getString("token");
        GameSide.server("/gf/pp/sdk/emailBindKey.do", "token", token, "email", "player04@mail.example");
        GameSide.server("/gf/pp/sdk/emailBind.do", "token", token, "email", "player04@mail.example",
                "verifyCode", GameServer.lastVerifyCode("player04@mail.example"));
        GameSide.startSdk(activity);
        openAccountLogin();
        GameSide.click("bjmgf_sdk_account_login_forgetTextViewId");
        type("bjmgf_sdk_find_pwd_nameEditTextId", "player04");
        GameSide.click("bjmgf_sdk_find_password_nextStepBtnId");
        GameSide.awaitView("bjmgf_sdk_check_verifyCode_contentEditTextId");
        // The address is masked, keeping the first two letters of the name part: player04 becomes
        // pl***.
        assertEquals("A verification code was sent to pl***@mail.example.",
                ((TextView) view("bjmgf_sdk_checkCode_sendEmailTextViewId")).getText().toString());
        type("bjmgf_sdk_check_verifyCode_contentEditTextId", GameServer.lastVerifyCode("player04@mail.example"));
        GameSide.click("bjmgf_sdk_checkCode_nextStepBtnId");
        GameSide.awaitView("bjmgf_sdk_findPwd_passwordEditTextId");
        type("bjmgf_sdk_findPwd_passwordEditTextId", "newpass77");
        GameSide.click("bjmgf_sdk_findPwd_buttonId");
        GameSide.awaitView("bjmgf_sdk_account_login_nameEditTextId");

        // The login page comes back with the account from the find-password flow already filled
        // in.
        assertEquals("player04", ((ClearEditTextAccHint) view("bjmgf_sdk_account_login_nameEditTextId")).getEditText());
        type("bjmgf_sdk_account_login_passwordEditTextId", "newpass77");
        GameSide.click("bjmgf_sdk_account_login_buttonId");
        awaitEvent("3:5");
    }

    @Test
    public void theAccountTypedOnTheFindPasswordPageStartsTheNextLoginPage() throws Exception {
        GameSide.server("/gf/pp/sdk/register.do", "passport", "player05", "pwd", "secret99");
        GameSide.startSdk(activity);
        openAccountLogin();
        GameSide.click("bjmgf_sdk_account_login_forgetTextViewId");
        type("bjmgf_sdk_find_pwd_nameEditTextId", "player05");
        GameSide.click("bjmgf_sdk_find_password_nextStepBtnId"); // no email bound: the server refuses
        // Closing after the refusal still keeps the typed name for the login page opened next.
        GameSide.click("bjmgf_sdk_close_button");
        openAccountLogin();

        assertEquals("player05", ((ClearEditTextAccHint) view("bjmgf_sdk_account_login_nameEditTextId")).getEditText());
    }

    @Test
    public void theTrialReminderLeadsToConversionWhichKeepsTheUidAndClearsTheReminderDate() throws Exception {
        GameSide.startSdk(activity);
        guestLogin();
        String uid = BaseSdkTools.getInstance().getCurrentPassPort().getUid();
        // The guest started playing five days ago; the config reminds after 3 days from level 10.
        SpUtil.setStringValue(activity, "tryTime" + uid,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 5 * 86400000L)));
        // Level 12 is past the level-10 threshold and the stored date is five days back, past the
        // three days, so entering the game shows the reminder.
        GameSide.send("{\"serverId\":\"s1\",\"serverName\":\"Server 1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\"}", "doEnterGame");
        GameSide.idle();
        // The reminder's negative button carries "Save now" and opens the conversion form.
        assertEquals("Save now", ((TextView) view("ft_tipsdialog_no_back_negativeButton")).getText().toString());
        GameSide.click("ft_tipsdialog_no_back_negativeButton");
        type("bjmgf_sdk_try_change_account", "player06");
        type("bjmgf_sdk_try_change_password", "secret99");
        GameSide.click("bjmgf_sdk_try_change_btn");
        // The test waits for event 42 with value 7 before checking the converted account.
        awaitEvent("42:7");

        assertEquals("player06", BaseSdkTools.getInstance().getCurrentPassPort().getPp());
        // Conversion keeps the guest's uid, and the reminder date stored for that uid is cleared
        // to an empty string.
        assertEquals(uid, BaseSdkTools.getInstance().getCurrentPassPort().getUid());
        assertEquals("", SpUtil.getStringValue(activity, "tryTime" + uid, ""));
        assertEquals("Your account is saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theQuitDialogsLogOutClosesTheDockAndLogsOut() throws Exception {
        GameSide.startSdk(activity);
        guestLogin();
        // doExitGame brings up the SDK's quit dialog, and idling lets it show before its logout
        // button is clicked.
        GameSide.send("{}", "doExitGame");
        GameSide.idle();
        GameSide.click("bjmgf_sdk_logout_switch_btn");

        // Both event 4 and event 8 must be in the log; if not, the failure message lists every
        // event.
        assertTrue(events().toString(), events().contains("4:") && events().contains("8:"));
        assertNull(BaseSdkTools.getInstance().getCurrentPassPort());
        assertFalse(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
    }

    @Test
    public void logoutOnlySdkEndsTheSessionAndForgetsTheToken() throws Exception {
        GameSide.startSdk(activity);
        guestLogin();
        // Called directly on the SDK, with no doLogout message from the game.
        BJMGFSdk.getDefault().logoutOnlySDK();
        GameSide.idle();

        assertTrue(events().toString(), events().contains("4:") && events().contains("8:"));
        assertNull(BaseSdkTools.getInstance().getCurrentPassPort());
        // The default "unset" tells a missing key apart from one cleared to an empty string, and
        // the test expects the cleared value.
        assertEquals("", SpUtil.getStringValue(activity, "CURRENT_USERA_TOKEN", "unset"));
        assertFalse(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
    }

    /** The player allows storage on the SDK's prompt (request 3158), on a device with a mounted SD card. */
    private void allowStorage() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Granting in the shadow application makes later permission checks pass. The result is
        // then delivered to the activity as the system would deliver it after the prompt.
        shadowOf(activity.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(3158, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Returns once the game side has been called with doInit, so init has run before the test
        // goes on.
        GameSide.awaitCallUnity("doInit");
    }

    @Test
    public void withStorageAllowedTheAccountFileIsKeptWhereOtherAppsCannotReadIt() throws Exception {
        // External storage reads as mounted, as allowStorage's device requires.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject player = GameSide.server("/gf/pp/sdk/register.do", "passport", "player07", "pwd", "secret99");
        // player07's passport JSON is saved under its uid before storage is allowed.
        AccountUtil.saveAccount(activity, player.getString("uid"), player.toJSONString());
        allowStorage();
        GameSide.login();
        // With that saved account, login() reaches event 3 with value 2 without any input from the
        // player.
        awaitEvent("3:2");

        assertTrue(AccountSDUtil.getInstance().getAccountList(activity).containsKey(player.getString("uid")));
        // No hwy folder may exist at the shared card root.
        assertFalse("nothing on shared storage", new File(FileUtil.SDCardRoot, "hwy").exists());
    }

    @Test
    public void accountsInTheAccountFileReturnToAnEmptySavedList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server reply goes through JSON text into a PassPort, so the account file holds the
        // fields the server sent.
        PassPort kept = JSON.parseObject(GameSide.server("/gf/pp/sdk/register.do", "passport", "player08", "pwd", "secret99")
                .toJSONString(), PassPort.class);
        // Before storage is allowed only the account file holds player08, so the saved list is
        // expected to be filled from it afterwards.
        AccountSDUtil.getInstance().setAccountList(activity, Collections.singletonMap(kept.getUid(), kept));
        allowStorage();

        List<PassPort> saved = AccountSharePUtils.getLocalAccountList(activity);
        assertEquals(1, saved.size());
        assertEquals("player08", saved.get(0).getPp());
    }
}
