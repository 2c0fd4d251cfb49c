/*
 * Drives the channel component (MysGoogleplayComponent) end to end under Robolectric. Each test
 * launches the game's PublishActivity, sends game messages through GameSide and waits with
 * awaitCallUnity for the answers the SDK passes back. Sign-in providers are primed through their
 * static setSignedInAccount calls before a dialog button is clicked. The Twitter screen that the
 * SDK starts for a result is built, and its result is fed back by hand. Assertions read the SDK's
 * singletons, shared preferences, shown dialogs and the captured log (RoundTableLog over the
 * GameProxy tag). Because the provider accounts are static, teardown clears the three of them
 * before the session ends.
 */
package sdk.proxy.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shelltest.GameSide.awaitCallUnity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.pool.ProxyPool;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.SpUtil;
import com.obbedex.component.googlelogin.app.GoogleHelpSDK;
import com.obbedex.fb.FBHelper;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.server.GameServer;
import com.twitter.sdk.TwitterLoginUtil;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.view.TwitterOAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.zaltador.publish.PublishActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import shelltest.GameSide;

/** The channel component on the account SDK and the server stand-in: the test plays the game, the player and the sign-in services. */
@RunWith(RobolectricTestRunner.class)
public class MysGoogleplayComponentTest {
    /**
     * Set fresh before each test and ended after it; the helpers read its shadow for the
     * activities it started and to hand results back to it.
     */
    private PublishActivity activity;

    @Before
    public void startGameAndAnswerTheStoragePrompt() throws Exception {
        // The storage prompt raised at launch is answered with a refusal here, so every test
        // starts past it.
        activity = GameSide.launch();
        GameSide.refuseStorage(activity);
    }

    @After
    public void endSession() {
        // The three accounts are set through static calls, so each is cleared here before the next
        // test primes its own; exitTwitter also signs out through TwitterLoginUtil's shared
        // instance.
        FBHelper.setSignedInAccount(null, null);
        GoogleHelpSDK.setSignedInAccount(null);
        TwitterOAuthActivity.setSignedInAccount(0, null, null, null);
        TwitterLoginUtil.getInstance().exitTwitter();
        GameSide.end(activity);
    }

    /** The game's login message, after the SDK's init, opens the dialog; its first page (no saved account) shows. */
    private void openLoginDialog() throws Exception {
        // The login message is sent only after the SDK has answered doInit; the Twitter button's
        // view then marks the dialog's first page as shown.
        awaitCallUnity("doInit");
        GameSide.login();
        GameSide.awaitView("bjmgf_sdk_splash_twitter_login");
    }

