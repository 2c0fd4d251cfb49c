package com.obbedex.sdk.webviewsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.obbedex.common.webview.FTWebviewActivity;

/**
 * Opens a web page (the dock's guides and community) in {@link FTWebviewActivity}.
 */
public class FtWebviewSdk {

    private static final FtWebviewSdk INSTANCE = new FtWebviewSdk();

    private FtWebviewSdk() {
    }

    public static FtWebviewSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the web view on the given URL, locked to the caller's current orientation.
     * The page's own title fills the title bar, so {@code title} is not passed on.
     */
    public void startWebviewActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, FTWebviewActivity.class);
        intent.putExtra("url_input", url);
        // Anything other than portrait, square or undefined included, opens in landscape.
        int orientation = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT
                ? FTWebviewActivity.ORI_PORTRAIT : FTWebviewActivity.ORI_LANDSCAPE;
        intent.putExtra("orientation", orientation);
        // Starting an activity from a context that is not an activity needs a new task. Android
        // refuses the start without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
