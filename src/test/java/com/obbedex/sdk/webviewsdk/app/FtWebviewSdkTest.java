package com.obbedex.sdk.webviewsdk.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obbedex.common.webview.FTWebviewActivity;
import com.obbedex.common.webview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FtWebviewSdkTest {

    @Test
    @Config(qualifiers = "land")
    public void guidePageOpensInTheWebViewActivity() {
        Activity game = Robolectric.setupActivity(Activity.class);
        String url = "http://127.0.0.1:18080/guide/en.html";

        FtWebviewSdk.getInstance().startWebviewActivity(game, url, "Guides");

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FTWebviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FTWebviewActivity.ORI_LANDSCAPE, started.getIntExtra("orientation", -1));

        FTWebviewActivity page = Robolectric.buildActivity(FTWebviewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) ((LinearLayout) page.findViewById(R.id.layout_webview)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }
}