    /** The Twitter sign-in screen that the SDK started for a result (from a worker thread). */
    private Intent awaitTwitterSignInScreen() throws InterruptedException {
        // The SDK starts the screen from a worker thread, so this polls up to 500 times. It sleeps
        // 10 ms only while nothing has started and moves straight past a start with another
        // request code, so the wait is about 5 s at most.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        for (int i = 0; i < 500 && (started == null || started.requestCode != 140); i++) {
            Thread.sleep(started == null ? 10 : 0);
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        // If no start with request code 140 turned up, started is null or another request, and
        // this line fails the test.
        assertEquals(TwitterOAuthActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** Plays the Twitter sign-in screen that the SDK started for a result. */
    private void answerTwitterSignIn() throws InterruptedException {
        Intent started = awaitTwitterSignInScreen();
        // create() runs the screen so it sets its result; that code and intent then go back to the
        // game activity as if the screen had finished, and idling the main looper runs the SDK's
        // callback.
        TwitterOAuthActivity screen = Robolectric.buildActivity(TwitterOAuthActivity.class, started).create().get();
        shadowOf(activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture in the app's cache, as the game saves one to share. */
    private File picture(String name) throws Exception {
        // Written to the cache dir so its path can go into a sharePath message; the 8 by 8 bitmap
        // is stored as PNG, where the quality 100 has no effect because PNG is lossless.
        File picture = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /**
     * Idles first so pending show and dismiss calls have run. Only dialogs of exactly the class
     * Dialog count, so AlertDialogs and other subclasses the SDK shows are never taken for the
     * progress dialog.
     */
    private static boolean progressShown() {
        GameSide.idle();
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.getClass() == Dialog.class);
    }

    /** The account of the game's login message: the SDK's event 3 as the channel passes it on. */
    private JSONObject awaitGameLogin(String loginType) throws InterruptedException {
        // The token and uid are checked against BaseSdkTools' current passport, so the game got
        // the same account the SDK kept; code "100" is the success answer throughout these tests.
        JSONObject login = awaitCallUnity("doLogin");
        assertEquals("100", login.getString("code"));
        JSONObject account = login.getJSONObject("obj");
        assertEquals(loginType, account.getString("loginType"));
        assertEquals(BaseSdkTools.getInstance().getCurrentPassPort().getToken(), account.getString("token"));
        assertEquals(BaseSdkTools.getInstance().getCurrentPassPort().getUid(), account.getString("uid"));
        return account;
    }

    @Test
    public void startRegistersTheChannelAndTheSdkInitReachesTheGame() throws Exception {
        // The component is in the pool right after launch, before init has answered.
        assertNotNull(ComponentPool.getInstance().findComponent(MysGoogleplayComponent.class));
        JSONObject init = awaitCallUnity("doInit");

        assertEquals("100", init.getString("code"));
        // Init points the SDK's service domain at GameServer.URL and stores a non-empty uuid in
        // shared preferences.
        assertEquals(GameServer.URL, BaseDomainUtility.getInstance().getServiceSDKDomain(activity));
        assertFalse(SpUtil.getStringValue(activity, "uuid", "").isEmpty());
        assertNull("the init dialog closed", GameSide.find("bjmgf_sdk_init_dialog_textView"));
        // The area the game receives with doForeignGameAreaInfo must be the same JSON the project
        // info keeps.
        JSONObject area = awaitCallUnity("doForeignGameAreaInfo").getJSONObject("obj").getJSONObject("areaInfo");
        assertEquals(area.toJSONString(), ProxyPool.getInstance().getProjectInfo().getArea());
        assertTrue(RoundTableLog.has("event_init_success"));
    }

    @Test
    public void theLoginMessageOpensTheLoginDialogAndAGuestLoginReachesTheGame() throws Exception {
        openLoginDialog();
        GameSide.click("bjmgf_sdk_account_login_tryTextViewId");

        // The trial button logs in as a guest, which the game sees as loginType "6".
        JSONObject account = awaitGameLogin("6");
        assertTrue(account.getString("pp").endsWith("@t"));
        assertTrue(RoundTableLog.has("event_login_success"));
        assertTrue(BJMGFSDKTools.getInstance().isCurrUserStatusOnLine());
        assertTrue("welcome shown, dock opened", GameSide.logged("BJMEngine", "eventId=14,"));
    }

    @Test
    public void theGamesRoleAreaAccountAndExitMessagesReachTheSdk() throws Exception {
        openLoginDialog();
        GameSide.click("bjmgf_sdk_account_login_tryTextViewId");
        awaitGameLogin("6");
        // doEnterGame copies the role fields from the JSON into AppGameInfo.
        GameSide.send("{\"serverId\":\"s1\",\"serverName\":\"One\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"9\"}", "doEnterGame");
        assertEquals("Hero", AppGameInfo.getInstance().getRoleName());
        GameSide.send("{\"roleLevel\":\"10\"}", "doLevelChange"); // a guest at the config's level 10 is reminded
        assertNotNull(GameSide.find("ft_tipsdialog_no_back_negativeButton"));
        // AreaInfo answers only through the GameProxy log, with JSON that starts with areaId.
        GameSide.send("{}", "AreaInfo");
        assertTrue(RoundTableLog.has("AreaInfo {\"areaId\""));
        GameSide.send("{}", "doShowUserHome"); // a guest's account center is the trial conversion
        // The account centre appears only after the main looper runs a virtual second, so the
        // trial button is looked for after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(GameSide.find("bjmgf_sdk_try_change_btn"));

        assertTrue(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
        // The logout message is answered as doLogout with code 100, and the session is torn down:
        // dock hidden, passport gone, user offline.
        GameSide.send("{}", "doLogout");
        assertEquals("100", awaitCallUnity("doLogout").getString("code"));
        assertFalse(BJMGFSdk.getDefault().getDockManager().getDock().isShown());
        assertNull(BaseSdkTools.getInstance().getCurrentPassPort());
        assertFalse(BJMGFSDKTools.getInstance().isCurrUserStatusOnLine());
        // The default "x" shows that the token key is stored as an empty string, not just missing.
        assertEquals("", SpUtil.getStringValue(activity, "CURRENT_USERA_TOKEN", "x"));
        // Even after logout, the exit message shows the logout dialog with its switch button.
        GameSide.send("{}", "doExitGame");
        assertNotNull(GameSide.find("bjmgf_sdk_logout_switch_btn"));
    }

    @Test
    public void facebookLoginInTheDialogLogsInOnTheServer() throws Exception {
        // Priming happens before the dialog opens, so the button signs in with this id and token,
        // and the login comes back as loginType "11".
        FBHelper.setSignedInAccount("10001", "fb-token-1");
        openLoginDialog();
        GameSide.click("bjmgf_sdk_splash_facebook_login");

        assertTrue(awaitGameLogin("11").getString("pp").endsWith("@fb"));
    }

    @Test
    public void googleLoginInTheDialogLogsInOnTheServer() throws Exception {
        // Same pattern for Google: only an id token is primed, and the login comes back as
        // loginType "12".
        GoogleHelpSDK.setSignedInAccount("google-id-token-1");
        openLoginDialog();
        GameSide.click("bjmgf_sdk_google_login");

        assertTrue(awaitGameLogin("12").getString("pp").endsWith("@gg"));
    }

    @Test
    public void twitterLoginInTheDialogSendsTheUserIdAndTokensWhereTheServerReadsThem() throws Exception {
        // The numeric user id primed here, 777001, comes back as the pp "777001@wt", with
        // loginType "28".
        TwitterOAuthActivity.setSignedInAccount(777001, "birdie", "tw-token", "tw-secret");
        openLoginDialog();
        GameSide.click("bjmgf_sdk_splash_twitter_login");
        answerTwitterSignIn();

        assertEquals("777001@wt", awaitGameLogin("28").getString("pp"));
    }

    @Test
    public void aCancelledSignInLeavesTheDialogOpenWithNoRequest() throws Exception {
        // No provider account is primed here, because teardown cleared them, so none of the three
        // sign-ins can complete.
        openLoginDialog();
        GameSide.click("bjmgf_sdk_splash_facebook_login");
        GameSide.click("bjmgf_sdk_google_login");
        GameSide.click("bjmgf_sdk_splash_twitter_login");
        answerTwitterSignIn();

        assertNotNull(GameSide.find("bjmgf_sdk_splash_twitter_login"));
        // Same exact-class Dialog test as progressShown, counted without idling first.
        assertEquals("no progress dialog, so no request", 0, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.getClass() == Dialog.class).count());
        assertNull("no server answer shown", ShadowToast.getLatestToast());
        // none looks for any callUnity entry with event doLogin in the GameProxy log.
        assertTrue(RoundTableLog.none("doLogin"));
    }

    @Test
    public void theGamesLevelReportReachesFacebooksAppEvents() throws Exception {
        // Sent without waiting for doInit; the value of extend_param_level shows up as fb_level in
        // the AppEventsLogger log.
        GameSide.send("{\"extend_param_level\":\"13\"}", "extend_event_facebook_report");

        assertTrue(GameSide.logged("AppEventsLogger", "fb_mobile_level_achieved fb_level=13"));
    }

    @Test
    public void facebookOnlyLoginGivesTheGameTheAccessToken() throws Exception {
        awaitCallUnity("doInit");
        FBHelper.setSignedInAccount("10002", "fb-token-2");
        // doFaceBookLogin bypasses the login dialog and answers under the same event, with the
        // primed token as accessToken.
        GameSide.send("{}", "doFaceBookLogin");

        JSONObject login = awaitCallUnity("doFaceBookLogin");
        assertEquals("100", login.getString("code"));
        assertEquals("fb-token-2", login.getJSONObject("obj").getString("accessToken"));
    }

    @Test
    public void facebookShareAndInviteReachTheGamesShareMessage() throws Exception {
        awaitCallUnity("doInit");
        FBHelper.setSignedInAccount("10003", "fb-token-3");
        GameSide.send("{\"contentUrl\":\"https://127.0.0.1:18080/news\"}", "faceBookShare");

        assertEquals("100", awaitCallUnity("faceBookShare").getString("code"));
        assertTrue(RoundTableLog.has("event_share_success"));
        // Clearing the log keeps the share's faceBookShare answer from satisfying the next wait;
        // the invite also answers under faceBookShare.
        ShadowLog.clear();
        GameSide.send("{\"extend_param_invite_linkurl\":\"https://127.0.0.1:18080/app\"}", "extend_event_invite");
        assertEquals("100", awaitCallUnity("faceBookShare").getString("code"));
    }

    @Test
    public void twitterShareSignsInPostsThePictureAndReachesTheGamesShareMessage() throws Exception {
        awaitCallUnity("doInit");
        TwitterOAuthActivity.setSignedInAccount(777002, "birdie2", "tw-token-2", "tw-secret-2");
        GameSide.send("{\"sharePath\":\"" + picture("shot.png").getPath() + "\"}", "twitterShare");
        answerTwitterSignIn();
        // After sign-in, the SDK starts the composer with a plain start, not for a result.
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        // Creating the composer with the SDK's intent and idling the main looper lets the post
        // finish; the outcome reaches the game as doShare.
        Robolectric.buildActivity(ComposerActivity.class, composer).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("100", awaitCallUnity("doShare").getString("code"));
        assertTrue(RoundTableLog.has("event_share_success"));
    }

    @Test
    public void twitterShareOfAPictureNamedWithoutExtensionOpensTheComposer() throws Exception {
        awaitCallUnity("doInit");
        TwitterOAuthActivity.setSignedInAccount(777003, "birdie3", "tw-token-3", "tw-secret-3");
        // This picture's file name has no extension, yet the composer must still open.
        GameSide.send("{\"sharePath\":\"" + picture("shot").getPath() + "\"}", "twitterShare");
        answerTwitterSignIn();

        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the composer opened", composer);
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
    }

    @Test
    public void aTwitterShareThatCannotGoOnClosesTheProgressDialogAndTellsTheGame() throws Exception {
        awaitCallUnity("doInit");
        // Never created, so the first and third cases both share a path to nothing.
        String missing = new File(activity.getCacheDir(), "gone.png").getPath();
        GameSide.send("{\"sharePath\":\"" + missing + "\"}", "twitterShare");
        // progressShown idles, so the dialog is checked after the SDK has run its pending work.
        assertTrue(progressShown());
        // Nothing is primed for this first case; the sign-in screen gets RESULT_CANCELED with no
        // data, as pressing back gives.
        shadowOf(activity).receiveResult(awaitTwitterSignInScreen(), Activity.RESULT_CANCELED, null); // back
        assertFalse("back on the sign-in screen closes it", progressShown());
        // Each of the three cases must reach the game as doShare with code 101.
        assertEquals("the sign-in was closed", "101", awaitCallUnity("doShare").getString("code"));
        // Cleared between cases so each doShare wait sees only its own answer.
        ShadowLog.clear();

        TwitterOAuthActivity.setSignedInAccount(777004, "birdie4", "tw-token-4", "tw-secret-4");
        // After a good sign-in, the test expects the download from port 1 on the loopback to fail.
        GameSide.send("{\"sharePath\":\"http://127.0.0.1:1/shot.png\"}", "twitterShare");
        answerTwitterSignIn();
        assertEquals("the download failed", "101", awaitCallUnity("doShare").getString("code"));
        assertFalse(progressShown());

        ShadowLog.clear();
        // No sign-in screen is answered here; the missing file alone must end the share with 101
        // and no progress dialog left open.
        GameSide.send("{\"sharePath\":\"" + missing + "\"}", "twitterShare");
        assertEquals("the picture is not there", "101", awaitCallUnity("doShare").getString("code"));
        assertFalse(progressShown());
    }

    /** The game's messages in the log. */
    private static final class RoundTableLog {
        /**
         * True when any GameProxy message begins with the given text, whatever follows it.
         */
        static boolean has(String start) {
            return ShadowLog.getLogsForTag("GameProxy").stream().anyMatch(i -> i.msg.startsWith(start));
        }

        /**
         * Matches the start of the callUnity JSON, so true means the game was never answered with
         * that event.
         */
        static boolean none(String callUnity) {
            return ShadowLog.getLogsForTag("GameProxy").stream().noneMatch(i -> i.msg.startsWith("callUnity {\"event\":\"" + callUnity + "\""));
        }
    }
}
