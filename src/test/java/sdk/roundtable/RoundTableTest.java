/*
 * Robolectric tests in which GameSide.start() launches PublishActivity, and the test then acts as
 * the game and checks what the router and shell did. Most checks read the Router, BJMEngine or
 * GameProxy log tags through GameSide.logged. Others read the ComponentPool singleton, broadcast
 * intents, started activities, a written file or callbacks. Each test begins with
 * GameSide.start(), which clears what an earlier start left in static state, so the tests do not
 * depend on each other's order.
 */
package sdk.roundtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.protocol.function.ObbProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.foundation.BJMObbInterface;
import org.zaltador.publish.BJMPublishLoader;
import org.zaltador.publish.BJMPublishOBBHelper;
import org.zaltador.publish.PublishActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdk.proxy.component.GeneralComponent;
import shelltest.GameSide;

/** The router joined to the game shell: PublishActivity starts it, the test plays the game's part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTableTest {

    /**
     * Records, in the order they arrive, the pause and resume callbacks the router hands to a
     * component registered by hand.
     */
    static class Probe extends ExtendServiceComponent {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPause() {
            calls.add("onPause");
        }

        @Override
        public void onResume() {
            calls.add("onResume");
        }
    }

    /**
     * Each name in the comma-separated plugin list must either be registered and log both its
     * onCreate and init hooks, or log that it was skipped. For example, with "A,B" where only A is
     * registered, A needs both hook lines and B needs the skip line.
     */
    @Test
    public void startRegistersTheConfiguredComponentsThatExistAndRunsTheirOnCreate() throws Exception {
        GameSide.start();
        // The OBB protocol must resolve to the general component, which the OBB test further down
        // relies on.
        assertTrue(ComponentPool.getInstance().getComponent(ObbProtocol.class) instanceof GeneralComponent);
        for (String name : BJMPublishLoader.GetPlugins().split(",")) {
            boolean registered = false;
            for (Object component : ComponentPool.getInstance().getComponents()) {
                // The names are compared by simple class name, and the "|=" keeps the flag set
                // once any registered component matches.
                registered |= component.getClass().getSimpleName().equals(name);
            }
            if (registered) {
                assertTrue(name, GameSide.logged("Router", "hook onCreate -> " + name));
                assertTrue(name, GameSide.logged("Router", "hook init -> " + name));
            } else {
                assertTrue(name, GameSide.logged("Router", "plugin " + name + " has no mediator, skipped"));
            }
        }
        // These three must log onCreate whatever the plugin list holds.
        for (String name : new String[]{"GeneralComponent", "FbComponent", "HWYFirebaseCoreComponent"}) {
            assertTrue(name, GameSide.logged("Router", "hook onCreate -> " + name));
        }
    }

    @Test
    public void aLifecycleEventReachesTheComponentsAndIsBroadcast() throws Exception {
        ActivityController<PublishActivity> controller = GameSide.start();
        Probe probe = new Probe();
        // The probe is registered after start, so it only sees events that come later. The 0 and
        // "probe" arguments are passed as they stand.
        ComponentProcess.initComponent(probe, 0, "probe");

        // The main looper is idled so that any delivery posted by pause or resume runs before the
        // checks.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onPause", "onResume"), probe.calls);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, so the resume broadcast must be the last one sent.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("BjmProxyMediator", last.getAction());
        assertEquals("onResume", last.getStringExtra("param"));
    }

    @Test
    public void theSplashPlaysOverTheGameAndEndsInOnSdkSplashFinished() throws Exception {
        Activity activity = GameSide.start().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is taken to be the last child added to the content view, which places it on
        // top of the game's view.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(((ViewGroup) splash).getChildAt(0) instanceof ImageView);
        // The callback must not fire before the clock moves.
        assertFalse(GameSide.logged("BJMEngine", "onSdkSplashFinished"));

        // Moves the main looper's clock 10 s ahead and runs every delayed task due by then. The
        // splash has to finish within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(GameSide.logged("BJMEngine", "onSdkSplashFinished"));
    }

    @Test
    public void aGameMessageRunsTheComponentMethodBoundToIt() throws Exception {
        PublishActivity activity = GameSide.start().get();
        // Sent from a separate game thread. The call returns once the UI thread has run what the
        // message posted.
        GameSide.send("{\"url\":\"http://127.0.0.1:18080/news\"}", "doOpenBrowser");

        // The browser intent is the next activity the shell started. The following lines check its
        // action and URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/news", browser.getDataString());
        // Only the start of the answer is matched: the event name and code "100". The rest of the
        // JSON is not checked.
        assertTrue(GameSide.logged("GameProxy", "callUnity {\"event\":\"doOpenBrowser\",\"data\":{\"code\":\"100\""));
    }

    @Test
    public void aScreenCaptureMessageSavesTheWindowAndAnswersTheGame() throws Exception {
        GameSide.start();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.png");
        // The file path is placed in the message's JSON as it stands.
        GameSide.send("{\"path\":\"" + png.getPath() + "\"}", "doScreenCapture");

        byte[] bytes = Files.readAllBytes(png.toPath());
        // A PNG file starts with byte 0x89 followed by the ASCII letters "PNG" in bytes 1 to 3.
        assertEquals((byte) 0x89, bytes[0]);
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
        assertTrue(GameSide.logged("GameProxy", "\"event\":\"doScreenCapture\",\"data\":{\"code\":\"100\",\"obj\":{\"path\":\"" + png.getPath()));
    }

    @Test
    public void aMessageWithNoBoundMethodIsLoggedAndIgnored() throws Exception {
        GameSide.start();
        // Clearing the log after start means the GameProxy check below sees only what this message
        // produced.
        ShadowLog.clear();
        GameSide.send("{\"a\":1}", "doNoSuchMessage");

        assertTrue(GameSide.logged("Router", "no method is bound to game message doNoSuchMessage, ignored"));
        // An unbound message sends no callUnity answer back to the game.
        assertTrue(ShadowLog.getLogsForTag("GameProxy").isEmpty());
    }

    @Test
    public void getStringAnswersTheShellsKeys() throws Exception {
        GameSide.start();
        // A sticky battery broadcast with level 40 of scale 100, which getBatteryLevel must turn
        // into 0.4.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));

        assertEquals("googleplay", BJMPublishLoader.GetChannel());
        assertEquals("0", BJMFoundationHelpler.getStringFromRoundTable("BuglyId"));
        assertEquals("0", BJMFoundationHelpler.getStringFromRoundTable("CrcValue"));
        // The OBB path must end in main.1.<package>.obb inside Android/obb/<package>.
        assertTrue(BJMFoundationHelpler.getStringFromRoundTable("ObbPath").endsWith("Android/obb/org.zaltador.publish/main.1.org.zaltador.publish.obb"));
        // Both the first report time and the device id must stay the same on a second call. The
        // report time must be digits only, and the device id must not be empty.
        String firstReport = BJMFoundationHelpler.getFirstReportTime();
        assertTrue(firstReport.matches("\\d+"));
        assertEquals(firstReport, BJMFoundationHelpler.getFirstReportTime());
        String deviceId = BJMFoundationHelpler.getPhoneInfo("DeviceImei");
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, BJMFoundationHelpler.getPhoneInfo("DeviceImei"));
        assertEquals(0.4f, PublishActivity.getBatteryLevel(), 0.0001f);
    }

    @Test
    public void theObbCheckGoesToTheObbComponentAndAnswersTheShell() throws Exception {
        PublishActivity activity = GameSide.start().get();
        // Index 0 is set by onSuccess and index 1 by onFailed.
        final boolean[] answer = new boolean[2];
        BJMPublishOBBHelper.checkOBB(activity, new BJMObbInterface() {
            @Override
            public void onSuccess() {
                answer[0] = true;
            }

            @Override
            public void onFailed() {
                answer[1] = true;
            }
        });
        // Polls up to 200 times, sleeping 10 ms and idling the main looper on each pass so that
        // work posted from other threads runs. It stops as soon as either callback fires.
        for (int i = 0; i < 200 && !answer[0] && !answer[1]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answer[0]);
        assertFalse(answer[1]);
    }
}
