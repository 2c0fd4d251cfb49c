/*
 * Drives the account center pages hosted in BJMGFActivity through a real game session. Before each
 * test, GameSide launches the game and signs in a freshly named account; after the test it ends
 * the session. Tests prepare server state themselves with post and obj. These send form requests
 * through HttpUtility to GameServer's /gf/pp/sdk/ paths and block, pumping the main looper, until
 * the callback fires. Pages are then driven by view id names built from the ACCOUNT_PAGE and
 * BIND_EMAIL_PAGE prefixes. Results are checked against shown text, toasts, dialogs and follow-up
 * server replies, so page actions and server state are compared within the same test.
 */
package com.obbedex.accountsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.widget.ClearEditTextAccHint;
import com.obbedex.bindotheraccsdk.ui.BindOtherAccPage;
import com.obbedex.component.googlelogin.app.GoogleHelpSDK;
import com.obbedex.fb.FBHelper;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.obbedex.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zaltador.publish.PublishActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import shelltest.GameSide;

/** The account center on the server stand-in, signed in as a freshly registered account. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    /**
     * Id names on the account page and the email binding page share these prefixes; view() appends
     * the suffix and resolves the full name at run time.
     */
    private static final String ACCOUNT_PAGE = "ft_component_account_float_account_manager_";
    private static final String BIND_EMAIL_PAGE = "ft_component_bind_email_float_account_manager_bindemail_";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * nanoTime modulo 1,000,000,000 keeps up to nine digits, giving names like ctr123456789, so
     * each test binds emails and passwords on its own account unless two values share their last
     * nine digits.
     */
    private final String name = "ctr" + System.nanoTime() % 1_000_000_000L;
    private PublishActivity game;
    private PassPort passPort;
    private ActivityController<BJMGFActivity> host;
    private Activity page;

    @Before
    public void signIn() throws Exception {
        game = GameSide.launch();
        // The sign-in reply is turned back into JSON text and parsed as PassPort so tests can read
        // its token and uid.
        passPort = JSON.parseObject(GameSide.signIn(game, name, "secret1").toJSONString(), PassPort.class);
    }

    @After
    public void endSession() throws Exception {
        GameSide.end(game);
    }

    /**
     * Polls for up to 5000 ms. Each pass first runs queued main-looper work, where HTTP callbacks
     * and UI updates land, then tests the condition. A condition that is already true at the
     * deadline still passes. After the deadline, the assertion fails with "timed out". Sleeping 10
     * ms between passes lets background threads make progress.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One request through the program's HTTP wrapper; the reply body. */
    private static String send(HttpMethod method, String url, Map<String, String> params) {
        // Both callbacks store a non-null text, the body or "failed: " plus the exception, so the
        // wait below ends on success and on error alike.
        AtomicReference<String> body = new AtomicReference<>();
        HttpUtility.getInstance().execute(method, url, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                body.set(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                body.set("failed: " + e);
            }
        });
        await(() -> body.get() != null);
        return body.get();
    }

    /**
     * keysAndValues alternates names and values: ("token", t, "email", e) gives {token=t,
     * email=e}. An odd count throws ArrayIndexOutOfBoundsException at the last name, and a
     * repeated name keeps its last value.
     */
    private static BackResultBean post(String path, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return JSON.parseObject(send(HttpMethod.POST, GameServer.URL + "/gf/pp/sdk/" + path, params), BackResultBean.class);
    }

    private static String obj(String path, String... keysAndValues) {
        BackResultBean reply = post(path, keysAndValues);
        // Fails with the server's message unless the code is 0, and otherwise returns obj, the
        // reply payload as a string.
        assertEquals(reply.getMsg(), 0, (int) reply.getCode());
        return reply.getObj();
    }

    private void bindOnServer(String email) {
        // emailBindKey.do must come first, because the code sent to emailBind.do is read from
        // GameServer.lastVerifyCode only after it.
        obj("emailBindKey.do", "token", passPort.getToken(), "email", email);
        obj("emailBind.do", "token", passPort.getToken(), "email", email, "verifyCode", GameServer.lastVerifyCode(email));
    }

    /** Opens the account center as the game asks for it, and waits for the account info. */
    private void openAccountCenter() throws Exception {
        // The activity the game side starts for doShowUserHome is taken from the game's
        // started-activity queue, and setup runs it through create, start and resume.
        GameSide.send("{}", "doShowUserHome");
        host = Robolectric.buildActivity(BJMGFActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        page = host.get();
        // The account info counts as loaded once the latest dialog is no longer showing.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private View view(String idName) {
        // Resolves the id by name at run time; an unknown or absent view fails the assertion,
        // which names the id.
        View v = page.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        assertTrue(idName + " not shown", v != null);
        return v;
    }

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    private void type(String idName, String value) {
        ((ClearEditTextAccHint) view(idName)).setEditText(value);
    }

    /**
     * Idling after the click lets posted UI work, such as a page switch, finish before the next
     * step reads the screen.
     */
    private void click(String idName) {
        view(idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike view, this returns false instead of failing when the view is absent, and also when
     * the view or any ancestor is not visible.
     */
    private boolean shown(String idName) {
        View v = page.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        return v != null && v.isShown();
    }

    /** Gets a code for the email, enters it and binds: the steps of the email binding page. */
    private void bindOnPage(String email) {
        type(BIND_EMAIL_PAGE + "editTextId_email", email);
        click(BIND_EMAIL_PAGE + "getId");
        // The get-code button turns disabled once the request is done; waiting for that makes the
        // code readable from GameServer in the next steps.
        await(() -> !view(BIND_EMAIL_PAGE + "getId").isEnabled());
        assertEquals("A verification code was sent to your email", ShadowToast.getTextOfLatestToast());
        // The code typed is the one GameServer last recorded for this email.
        type(BIND_EMAIL_PAGE + "editTextId_checkcode", GameServer.lastVerifyCode(email));
        click(BIND_EMAIL_PAGE + "ok");
    }

    @Test
    public void accountPageShowsThePassportAndTheBoundEmailFromTheServer() throws Exception {
        // The email is bound on the server before the page opens, so the page can only show it by
        // fetching it.
        bindOnServer(name + "@mail.example");
        openAccountCenter();
        assertEquals(passPort.getUid(), text(ACCOUNT_PAGE + "UIDTextViewId"));
        assertEquals(name, text(ACCOUNT_PAGE + "passportTextViewId"));
        assertEquals(name + "@mail.example", text(ACCOUNT_PAGE + "email_contentId"));
        assertTrue(shown(ACCOUNT_PAGE + "email_contentId"));
        // With an email bound this view is hidden; the next test shows it visible on an account
        // with none.
        assertFalse(shown(ACCOUNT_PAGE + "unbindOtherAccTextViewId"));
    }

    @Test
    public void bindingAnEmailReturnsToAFreshAccountPage() throws Exception {
        openAccountCenter();
        // Kept so that assertNotSame below can prove binding rebuilt the account page instead of
        // updating these views.
        View first = view(ACCOUNT_PAGE + "modifyEmailLlId");
        assertTrue(shown(ACCOUNT_PAGE + "unbindOtherAccTextViewId"));
        click(ACCOUNT_PAGE + "modifyEmailLlId");
        bindOnPage(name + "@mail.example");
        await(() -> shown(ACCOUNT_PAGE + "email_contentId"));
        assertNotSame(first, view(ACCOUNT_PAGE + "modifyEmailLlId"));
        assertEquals(name + "@mail.example", text(ACCOUNT_PAGE + "email_contentId"));
    }

    @Test
    public void modifyingTheEmailBindsTheNewOne() throws Exception {
        bindOnServer(name + "@old.example");
        openAccountCenter();
        click(ACCOUNT_PAGE + "modifyEmailLlId");
        assertEquals(name + "@old.example", text(BIND_EMAIL_PAGE + "show"));
        // This id lacks the "float_" part of BIND_EMAIL_PAGE, so it is spelled out in full;
        // tapping it moves from showing the old email to entering a new one.
        click("ft_component_bind_email_account_manager_bindemail_nextId");
        bindOnPage(name + "@new.example");
        await(() -> shown(ACCOUNT_PAGE + "email_contentId") && text(ACCOUNT_PAGE + "email_contentId").equals(name + "@new.example"));
    }

    @Test
    public void anEmailThatIsNotAnAddressIsRefusedBeforeAnyRequest() throws Exception {
        openAccountCenter();
        click(ACCOUNT_PAGE + "modifyEmailLlId");
        // A text without "@" is refused locally: a toast, no progress dialog, and no code recorded
        // on the server for it.
        type(BIND_EMAIL_PAGE + "editTextId_email", "player.mail.example");
        click(BIND_EMAIL_PAGE + "getId");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(BIND_EMAIL_PAGE + "editTextId_checkcode", "123456");
        click(BIND_EMAIL_PAGE + "ok");
        // Exactly two toasts, one for each refused tap (the code request and the bind attempt),
        // and the get-code button stays enabled.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(view(BIND_EMAIL_PAGE + "getId").isEnabled());
        assertNull(GameServer.lastVerifyCode("player.mail.example"));
    }

    @Test
    public void theCodeButtonCountsDownAMinuteThenOffersToResend() throws Exception {
        openAccountCenter();
        click(ACCOUNT_PAGE + "modifyEmailLlId");
        type(BIND_EMAIL_PAGE + "editTextId_email", name + "@mail.example");
        click(BIND_EMAIL_PAGE + "getId");
        await(() -> !view(BIND_EMAIL_PAGE + "getId").isEnabled());
        // The label reads 59 s right after the tap. 30 s of looper time brings it to 29 s, and
        // another 30 s completes the minute, restoring "Resend" and the enabled state.
        assertEquals("Resend in 59 s", text(BIND_EMAIL_PAGE + "getId"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Resend in 29 s", text(BIND_EMAIL_PAGE + "getId"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(view(BIND_EMAIL_PAGE + "getId").isEnabled());
        assertEquals("Resend", text(BIND_EMAIL_PAGE + "getId"));
    }

    @Test
    public void theCountdownGoesOnWhenTheGameComesBackToTheFront() throws Exception {
        openAccountCenter();
        click(ACCOUNT_PAGE + "modifyEmailLlId");
        type(BIND_EMAIL_PAGE + "editTextId_email", name + "@mail.example");
        click(BIND_EMAIL_PAGE + "getId");
        await(() -> !view(BIND_EMAIL_PAGE + "getId").isEnabled());
        // Only resumed time counts down. The 10 s before the pause and the 10 s after it take 59
        // to 39, and the 30 s paused leave it unchanged. 40 s more complete the 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        host.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Resend in 39 s", text(BIND_EMAIL_PAGE + "getId"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(view(BIND_EMAIL_PAGE + "getId").isEnabled());
        assertEquals("Resend", text(BIND_EMAIL_PAGE + "getId"));
    }

    @Test
    public void aRequestThatCannotBeMadeIsShownAsAFailure() throws Exception {
        openAccountCenter();
        click(ACCOUNT_PAGE + "modifyEmailLlId");
        // The stored config names no account server.
        SpUtil.setStringValue(context, BaseDomainUtility.CDN_JSON_KEY, "{}");
        type(BIND_EMAIL_PAGE + "editTextId_email", name + "@mail.example");
        click(BIND_EMAIL_PAGE + "getId");
        assertEquals("Cannot reach the server. Check your network and try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(BIND_EMAIL_PAGE + "editTextId_checkcode", "123456");
        click(BIND_EMAIL_PAGE + "ok");
        // The bind tap also ends in a toast, making two in all, and no progress dialog stays open.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void serverRefusalsAreShownAndThePageStays() throws Exception {
        openAccountCenter();
        click(ACCOUNT_PAGE + "modifyEmailLlId");
        type(BIND_EMAIL_PAGE + "editTextId_email", name + "@mail.example");
        click(BIND_EMAIL_PAGE + "getId");
        await(() -> !view(BIND_EMAIL_PAGE + "getId").isEnabled());
        // Types a code that cannot match the issued one: 111111 if the server happened to issue
        // 000000, otherwise 000000.
        type(BIND_EMAIL_PAGE + "editTextId_checkcode", GameServer.lastVerifyCode(name + "@mail.example").equals("000000") ? "111111" : "000000");
        click(BIND_EMAIL_PAGE + "ok");
        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(BIND_EMAIL_PAGE + "ok"));

        // Back returns from the bind page to the account page, where the password page is opened
        // next.
        page.onBackPressed();
        click(ACCOUNT_PAGE + "modifyPwdLlId");
        String modifyPwdPage = "ft_component_modify_pwd_float_account_manager_modifypwd_";
        type(modifyPwdPage + "oldPwdEditTextId", "notmine1");
        type(modifyPwdPage + "newPwdEditTextId", "newpass88");
        type(modifyPwdPage + "newConfirmPwdEditTextId", "newpass88");
        click(modifyPwdPage + "buttonId");
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(modifyPwdPage + "buttonId"));
    }

    @Test
    public void changingThePasswordLetsTheAccountLogInWithTheNewOne() throws Exception {
        openAccountCenter();
        click(ACCOUNT_PAGE + "modifyPwdLlId");
        String modifyPwdPage = "ft_component_modify_pwd_float_account_manager_modifypwd_";
        type(modifyPwdPage + "oldPwdEditTextId", "secret1");
        type(modifyPwdPage + "newPwdEditTextId", "newpass88");
        type(modifyPwdPage + "newConfirmPwdEditTextId", "newpass88");
        click(modifyPwdPage + "buttonId");
        await(() -> shown(ACCOUNT_PAGE + "modifyPwdLlId"));
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        // Checked on the server, not only on the page: login.do with the old password answers code
        // 20003, while the new password returns a passport with the signed-in uid.
        assertEquals(20003, (int) post("login.do", "passport", name, "pwd", "secret1").getCode());
        assertEquals(passPort.getUid(), JSON.parseObject(obj("login.do", "passport", name, "pwd", "newpass88"), PassPort.class).getUid());
    }

    @Test
    public void aboutShowsTheVersionAndGoesBack() throws Exception {
        openAccountCenter();
        click(ACCOUNT_PAGE + "aboutId");
        assertEquals("V 1.0.0", text("ft_component_about_page_version_TvId"));
        click("ft_component_about_page_about_closeLlId");
        assertTrue(shown(ACCOUNT_PAGE + "aboutId"));
    }

    @Test
    public void switchingAccountLogsOutAndCloses() throws Exception {
        openAccountCenter();
        click(ACCOUNT_PAGE + "changeAccountLlId");

        // One click finishes the activity, reports doLogout to the game with code "100", and
        // clears the current passport.
        assertTrue(page.isFinishing());
        assertEquals("100", GameSide.awaitCallUnity("doLogout").getString("code"));
        assertNull(BaseSdkTools.getInstance().getCurrentPassPort());
        assertEquals("Logged out. Log in with another account.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens BindOtherAccPage by its class name in the Page_Class_Name_Key extra, skipping the
     * account page; only page is replaced and host keeps its earlier value.
     */
    private void openBindOtherAccPage() {
        Intent intent = new Intent(context, BJMGFActivity.class)
                .putExtra("Page_Class_Name_Key", BindOtherAccPage.class.getCanonicalName());
        page = Robolectric.buildActivity(BJMGFActivity.class, intent).setup().get();
    }

    @Test
    public void bindingFacebookShowsItOnAFreshAccountPage() throws Exception {
        // Sets the account the FBHelper reports as signed in; the finally block clears it so no
        // later test inherits it.
        FBHelper.setSignedInAccount("fb" + name, "fbtoken-" + name);
        try {
            openBindOtherAccPage();
            click("ft_component_bind_other_acc_facebookBtn");
            await(() -> shown(ACCOUNT_PAGE + "email_contentId"));
            assertEquals("Facebook", text(ACCOUNT_PAGE + "email_contentId"));
            // After this bind, the account page shows Facebook in the email slot and hides the
            // password item.
            assertFalse(shown(ACCOUNT_PAGE + "modifyPwdLlId"));
        } finally {
            FBHelper.setSignedInAccount(null, null);
        }
    }

    @Test
    public void bindingGoogleLinksItToTheSignedInAccount() throws Exception {
        GoogleHelpSDK.setSignedInAccount("gg-" + name);
        try {
            openBindOtherAccPage();
            // The toast count is taken before the tap so the wait below ends on a new toast rather
            // than an earlier one.
            int toasts = ShadowToast.shownToastCount();
            click("ft_component_bind_other_acc_googleBtn");
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("The sign-in is bound to this account", ShadowToast.getTextOfLatestToast());
            assertTrue(shown(ACCOUNT_PAGE + "UIDTextViewId"));
            // googlelogin.do with the same id token returns the signed-in account's uid, so the
            // link exists on the server.
            assertEquals(passPort.getUid(), JSON.parseObject(obj("googlelogin.do", "id_token", "gg-" + name), PassPort.class).getUid());
        } finally {
            GoogleHelpSDK.setSignedInAccount(null);
        }
    }
}
