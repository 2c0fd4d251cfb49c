/*
 * Runs the listener's callbacks on a main-looper Handler and counts elapsed time in steps of
 * periodMs rather than by the clock.
 */
package com.obbedex.ft_sdk_tw.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown on the main thread: after delayMs, onExecute every periodMs until maxTimeoutMs have
 * passed, then onTimeout once. suspendPolling stops it.
 */
public class PollingTimeoutTask {
    private final int periodMs;
    private final int delayMs;
    private final int maxTimeoutMs;
    private final PollingListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reset by startPolling and increased by periodMs after each onExecute.
     */
    private int elapsedMs;

    public interface PollingListener {
        void onTimeout();

        void onExecute();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: periodMs 1000, delayMs 0 and maxTimeoutMs 3000 give onExecute at 0, 1000
            // and 2000 ms, then onTimeout at 3000 ms, with no further repost.
            if (elapsedMs >= maxTimeoutMs) {
                listener.onTimeout();
                return;
            }
            listener.onExecute();
            elapsedMs += periodMs;
            handler.postDelayed(this, periodMs);
        }
    };

    public PollingTimeoutTask(int periodMs, int delayMs, int maxTimeoutMs, PollingListener listener) {
        this.periodMs = periodMs;
        this.delayMs = delayMs;
        this.maxTimeoutMs = maxTimeoutMs;
        this.listener = listener;
    }

    public void startPolling() {
        // A pending tick is removed first, so a second start restarts the count instead of running
        // two chains at once.
        suspendPolling();
        elapsedMs = 0;
        handler.postDelayed(tick, delayMs);
    }

    public void suspendPolling() {
        handler.removeCallbacks(tick);
    }
}
