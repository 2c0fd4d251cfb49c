package com.jalvivel.foundation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.ui.page.BasePage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.obbedex.component.googlelogin.app.GoogleHelpSDK;
import com.obbedex.fb.FBHelper;
import com.obbedex.ft_logger.LogProxy;

import de.greenrobot.event.EventBus;

/**
 * The full-screen host of the SDK's activity pages. It builds the page whose class name is in the
 * extra {@link #PAGE_CLASS_NAME_KEY} (constructor (Context, PageManager, BJMGFActivity)) as the
 * first page of its stack. When it closes it asks the SDK to open the dock again (event 14),
 * unless told not to.
 */
public class BJMGFActivity extends Activity {
    public static final String PAGE_CLASS_NAME_KEY = "Page_Class_Name_Key";
    private static final String TAG = "BJMGFActivity";
    /** Set before starting this activity to let it follow a landscape game; read once. */
    public static boolean canLandscape;

    private PageManager manager;
    private boolean needOpenDock = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The activity goes landscape only when the flag is set and the game is landscape (0);
        // otherwise it is portrait.
        setRequestedOrientation(canLandscape && AppInfoData.getScreenOrientation() == 0
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The flag is reset at once, so a later start that does not set it opens in portrait.
        canLandscape = false;
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // finish is handed to the manager, so its pages can close this activity.
        manager = new PageManager(container, this::finish);
        String pageClassName = getIntent().getStringExtra(PAGE_CLASS_NAME_KEY);
        try {
            // This needs the exact public constructor (Context, PageManager, BJMGFActivity). A
            // null extra, an unknown class or a missing constructor all land in the catch and
            // close the activity.
            BasePage page = (BasePage) Class.forName(pageClassName)
                    .getConstructor(Context.class, PageManager.class, BJMGFActivity.class)
                    .newInstance(this, manager, this);
            manager.addPage(page);
        } catch (Exception e) {
            LogProxy.e(TAG, "cannot open page " + pageClassName + ": " + e);
            finish();
        }
    }

    /** Whether closing this activity opens the dock again; switching account turns it off. */
    public void setNeedOpenDock(boolean needOpenDock) {
        this.needOpenDock = needOpenDock;
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.resumeTopPage();
    }

    @Override
    protected void onPause() {
        manager.pauseTopPage();
        super.onPause();
    }

    /** The Facebook and Google sign-in screens answer here (the account center's bind page). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both helpers get every result, whichever sign-in screen it came from.
        FBHelper.getDefaultInstance().onActivityResult(requestCode, resultCode, data);
        GoogleHelpSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        BasePage top = manager.getTopPage();
        // When the top page hides its back view, the back key does nothing. The key closes the
        // activity only once no page is left.
        if (top != null && top.canBack()) {
            top.goBack();
        } else if (top == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        manager.clean();
        // Switching account turns this off, so the dock does not reopen after the activity closes.
        if (needOpenDock) {
            EventBus.getDefault().post(new BJMGFSdkEvent(14));
        }
        super.onDestroy();
    }
}
