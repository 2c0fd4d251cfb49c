package com.jalvivel.foundation.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.jalvivel.foundation.ui.page.BasePage;
import com.jalvivel.foundation.ui.page.PageManager;

/**
 * A dialog that hosts a page stack. Subclasses put the first page on {@link #manager} in
 * {@link #createPage()}, chosen by the page type. It does not close on the back key unless a page
 * makes it cancelable; closing it takes every page off the stack.
 */
public class BJMGFDialog extends Dialog {
    protected PageManager manager;
    private final int pageType;

    public BJMGFDialog(Context context, Activity activity, int pageType) {
        super(context);
        this.pageType = pageType;
        if (activity != null) {
            setOwnerActivity(activity);
        }
        // Starts not cancelable, so super.onBackPressed() below leaves the dialog open until a
        // page sets it cancelable.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout container = new FrameLayout(getContext());
        setContentView(container);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Passing dismiss lets a page close the host, and dismiss then empties the stack through
        // clean().
        manager = new PageManager(container, this::dismiss);
        createPage();
    }

    /** Puts the dialog's first page on the stack. */
    protected void createPage() {
    }

    public int getPageType() {
        return pageType;
    }

    /** The back key takes the top page back when it allows it; otherwise a cancelable dialog closes. */
    @Override
    public void onBackPressed() {
        // manager is null until onCreate has run.
        BasePage top = manager == null ? null : manager.getTopPage();
        if (top != null && top.canBack()) {
            top.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void dismiss() {
        // dismiss can come before onCreate, while manager is still null.
        if (manager != null) {
            manager.clean();
        }
        super.dismiss();
    }
}
