package com.obbedex.bindemailsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.greenrobot.event.EventBus;

/**
 * Timed tasks on the main thread, told apart by a tag: after the delay and then every period a
 * PollingExecuteEvent goes on the event bus, and once the maximum time is up a
 * PollingTimeoutEvent ends the task. Subscribers get them in onEventMainThread.
 */
public class PollingTaskUtil {
    private static final PollingTaskUtil DEFAULT = new PollingTaskUtil();
    /**
     * One handler on the main looper, so events are posted on the main thread, and
     * suspendGlobalPolling reaches every task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PollingTaskUtil getDefault() {
        return DEFAULT;
    }

    public void startPollingTask(final int periodMs, int delayMs, int maxTimeMs, final String tag) {
        // The end time counts from now and includes the delay. With delay 1000, period 5000 and
        // max 60000, the executes come at 1 s, 6 s … 56 s (12 of them), and the timeout comes at
        // 61 s.
        final long end = SystemClock.uptimeMillis() + delayMs + maxTimeMs;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout comes at the first tick at or after end, so it can be up to one
                // period late.
                if (SystemClock.uptimeMillis() >= end) {
                    EventBus.getDefault().post(new PollingTimeoutEvent(tag));
                    return;
                }
                EventBus.getDefault().post(new PollingExecuteEvent(tag));
                // The same runnable is posted again, so each tag keeps its own chain until its
                // end.
                handler.postDelayed(this, periodMs);
            }
        }, delayMs);
    }

    /** Stops every task; none of them sends a timeout. */
    public void suspendGlobalPolling() {
        // A null token removes every pending runnable of this handler, whatever its tag.
        handler.removeCallbacksAndMessages(null);
    }

    public static class PollingExecuteEvent {
        private final String taskTag;

        PollingExecuteEvent(String taskTag) {
            this.taskTag = taskTag;
        }

        public String getTaskTag() {
            return taskTag;
        }
    }

    public static class PollingTimeoutEvent {
        private final String taskTag;

        PollingTimeoutEvent(String taskTag) {
            this.taskTag = taskTag;
        }

        public String getTaskTag() {
            return taskTag;
        }
    }
}
