package com.dratetor.router.tools;

import android.content.res.Configuration;

import com.dratetor.router.pool.ProxyPool;

/**
 * The game screen.
 */
public class ScreenTool {
    /** True when the game shows in landscape. */
    public boolean screenOrientation() {
        // Any other orientation, including undefined, counts as not landscape.
        return ProxyPool.getInstance().getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
