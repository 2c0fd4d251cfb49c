package shelltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.tools.ProjectInfo;
import com.jalvivel.foundation.ui.page.BasePage;
import com.jalvivel.foundation.utils.Utility;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import com.obbedex.ft_sdk_tw.utils.AccountUtil;
import com.obbedex.http.utils.OkHttpUtils;
import com.obbedex.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.zaltador.publish.PublishActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import sdk.roundtable.RoundTable;

/**
 * The game's side in the tests: starts the game as the launcher does (PublishActivity, which starts
 * RoundTable and its components), calls the shell and the router from its own thread as the native
 * game does, and reads the game's messages from the log.
 */
public final class GameSide {
    private GameSide() {
    }

    /** A new start of the app, with the game's server running. */
    public static ActivityController<PublishActivity> start() throws Exception {
        // The last start's leftovers are cleared before the server is reset, so its requests still
        // under way are answered before the reset.
        endEarlierProcess();
        GameServer.start();
        GameServer.reset();
        // The double-click guard keeps its last click in a static, which a new process would not have.
        Field lastClick = Utility.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // The intent is built as the launcher builds it, so the shell sees a launcher start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.zaltador.publish", PublishActivity.class.getName());
        // setup() runs create, start and resume; the idle then runs what they posted.
        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class, launcher).setup();
        idle();
        return controller;
    }

    /**
     * What the end of an earlier start's process would have ended. A test that ends while the SDK
     * still starts leaves the SDK holding its init dialog, which the next start would take as still
     * shown, and its pages on the event bus, where they would answer this start's events. Its
     * requests still under way are answered before this start begins.
     */
    @SuppressWarnings("unchecked")
    private static void endEarlierProcess() throws Exception {
        Field dialog = BJMGFSdk.class.getDeclaredField("bjmgfDialog");
        dialog.setAccessible(true);
        // Without this, the SDK would take the last start's init dialog as still shown.
        dialog.set(BJMGFSdk.getDefault(), null);
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // Iterates a copy of the keys, because unregister changes the map. Only BasePage
        // subscribers are removed; the rest stay registered.
        for (Object subscriber : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof BasePage) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        // Waits up to 5 s for OkHttp's running calls, idling so that their callbacks posted to the
        // main looper run. After 5 s it goes on anyway.
        long end = System.currentTimeMillis() + 5000;
        do {
            idle();
            Thread.sleep(5);
        } while (OkHttpUtils.getInstance().getClient().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end);
        // Runs what the last finished call posted.
        idle();
    }

    /** Starts the game; the log then holds only what comes after the start. */
    public static PublishActivity launch() throws Exception {
        PublishActivity activity = start().get();
        ShadowLog.clear();
        return activity;
    }

    /** Gives one of the router settings' project values as another build's settings would; returns the value it had. */
    @SuppressWarnings("unchecked")
    public static String setProjectValue(String key, String value) throws Exception {
        Field values = ProjectInfo.class.getDeclaredField("values");
        values.setAccessible(true);
        // Changes the shared settings map in place and returns the old value, or null if the key
        // was absent. The caller must put it back for later tests.
        return ((Map<String, String>) values.get(ProxyPool.getInstance().getProjectInfo())).put(key, value);
    }

    /** The player refuses the storage prompt that the account SDK's start waits on (request 3158). */
    public static void refuseStorage(PublishActivity activity) {
        // 3158 has to be the request code the SDK asked with, or the refusal does not reach it.
        // Both permissions are denied.
        activity.onRequestPermissionsResult(3158, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** Ends the account SDK's session and closes it, as the end of the game's process does. */
    public static void end(Activity activity) {
        BJMGFSdk.getDefault().logout(activity);
        BJMGFSdk.getDefault().getDockManager().removeDock();
        BJMGFSdk.getDefault().closeSdk();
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
        // Only the test thread runs the main looper here. It must keep idling while the game
        // thread waits on UI work, or the two would block each other.
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task, "GameThread");
        thread.start();
        long end = System.currentTimeMillis() + 5000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        // If the call has not finished after the 5 s loop and 1 s more, this throws
        // TimeoutException; an exception from the call comes back as ExecutionException.
        T result = task.get(1, TimeUnit.SECONDS);
        idle();
        return result;
    }

    /** The player refuses storage and the account SDK's start reaches the game (doInit). */
    public static void startSdk(PublishActivity activity) throws Exception {
        refuseStorage(activity);
        awaitCallUnity("doInit");
    }

    /** The game's login message; the login dialog opens after its one-second start. */
    public static void login() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send("{}", "doLogin");
        // Waits 1.1 s, past the one-second delay before the dialog opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * A player who registered on an earlier start, whose account the device kept: the SDK starts and the
     * game's login message signs it in (auto login). Returns the server's passport.
     */
    public static JSONObject signIn(PublishActivity activity, String passport, String password) throws Exception {
        // The player is registered on the server, then the account is saved on the device as if
        // kept from an earlier start.
        JSONObject player = server("/gf/pp/sdk/register.do", "passport", passport, "pwd", password);
        AccountUtil.saveAccount(activity, player.getString("uid"), player.toJSONString());
        startSdk(activity);
        login();
        assertEquals("100", awaitCallUnity("doLogin").getString("code"));
        return player;
    }

    /** A request to the server as another device would make it; returns obj. */
    public static JSONObject server(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments come as key, value pairs, and only values are URL-encoded. For example,
        // ("a","1","b","x y") gives "a=1&b=x+y"; an odd count throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(GameServer.URL + path).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The server marks success with code 0, unlike the "100" in callUnity answers.
            assertEquals(reply.toString(), 0, reply.getIntValue("code"));
            return reply.getJSONObject("obj");
        }
    }

    /** The named view on the top open dialog that shows it, or null. */
    public static View find(String name) {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Looks from the last shown dialog down, skipping dismissed dialogs and views that are not
        // shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public static void awaitView(String name) throws InterruptedException {
        // Up to 1000 × 10 ms, about 10 s.
        for (int i = 0; i < 1000 && find(name) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("no view " + name, find(name));
    }

    public static void click(String name) {
        View v = find(name);
        assertNotNull("no view " + name, v);
        v.performClick();
        idle();
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches on a substring, in any message under the tag.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The data ({code, obj, msg}) of the first callUnity message named event, waiting up to 10 s for it. */
    public static JSONObject awaitCallUnity(String event) throws InterruptedException {
        // Only matches when the event is the first key, so the message's key order matters.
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
        // Never reached, because fail throws.
        return null;
    }
}
