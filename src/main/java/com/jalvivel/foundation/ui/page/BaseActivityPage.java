/*
 * Binds a page to the BJMGFActivity that hosts it. quit() finishes that activity, whose onDestroy
 * then reopens the dock (event 14) unless setNeedOpenDock(false) was called.
 */
package com.jalvivel.foundation.ui.page;

import android.content.Context;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;

/**
 * A page shown in a {@link BJMGFActivity}.
 */
public abstract class BaseActivityPage extends BasePage {
    protected BJMGFActivity activity;

    public BaseActivityPage(int layoutId, Context context, PageManager manager, BJMGFActivity activity) {
        super(layoutId, context, manager);
        this.activity = activity;
    }

    @Override
    public void quit() {
        activity.finish();
    }
}
