/*
 * Builds a title-less bar fixed to the top of the screen with a transparent background and no
 * dimming, so the game stays visible around it. Its text is the localized welcome string filled in
 * with the current passport's name. Showing it posts SDK event 14 and schedules its own dismissal.
 */
package com.obbedex.ft_sdk_tw.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.dratetor.language.loader.LanguageLoader;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

import de.greenrobot.event.EventBus;

/**
 * The welcome bar shown at the top after a sign-in, naming the account; it tells the SDK it is up
 * (event 14, which opens the dock) and closes itself after two seconds.
 */
public class WelComeDialog extends Dialog {
    private static final long SHOW_MS = 2000;

    public WelComeDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ReflectResourceId.getLayoutId(activity, "bjmgf_sdk_welcome_dialog"));
        Window window = getWindow();
        if (window != null) {
            // The transparent background, top gravity and cleared dim flag together keep the game
            // visible and undarkened below the bar.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        // A missing passport or a passport with no name gives an empty name, so the text still
        // formats.
        String name = passPort == null || passPort.getPp() == null ? "" : passPort.getPp();
        ((TextView) findViewById(ReflectResourceId.getViewId(activity, "bjmgf_sdk_welcome_text")))
                .setText(String.format(LanguageLoader.getInstance().getString("bjmgf_sdk_welcome_str"), name));
    }

    @Override
    public void show() {
        super.show();
        // The event is posted on every show, so showing the same dialog twice posts it twice.
        EventBus.getDefault().post(new BJMGFSdkEvent(14));
        // The delayed close checks isShowing because the dialog may already have been dismissed
        // during the two seconds.
        getWindow().getDecorView().postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, SHOW_MS);
    }
}
