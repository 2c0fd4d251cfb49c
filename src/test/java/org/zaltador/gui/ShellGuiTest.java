/*
 * Robolectric tests, built on ShellTestCase, that drive the game-facing helpers BJMWebHelpler,
 * BJMSystemDialogHelpler, BJMSystemWaitingHelpler and BJMSystemFillBlankHelper through their
 * static Invoke calls. They then inspect the views left in activity.mFrameLayout or the dialogs
 * Robolectric recorded. Most tests call idle() before asserting, while queries the game makes,
 * such as whether the WebView can go back, and calls that must work from the game's side go
 * through GameSide.fromGameThread. The tests hold no references to what the helpers build, so
 * find() locates views by type, and GameNatives.await reads what a button click sent to the native
 * side.
 */
package org.zaltador.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import shelltest.FileInput;
import shelltest.GameNatives;
import shelltest.GameSide;
import shelltest.ShellTestCase;

public class ShellGuiTest extends ShellTestCase {

    /**
     * Depth-first, pre-order search that checks the root itself first, so the first matching view
     * in child order wins; it returns null when no view of the type is anywhere under root.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webViewShowsThePageOverTheGameAndGoesBackAndForth() throws Exception {
        BJMWebHelpler.InvokeCreateWebViewMessage(false);
        BJMWebHelpler.InvokeSetSizeMessage(600, 400);
        idle();
        // Searching only after the size is set and idle() has run means the WebView is expected to
        // be in the frame by then.
        WebView web = find(activity.mFrameLayout, WebView.class);
        BJMWebHelpler.InvokeSetPositionMessage(40, 30);
        BJMWebHelpler.InvokeJumpToUrlMessage("https://game.example/notice");
        idle();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
        assertEquals(600, params.width);
        assertEquals(400, params.height);
        assertEquals(40, params.leftMargin);
        assertEquals(30, params.topMargin);
        assertEquals("https://game.example/notice", shadowOf(web).getLastLoadedUrl());
        // The loading label is looked for under the frame's last, topmost child, so it must sit
        // above the WebView.
        TextView loading = find(activity.mFrameLayout.getChildAt(activity.mFrameLayout.getChildCount() - 1), TextView.class);
        assertEquals("Loading…", loading.getText().toString());
        assertTrue(loading.isShown());
        // Reaching progress 100 is what hides the loading label; the history entry lets later back
        // and forward checks see a page.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).pushEntryToHistory("https://game.example/notice");
        idle();
        assertFalse(loading.isShown());

        BJMWebHelpler.InvokeJumpToUrlMessage("https://game.example/notice/2");
        idle();
        shadowOf(web).pushEntryToHistory("https://game.example/notice/2");
        // With two history entries pushed, the game-side query must report that going back is
        // possible.
        assertTrue(GameSide.fromGameThread(BJMWebHelpler::InvokeCanGoBackMessage));
        BJMWebHelpler.InvokeGoBackMessage();
        idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(GameSide.fromGameThread(BJMWebHelpler::InvokeCanGoForwardMessage));
        BJMWebHelpler.InvokeGoForwardMessage();
        idle();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        BJMWebHelpler.InvokeRemoveWebViewMessage();
        idle();
        assertNull(find(activity.mFrameLayout, WebView.class));
        // Removing the WebView also leaves the loading label hidden, not orphaned on screen.
        assertFalse(loading.isShown());
    }

    @Test
    public void webViewKeptUntilTheGameSizesIt() throws Exception {
        // Creation is requested from the game side with no reference kept by the test, then sizing
        // follows after garbage collection has had a chance to run.
        GameSide.fromGameThread(() -> {
            BJMWebHelpler.InvokeCreateWebViewMessage(false);
            return null;
        });
        // A fresh object reachable only through a weak reference is cleared once a collection has
        // run; up to 20 System.gc() calls are made until that happens.
        WeakReference<Object> collected = new WeakReference<>(new Object());
        for (int i = 0; i < 20 && collected.get() != null; i++) {
            System.gc();
        }
        GameSide.fromGameThread(() -> {
            BJMWebHelpler.InvokeSetSizeMessage(600, 400);
            return null;
        });
        // The size still reaching a WebView shows the created view stayed reachable through the
        // collection.
        assertEquals(600, find(activity.mFrameLayout, WebView.class).getLayoutParams().width);
    }

    @Test
    public void bulletinModeSendsLinksToABrowser() {
        BJMWebHelpler.InvokeCreateWebViewMessage(true);
        BJMWebHelpler.InvokeSetSizeMessage(600, 400);
        idle();
        WebView web = find(activity.mFrameLayout, WebView.class);
        // In bulletin mode, returning true means the WebView does not load the link itself;
        // instead a chooser titled "Open page with" is started, wrapping an intent whose data is
        // the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/event"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open page with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://game.example/event"), view.getData());
    }

    @Test
    public void webPageUploadsAPickedFile() throws Exception {
        BJMWebHelpler.InvokeCreateWebViewMessage(false);
        BJMWebHelpler.InvokeSetSizeMessage(600, 400);
        idle();
        WebView web = find(activity.mFrameLayout, WebView.class);
        List<Uri[]> uploaded = new ArrayList<>();
        ValueCallback<Uri[]> page = uploaded::add;
        // Returning true tells the page its callback will be answered; the chooser wraps an
        // ACTION_GET_CONTENT intent typed with the page's accepted MIME type.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, new FileInput("image/*")));
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File photo = new File(activity.getFilesDir(), "avatar.png");
        assertTrue(photo.createNewFile());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, uploaded.size());
        assertEquals(Uri.fromFile(photo), uploaded.get(0)[0]);
    }

    @Test
    public void alertDialogButtonsReachTheGame() throws Exception {
        BJMSystemDialogHelpler.InvokeCreateSystemDialogMessage("Leave?", "Progress is saved.", "Stay", "Leave");
        // Title and negative text set after creation replace the ones given to the create call.
        BJMSystemDialogHelpler.InvokeSetTitleMessage("Quit the game?");
        BJMSystemDialogHelpler.InvokeSetNegtiveMessage("Quit");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit the game?", shadowOf(dialog).getTitle().toString());
        assertEquals("Progress is saved.", shadowOf(dialog).getMessage().toString());
        assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Clicking the negative button reports "2" to the game's nativeButtonClick.
        assertEquals("2", GameNatives.await("nativeButtonClick"));

        // An empty negative label leaves that button GONE, so the dialog offers only "OK".
        BJMSystemDialogHelpler.InvokeCreateSystemDialogMessage("Saved", "", "OK", "");
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        BJMSystemDialogHelpler.InvokeRemoveSystemDialogMessage();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void waitingDialogShowsItsTextUntilRemoved() {
        BJMSystemWaitingHelpler.InvokeCreateSystemWaitingMessage("Connecting");
        idle();
        BJMSystemWaiting waiting = (BJMSystemWaiting) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        TextView text = find(waiting.getWindow().getDecorView(), TextView.class);
        assertEquals("Connecting", text.getText().toString());
        // Window alpha is compared with zero tolerance, so it must be exactly 0.6.
        assertEquals(0.6f, waiting.getWindow().getAttributes().alpha, 0f);

        BJMSystemWaitingHelpler.InvokeSetContentMessage("Almost there");
        idle();
        assertEquals("Almost there", text.getText().toString());
        BJMSystemWaitingHelpler.InvokeRemoveSystemWaitingMessage();
        idle();
        assertFalse(waiting.isShowing());
    }

    @Test
    public void waitingDialogIsShownOnceAndTakesTextOnlyWhileShown() throws Exception {
        set(BJMSystemWaitingHelpler.class, "sSystemWaiting", null); // this process has shown none yet
        // Text set before any dialog exists must be ignored, and a second create must not leave an
        // extra dialog that removal misses.
        GameSide.fromGameThread(() -> {
            BJMSystemWaitingHelpler.InvokeSetContentMessage("Almost there");
            BJMSystemWaitingHelpler.InvokeCreateSystemWaitingMessage("Connecting");
            BJMSystemWaitingHelpler.InvokeCreateSystemWaitingMessage("Loading");
            return null;
        });
        GameSide.fromGameThread(() -> {
            BJMSystemWaitingHelpler.InvokeRemoveSystemWaitingMessage();
            return null;
        });
        // After removal, no recorded dialog of the waiting type may still be showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof BJMSystemWaiting && shown.isShowing());
        }
    }

    @Test
    public void fillBlankBarsCoverTheTopAndBottomOnce() {
        // Types 0 and 1 request heights 60 and 80; both bars end up 60 high, so the first call
        // builds the pair of bars and the second adds nothing.
        BJMSystemFillBlankHelper.InvokeCreateFillBlankMessage(0, 60);
        BJMSystemFillBlankHelper.InvokeCreateFillBlankMessage(1, 80);
        idle();
        View bars = activity.mFrameLayout.findViewWithTag("sSystemFillBlank");
        // The tagged bar container must be the frame's last, topmost child.
        assertEquals(activity.mFrameLayout.getChildCount() - 1, activity.mFrameLayout.indexOfChild(bars));
        assertEquals(2, ((ViewGroup) bars).getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView bar = (ImageView) ((ViewGroup) bars).getChildAt(i);
            assertEquals(60, bar.getLayoutParams().height);
            assertNotNull(bar.getDrawable());
        }
        assertEquals(1, countTagged(activity.mFrameLayout));
    }

    /**
     * Counts only direct children of the frame carrying the "sSystemFillBlank" tag; the test
     * expects exactly one.
     */
    private static int countTagged(FrameLayout frame) {
        int count = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            count += "sSystemFillBlank".equals(frame.getChildAt(i).getTag()) ? 1 : 0;
        }
        return count;
    }
}
