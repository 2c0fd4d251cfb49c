/*
 * Robolectric tests for FTIntelligentServiceActivity: each one launches the activity through
 * start() with a page URL and an orange theme colour, then reaches its WebView as the first child
 * of the layout_webview container. They check several things: the page loads with mixed content
 * refused, both toolbars take the theme colour, and the page title fills the top bar. Back does
 * not close the page but the quit image does, a configuration change settles after a bounded
 * number of layout passes, and a file upload waits on storage permission before answering the
 * page's callback with the picked file or null.
 */
package org.zaltador.ftintelligentservicelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shelltest.FileInput;

@RunWith(RobolectricTestRunner.class)
public class FTIntelligentServiceActivityTest {
    private static final String URL = "https://cs.game.example/chat?uid=7";

    /**
     * The extras "url_input" and "theme_color" carry the page and the colour; setup() drives the
     * activity through create, start and resume, so the WebView has already been asked to load URL
     * when this returns.
     */
    private FTIntelligentServiceActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FTIntelligentServiceActivity.class)
                .putExtra("url_input", URL).putExtra("theme_color", "#FF8800");
        return Robolectric.buildActivity(FTIntelligentServiceActivity.class, intent).setup().get();
    }

    /**
     * Relies on the WebView being child 0 of layout_webview; the cast fails if anything else is
     * put first.
     */
    private static WebView web(Activity page) {
        return (WebView) ((LinearLayout) page.findViewById(R.id.layout_webview)).getChildAt(0);
    }

    @Test
    public void showsThePageUnderAThemedBarAndClosesOnlyFromIt() {
        FTIntelligentServiceActivity page = start();
        WebView web = web(page);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // "#FF8800" has no alpha part, so the parsed colour gets full alpha: 0xFF prepended gives
        // 0xFFFF8800.
        assertEquals(0xFFFF8800, ((ColorDrawable) page.findViewById(R.id.layout_toolbar_top).getBackground()).getColor());
        assertEquals(0xFFFF8800, ((ColorDrawable) page.findViewById(R.id.layout_toolbar).getBackground()).getColor());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Customer service");
        assertEquals("Customer service", ((TextView) page.findViewById(R.id.tv_title_toolbar_top)).getText().toString());

        // Runs the main looper's pending and delayed work for a second, so the back press below is
        // tested against a settled page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A back press alone must leave the page open; only the quit image on the toolbar finishes
        // it.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.layout_toolbar_quit_img).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aConfigurationChangeLaysThePageOutAndThenRests() {
        FTIntelligentServiceActivity page = start();
        // A one-element array lets the layout listener lambda count passes despite captured locals
        // being effectively final.
        int[] passes = {0};
        page.onConfigurationChanged(new Configuration(page.getResources().getConfiguration()));
        page.findViewById(R.id.layout_toolbar).getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // More than 10 global layout passes inside the idled second fails the test, so
            // handling the change must not keep requesting layout on every pass.
            if (++passes[0] > 10) {
                throw new AssertionError("the page lays itself out again and again");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void uploadsAFileOnceStorageMayBeRead() throws Exception {
        FTIntelligentServiceActivity page = start();
        WebView web = web(page);
        List<Uri[]> uploaded = new ArrayList<>();
        // Records every answer the page gets, including null, so the list index shows the order of
        // deliveries: 0 denied, 1 file, 2 non-file document.
        ValueCallback<Uri[]> form = uploaded::add;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};

        chrome.onShowFileChooser(web, form, new FileInput("text/plain"));
        assertArrayEquals(storage, shadowOf(page).getLastRequestedPermission().requestedPermissions);
        // Denial is delivered under the same request code the activity asked with; it must toast
        // and answer the waiting callback with null rather than leave it pending.
        page.onRequestPermissionsResult(1008, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow storage access to upload a file", ShadowToast.getTextOfLatestToast());
        assertNull(uploaded.get(0));

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chrome.onShowFileChooser(web, form, new FileInput("text/plain"));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        File log = new File(page.getFilesDir(), "error.log");
        // The picked URI points at a real file, which is what separates this case from the content
        // URI below that answers null.
        assertTrue(log.createNewFile());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)));
        assertEquals(Uri.fromFile(log), uploaded.get(1)[0]);

        // A picked document that is no file on the device: the page is answered with none.
        chrome.onShowFileChooser(web, form, new FileInput("text/plain"));
        chooser = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/12")));
        // Three deliveries in total shows the third chooser was answered exactly once, with null.
        assertEquals(3, uploaded.size());
        assertNull(uploaded.get(2));
    }
}
