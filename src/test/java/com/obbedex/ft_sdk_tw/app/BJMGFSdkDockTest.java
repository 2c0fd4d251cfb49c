/*
 * Checks the floating dock the SDK shows over the game's activity and the pages its items start.
 * Each test launches the game through GameSide and ends it afterwards. Most tests sign in docker01
 * and wait for event "14:" through BJMGFSdkTest.awaitEvent before using the dock. An item is
 * reached by tapping the first ImageView among the window manager's views, idling 400 ms for the
 * strip to slide out, then clicking the item by id name. Started activities come from the game
 * activity's queue and are built with Robolectric. GameSide.server calls prepare and check server
 * state for the invite and prize pages.
 */
package com.obbedex.ft_sdk_tw.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.obbedex.accountsdk.ui.AccountPage;
import com.obbedex.common.webview.FTWebviewActivity;
import com.obbedex.common.webview.R;
import com.obbedex.ft_sdk_tw.ui.dock.BJMGFDock;
import com.obbedex.ft_sdk_tw.ui.view.about.impl.AboutPage;
import com.obbedex.ft_sdk_tw.utils.AccountUtil;
import com.obbedex.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.zaltador.ftintelligentservicelibrary.FTIntelligentServiceActivity;
import org.zaltador.publish.PublishActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shelltest.FileInput;
import shelltest.GameSide;

/** The floating dock and the pages its items open, on the account tests' session (BJMGFSdkTest). */
@RunWith(RobolectricTestRunner.class)
public class BJMGFSdkDockTest {
    private PublishActivity activity;
    private JSONObject player;

    @Before
    public void start() throws Exception {
        activity = GameSide.launch();
    }

    @After
    public void end() {
        GameSide.end(activity);
    }

    /** The saved player logs in (auto login) and is welcomed. */
    private void initAndSignIn() throws Exception {
        // The first test shows the dock opening once this "14:" event has arrived.
        player = GameSide.signIn(activity, "docker01", "secret99");
        BJMGFSdkTest.awaitEvent("14:");
    }

    private BJMGFDock dock() {
        // Fetched through the SDK's default instance on every call, so it is whatever dock the
        // dock manager holds at that moment.
        return BJMGFSdk.getDefault().getDockManager().getDock();
    }

