/*
 * The button and the strip are separate windows added to the activity's WindowManager, and remove
 * takes both away. The tick loop runs on the main looper. drawerShown and ticking are the state it
 * shares with toggleDrawer, hide and the drawer's onClosed callback.
 */
package com.obbedex.ft_sdk_tw.ui.dock;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbedex.ft_tipsdialog.ReflectResourceId;

/**
 * The floating dock over the game: a round button at the left edge and the BJMGFDockDrawer strip
 * beside it, each a window of the activity. A tap on the button opens the strip, a second tap
 * closes it; while the strip moves or stays open it is stepped every 20 ms (drawerDo).
 */
public class BJMGFDock implements BJMGFDockDrawer.DrawerListener {
    /**
     * Each step of the strip runs 20 ms after the last, so about fifty steps a second.
     */
    private static final int TICK_MS = 20;

    private final Activity activity;
    private final WindowManager windowManager;
    private final ImageView button;
    private final WindowManager.LayoutParams buttonParams = new WindowManager.LayoutParams();
    private final BJMGFDockDrawer drawer;
    /**
     * Posting to the main looper keeps drawerDo on the UI thread that owns both windows.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int dockSize;
    private boolean drawerShown;
    private boolean ticking;

    /**
     * Re-posts itself while drawerShown is true. Once onClosed or hide clears that flag, the next
     * tick runs drawerDo one last time and then clears ticking, so a later tap can start a new
     * loop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            drawer.drawerDo();
            if (drawerShown) {
                handler.postDelayed(this, TICK_MS);
            } else {
                ticking = false;
            }
        }
    };

    public BJMGFDock(Activity activity) {
        this.activity = activity;
        windowManager = activity.getWindowManager();
        // dockSize is both the button's width and height and the size passed to openDrawer, so the
        // strip lines up with the button.
        dockSize = (int) activity.getResources().getDimension(
                ReflectResourceId.getDimenId(activity, "bjmgf_sdk_dock_drawer_item_size"));
        drawer = new BJMGFDockDrawer(activity, activity, windowManager, this);
        windowManager.addView(drawer, drawer.getParams());

        button = new ImageView(activity);
        button.setImageResource(ReflectResourceId.getDrawableId(activity, "bjmgf_sdk_dock_float_btn"));
        button.setOnClickListener(v -> toggleDrawer());
        buttonParams.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input with the game, and not touch-modal lets touches outside
        // the button reach the game.
        buttonParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
        buttonParams.width = dockSize;
        buttonParams.height = dockSize;
        buttonParams.x = 0;
        // The button starts at the left edge a third of the way down, for example y 640 on a
        // screen 1920 pixels high.
        buttonParams.y = activity.getResources().getDisplayMetrics().heightPixels / 3;
        // The button starts hidden and appears only when show is called.
        button.setVisibility(View.GONE);
        windowManager.addView(button, buttonParams);
    }

    public BJMGFDockDrawer getDrawer() {
        return drawer;
    }

    /** The dock button shows. */
    public void show() {
        button.setVisibility(View.VISIBLE);
    }

    /** The dock button and its strip go away at once. */
    public void hide() {
        // hide sets the strip's state to Hide directly instead of closing it, and clears
        // drawerShown so the tick loop stops at its next run.
        drawerShown = false;
        drawer.setState(BJMGFDockDrawer.DrawerState.Hide);
        button.setVisibility(View.GONE);
    }

    public boolean isShown() {
        return button.getVisibility() == View.VISIBLE;
    }

    public void remove() {
        hide();
        // Pending ticks are dropped before the views are removed, so no step runs against a
        // removed drawer.
        handler.removeCallbacks(tick);
        windowManager.removeView(drawer);
        windowManager.removeView(button);
    }

    private void toggleDrawer() {
        // A second tap only asks the strip to close; drawerShown stays true, and ticking goes on,
        // until the drawer calls onClosed.
        if (drawerShown) {
            drawer.closeDrawer();
            return;
        }
        drawerShown = true;
        // The strip opens from the button's current position and size.
        drawer.openDrawer(buttonParams.x, buttonParams.y, dockSize, true);
        // The ticking guard stops a second loop from starting when the strip is reopened before
        // the last loop's final tick has run.
        if (!ticking) {
            ticking = true;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    @Override
    public void openActivity(boolean isHide) {
    }

    @Override
    public void onClosed() {
        // Clearing the flag here is what ends the tick loop and lets the next tap open the strip
        // again.
        drawerShown = false;
    }

    @Override
    public void onTouchOutSideClosed() {
    }
}
