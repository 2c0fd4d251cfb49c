package com.dratetor.router.tools;

import android.app.Activity;

import com.dratetor.router.internal.Debugger;
import com.dratetor.router.pool.ProxyPool;

/**
 * Actions on the whole game.
 */
public class ProjectTool {
    /** Ends the game: finishes its activity, whose onDestroy ends the process. */
    public void exitGame() {
        Activity activity = ProxyPool.getInstance().getActivity();
        Debugger.i("exit game");
        if (activity != null) {
            // With no activity, only the log line is written and the game keeps running.
            activity.finish();
        }
    }
}
