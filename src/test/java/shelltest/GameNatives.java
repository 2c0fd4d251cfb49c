/*
 * Acts as the game's native side through Robolectric shadows. Each shadowed native method appends
 * "name args" to one static list and, where the game returns a value, returns one. Every access to
 * the list is static synchronized on GameNatives.class, so that monitor guards the list. When
 * record adds an entry, notifyAll wakes any thread waiting in await, which then rescans the list.
 * clear empties the list between tests.
 */
package shelltest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.gui.BJMQRCodeHelpler;
import org.zaltador.gui.BJMSystemDialogHelpler;
import org.zaltador.gui.BJMSystemEditBoxHelper;
import org.zaltador.gui.BJMSystemImageSelectorHelpler;
import org.zaltador.publish.PublishActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's C++ side: each shadow stands for one of the shell's native methods, records the
 * call as "name args" and, where the game answers, answers as the game would.
 */
public class GameNatives {
    /**
     * Every access goes through the static synchronized methods below, so the list and the
     * wait/notify share a single lock.
     */
    private static final List<String> calls = new ArrayList<>();

    static synchronized void record(String call) {
        calls.add(call);
        // Wakes any await that is waiting for a call not yet seen.
        GameNatives.class.notifyAll();
    }

    public static synchronized void clear() {
        calls.clear();
    }

    public static synchronized List<String> calls() {
        // Returns a copy, so callers can iterate without holding the lock while record keeps
        // adding.
        return new ArrayList<>(calls);
    }

    /** Waits up to 5 s for the game to get a call of that native; returns its arguments. */
    public static synchronized String await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            for (String call : calls) {
                // A call matches its exact name, or its name followed by a space, so
                // "nativeButton" does not match "nativeButtonClick 2". The earliest match wins:
                // "nativeButtonClick 2" returns "2", and "nativeBtnBack" returns "".
                if (call.equals(name) || call.startsWith(name + " ")) {
                    return call.substring(name.length()).trim();
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new AssertionError("the game never got " + name + "; it got " + calls);
            }
            // wait releases the monitor so that record can run on other threads. After any wakeup
            // the loop rescans the list and recomputes how long is left.
            GameNatives.class.wait(left);
        }
    }

    @Implements(BJMFoundationHelpler.class)
    public static class Foundation {
        @Implementation
        protected static void nativeAfterSearchInstalledApps(String value) {
            record("nativeAfterSearchInstalledApps " + value);
        }

        @Implementation
        protected static void nativeGpsLocation(String value) {
            record("nativeGpsLocation " + value);
        }
    }

    @Implements(PublishActivity.class)
    public static class Publish extends ShadowActivity {
        @Implementation
        protected static void nativeBtnBack() {
            record("nativeBtnBack");
        }
    }

    @Implements(BJMSystemDialogHelpler.class)
    public static class Dialog {
        @Implementation
        protected static void nativeButtonClick(int buttonID) {
            record("nativeButtonClick " + buttonID);
        }
    }

    @Implements(BJMSystemEditBoxHelper.class)
    public static class EditBox {
        @Implementation
        protected static void nativeSetEditBoxResult(byte[] text, int lines) {
            // The bytes are decoded as UTF-8 and the line count is appended, for example
            // "nativeSetEditBoxResult hi 1".
            record("nativeSetEditBoxResult " + new String(text, StandardCharsets.UTF_8) + " " + lines);
        }

        @Implementation
        protected static void nativeNotifyEditBoxChanged(byte[] text, int lines) {
            record("nativeNotifyEditBoxChanged " + new String(text, StandardCharsets.UTF_8) + " " + lines);
        }
    }

    @Implements(BJMSystemImageSelectorHelpler.class)
    public static class ImageSelector {
        /** The game shows the picked image at half its size. */
        @Implementation
        protected static int[] nativeQueryImageScaleSize(int width, int height) {
            record("nativeQueryImageScaleSize " + width + "x" + height);
            // Integer division rounds down, so 801x600 becomes 400x300.
            return new int[]{width / 2, height / 2};
        }

        @Implementation
        protected static void nativeImageSelected(boolean result) {
            record("nativeImageSelected " + result);
        }
    }

    @Implements(BJMQRCodeHelpler.class)
    public static class QRCode {
        @Implementation
        protected static void nativeNotifyScanResult(String result) {
            record("nativeNotifyScanResult " + result);
        }
    }
}
