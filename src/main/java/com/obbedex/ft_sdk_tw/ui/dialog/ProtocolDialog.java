/*
 * A title-less dialog holding a web view, with a close button that dismisses it. setService picks
 * the address and the title text, and show loads that address each time the dialog appears.
 */
package com.obbedex.ft_sdk_tw.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratetor.language.loader.LanguageLoader;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

/**
 * Shows the terms of service (setService with their address) or, for "agree", the privacy policy,
 * in a web view with a close button.
 */
public class ProtocolDialog extends Dialog {
    private final Context context;
    /**
     * show loads whatever this holds, so setService has to run before show for a page to appear.
     */
    private String url = "";

    public ProtocolDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_protocol_dialog"));
        findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_protocol_close")).setOnClickListener(v -> dismiss());
    }

    public void setService(String service) {
        // Only the exact string "agree" selects the privacy policy; any other value is used as the
        // address itself.
        boolean privacy = "agree".equals(service);
        url = privacy ? LanguageLoader.getInstance().getString("bjmgf_sdk_privacy_url") : service;
        ((TextView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_protocol_title"))).setText(
                LanguageLoader.getInstance().getString(privacy ? "bjmgf_sdk_service_b_str" : "bjmgf_sdk_service_a_str"));
    }

    @Override
    public void show() {
        // The page is loaded after the dialog is up, so every show reloads it from url.
        super.show();
        ((WebView) findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_protocol_webview"))).loadUrl(url);
    }
}
