package shelltest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.zaltador.publish.PublishActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import sdk.roundtable.RoundTable;

/**
 * The game's side in the tests: starts the game as the launcher does (PublishActivity, which starts
 * RoundTable and its components), calls the shell and the router from its own thread as the native
 * game does, and reads the game's messages from the log.
 */
public final class GameSide {
    private GameSide() {
    }

    public static ActivityController<PublishActivity> start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.zaltador.publish", PublishActivity.class.getName());
        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class, launcher).setup();
        idle();
        return controller;
    }

    /** Starts the game; the log then holds only what comes after the start. */
    public static PublishActivity launch() {
        PublishActivity activity = start().get();
        ShadowLog.clear();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game message, sent from the game's thread. */
    public static void send(String json, String event) throws Exception {
        fromGameThread(() -> {
            RoundTable.sendEventMaster(json, event);
            return null;
        });
    }

    /** Calls the shell or the router from a game thread while the UI thread runs; returns its result once the UI thread has run what it posted. */
    public static <T> T fromGameThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task, "GameThread");
        thread.start();
        long end = System.currentTimeMillis() + 5000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        T result = task.get(1, TimeUnit.SECONDS);
        idle();
        return result;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The data ({code, obj, msg}) of the first callUnity message named event, waiting up to 10 s for it. */
    public static JSONObject awaitCallUnity(String event) throws InterruptedException {
        String prefix = "callUnity {\"event\":\"" + event + "\"";
        for (int i = 0; i < 1000; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameProxy")) {
                if (item.msg.startsWith(prefix)) {
                    return JSON.parseObject(item.msg.substring("callUnity ".length())).getJSONObject("data");
                }
            }
            Thread.sleep(10);
            idle();
        }
        fail("the game got no " + event);
        return null;
    }
}