    private View item(String name) {
        // Searched only inside the drawer, so an id outside the strip gives null.
        return dock().getDrawer().findViewById(
                activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Taps the floating button and lets the strip slide out. */
    private void openStrip() {
        // The floating button is taken to be the first ImageView added to the window manager;
        // get() throws NoSuchElementException if there is none.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        windows.getViews().stream().filter(v -> v instanceof ImageView).findFirst().get().performClick();
        // 400 ms of looper time lets the slide-out finish; tapDockItem idles the same after the
        // click for the slide back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Taps the floating button, lets the strip slide out, taps the item; the strip slides back. */
    private void tapDockItem(String name) {
        openStrip();
        assertTrue(name + " shown", item(name).isShown());
        item(name).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private Intent nextStarted() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity started", started);
        return started;
    }

    @Test
    public void theDockComesWithInitOpensOnLoginAndItsAccountItemOpensTheAccountCenter() throws Exception {
        // A registered player whose token the device kept from an earlier start.
        player = GameSide.server("/gf/pp/sdk/register.do", "passport", "docker01", "pwd", "secret99");
        // The registered reply is saved under its uid before the SDK starts, so the login after
        // startSdk can use the stored account.
        AccountUtil.saveAccount(activity, player.getString("uid"), player.toJSONString());
        GameSide.startSdk(activity);
        // Right after startSdk the dock exists but is closed; it opens only once the login below
        // completes.
        assertFalse("created on event 15, closed", dock().isShown());
        GameSide.login();
        BJMGFSdkTest.awaitEvent("14:");

        assertTrue("the welcome opened the dock", dock().isShown());
        tapDockItem("bjmgf_sdk_dock_account_manager_image");
        Intent started = nextStarted();
        assertEquals(BJMGFActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AccountPage.class.getCanonicalName(), started.getStringExtra("Page_Class_Name_Key"));
        // Tapping an item also closes the strip, setting its visibility to GONE.
        assertEquals("the strip closed", View.GONE, dock().getDrawer().getVisibility());
    }

    @Test
    public void hidingTheBindItemWhileTheStripIsOpenClosesItAndTheButtonOpensItAgain() throws Exception {
        initAndSignIn();
        openStrip();
        assertTrue(item("bjmgf_sdk_dock_about_image").isShown());
        // Hiding the bind item while the strip is open closes the strip; a later tap on the button
        // still reopens it with the other items.
        dock().getDrawer().showBindEmail(false);

        assertEquals(View.GONE, dock().getDrawer().getVisibility());
        openStrip();
        assertTrue(item("bjmgf_sdk_dock_about_image").isShown());
    }

    /** The dock's invite item; waits until the page shows the player's code. */
    private TextView openInvite() throws InterruptedException {
        tapDockItem("bjmgf_sdk_dock_invite_image");
        GameSide.awaitView("bjmgf_sdk_invite_dialog_minecode_str");
        TextView code = (TextView) BJMGFSdkTest.view("bjmgf_sdk_invite_dialog_minecode_str");
        // Polls at most 500 times at 10 ms, about 5 s, idling the game side each time. It returns
        // even if the text is still empty, leaving the failure to the caller's assertion.
        for (int i = 0; i < 500 && code.getText().length() == 0; i++) {
            Thread.sleep(10);
            GameSide.idle();
        }
        return code;
    }

    @Test
    public void inviteShowsThePlayersCodeFromTheServerEntersAFriendsCodeAndShares() throws Exception {
        initAndSignIn();
        // Enters the game as role r1 on server s1, the role whose invite data is compared below.
        GameSide.send("{\"serverId\":\"s1\",\"serverName\":\"Server 1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\"}", "doEnterGame");
        String game = BJMGFSdk.getDefault().getGameCode();
        // Another player, uid 900 with role r7, gets its own code from the server; this player
        // enters that code below.
        String friendsCode = GameSide.server("/gf/invitesdk/invite.do", "uid", "900", "gameCode", game,
                "roleId", "r7").getString("myInviteCode");
        TextView code = openInvite();

        // The server's answer for this player's uid, game code and role r1 supplies the expected
        // code and share text.
        JSONObject mine = GameSide.server("/gf/invitesdk/invite.do", "uid", player.getString("uid"),
                "gameCode", game, "roleId", "r1");
        assertEquals(mine.getString("myInviteCode"), code.getText().toString());
        ((EditText) BJMGFSdkTest.view("bjmgf_sdk_invite_dialog_input")).setText(friendsCode);
        GameSide.click("bjmgf_sdk_invite_dialog_commit_btn");
        // Waits, about 5 s at most, until the commit button is gone; the input's hint then
        // confirms the entry.
        for (int i = 0; i < 500 && GameSide.find("bjmgf_sdk_invite_dialog_commit_btn") != null; i++) {
            Thread.sleep(10);
            GameSide.idle();
        }
        assertEquals("Invite code entered", ((EditText) BJMGFSdkTest.view("bjmgf_sdk_invite_dialog_input")).getHint().toString());
        // The server now holds the friend's code as this player's inviteCode.
        assertEquals(friendsCode, GameSide.server("/gf/invitesdk/invite.do", "uid", player.getString("uid"),
                "gameCode", game, "roleId", "r1").getString("inviteCode"));

        // This share button leaves shareDesc on the clipboard.
        GameSide.click("bjmgf_sdk_invite_dialog_facebook_btn");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(mine.getString("shareDesc"), clip.getText().toString());
        // With a package of this name installed and the invite page reopened, the other share
        // button starts an intent aimed at that package.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(activity.getPackageManager()).installPackage(line);
        openInvite();
        GameSide.click("bjmgf_sdk_invite_dialog_line_btn");
        Intent share = nextStarted();
        assertEquals("jp.naver.line.android", share.getPackage());
        // The shared text is shareDesc followed by "More: " and the server's /invite/rules
        // address.
        assertEquals(mine.getString("shareDesc") + "More: " + GameServer.URL + "/invite/rules",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The dock's prize item as the player in game as role r1; waits for the award rows. */
    private LinearLayout openPrizes() throws Exception {
        GameSide.send("{\"serverId\":\"s1\",\"serverName\":\"Server 1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\"}", "doEnterGame");
        tapDockItem("bjmgf_sdk_dock_prize_image");
        GameSide.awaitView("bjmgf_sdk_award_list");
        LinearLayout rows = (LinearLayout) BJMGFSdkTest.view("bjmgf_sdk_award_list");
        for (int i = 0; i < 500 && rows.getChildCount() == 0; i++) {
            Thread.sleep(10);
            GameSide.idle();
        }
        return rows;
    }

    @Test
    public void aPlayerWhoseCodeTwoFriendsEnteredTakesTheTwoFriendAward() throws Exception {
        initAndSignIn();
        String game = BJMGFSdk.getDefault().getGameCode();
        String mine = GameSide.server("/gf/invitesdk/invite.do", "uid", player.getString("uid"),
                "gameCode", game, "roleId", "r1").getString("myInviteCode");
        // Two friends enter this player's code for role r1; the prize rows then lack tag "3" and
        // offer tag "2".
        for (String friend : new String[]{"901", "902"}) {
            GameSide.server("/gf/invitesdk/invite.do", "uid", friend, "gameCode", game, "roleId", "r1",
                    "inviteCode", mine);
        }
        LinearLayout rows = openPrizes();

        assertNull("five friends not reached", rows.findViewWithTag("3"));
        rows.findViewWithTag("2").performClick();
        TextView message = (TextView) BJMGFSdkTest.view("bjmgf_sdk_award_message");
        for (int i = 0; i < 500 && message.getText().length() == 0; i++) {
            Thread.sleep(10);
            GameSide.idle();
        }
        assertEquals("A gold chest", message.getText().toString());
        // After the award is taken, its row's take view is hidden, and the server's second task
        // (index 1) reports state 2.
        assertFalse(rows.findViewWithTag("2").isShown());
        assertEquals(2, GameSide.server("/gf/invitesdk/award.do", "uid", player.getString("uid"),
                "gameCode", game, "roleId", "r1").getJSONArray("taskList").getJSONObject(1).getIntValue("state"));
    }

    @Test
    public void aPlayerWithNoInvitesHasNoAwardToTake() throws Exception {
        initAndSignIn();
        LinearLayout rows = openPrizes();

        assertTrue("the awards are listed", rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row holds a single child, meaning no row carries a take button.
            assertEquals("no take button", 1, ((ViewGroup) rows.getChildAt(i)).getChildCount());
        }
        assertEquals("No prizes are available right now.",
                ((TextView) BJMGFSdkTest.view("bjmgf_sdk_award_message")).getText().toString());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        initAndSignIn();
        tapDockItem("bjmgf_sdk_dock_about_image");
        Intent started = nextStarted();
        assertEquals(AboutPage.class.getCanonicalName(), started.getStringExtra("Page_Class_Name_Key"));

        BJMGFActivity page = Robolectric.buildActivity(BJMGFActivity.class, started).setup().get();
        TextView version = page.findViewById(page.getResources().getIdentifier("bjmgf_sdk_version_TvId", "id",
                page.getPackageName()));
        // The label is "V " followed by AppInfoData.getVersion().
        assertEquals("V " + AppInfoData.getVersion(), version.getText().toString());
    }

    @Test
    public void theWishItemOpensCustomerServiceAndTheGuideItemTheGuidePage() throws Exception {
        initAndSignIn();
        tapDockItem("bjmgf_sdk_dock_wish_image");
        Intent cs = nextStarted();
        assertEquals(FTIntelligentServiceActivity.class.getName(), cs.getComponent().getClassName());
        Uri url = Uri.parse(cs.getStringExtra("url_input"));
        // The URL is compared only up to its first '?', then passport and userId are read as query
        // parameters; a URL without '?' would make substring(0, -1) throw.
        assertEquals(GameServer.URL + "/cs/index.html", url.toString().substring(0, url.toString().indexOf('?')));
        assertEquals("docker01", url.getQueryParameter("passport"));
        assertEquals(player.getString("uid"), url.getQueryParameter("userId"));

        tapDockItem("bjmgf_sdk_dock_raiders_image");
        Intent guide = nextStarted();
        assertEquals(FTWebviewActivity.class.getName(), guide.getComponent().getClassName());
        FTWebviewActivity page = Robolectric.buildActivity(FTWebviewActivity.class, guide).setup().get();
        GameSide.idle();
        // The web view is taken as the first child of layout_webview.
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.layout_webview)).getChildAt(0);
        assertEquals(GameServer.URL + "/guide", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void theGuidePageUploadsAPickedFileAndAnswersEveryPick() throws Exception {
        initAndSignIn();
        tapDockItem("bjmgf_sdk_dock_raiders_image");
        FTWebviewActivity page = Robolectric.buildActivity(FTWebviewActivity.class, nextStarted()).setup().get();
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.layout_webview)).getChildAt(0);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File shot = new File(page.getFilesDir(), "shot.png");
        assertTrue(shot.createNewFile());
        List<Uri[]> uploaded = new ArrayList<>();
        // A file, a cloud document with no local file, and a picker that hands back nothing.
        for (Intent picked : new Intent[]{new Intent().setData(Uri.fromFile(shot)),
                new Intent().setData(Uri.parse("content://com.example.cloud/document/1")), new Intent()}) {
            // Each pass opens the chooser with a fresh callback that appends to uploaded, then
            // answers the picker activity the page started with RESULT_OK and the picked intent;
            // three picks yield three entries.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, uploaded::add, new FileInput("image/*"));
            shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, picked);
        }
        assertEquals(3, uploaded.size());
        // Only the local file comes through as a URI; the content URI with no local file and the
        // empty result both arrive as null.
        assertArrayEquals(new Uri[]{Uri.fromFile(shot)}, uploaded.get(0));
        assertNull(uploaded.get(1));
        assertNull(uploaded.get(2));
    }

    @Test
    @Config(qualifiers = "land")
    public void theGuidePageOpenedInLandscapeStaysInLandscape() throws Exception {
        initAndSignIn();
        tapDockItem("bjmgf_sdk_dock_raiders_image");
        Intent guide = nextStarted();

        // Under the land qualifier the guide intent carries ORI_LANDSCAPE in its orientation extra
        // (-1 if missing), and the built page requests landscape.
        assertEquals(FTWebviewActivity.ORI_LANDSCAPE, guide.getIntExtra("orientation", -1));
        FTWebviewActivity page = Robolectric.buildActivity(FTWebviewActivity.class, guide).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }
}
