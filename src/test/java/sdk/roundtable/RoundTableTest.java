package sdk.roundtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetor.router.component.ExtendChannelComponent;
import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.internal.EventManage;
import com.dratetor.router.model.ChannelInfo;
import com.dratetor.router.model.PurchaseInfo;
import com.dratetor.router.model.ZhifuInfo;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.protocol.function.ObbProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import java.util.Map;

import sdk.proxy.component.GeneralComponent;

/** The router joined to the game shell: PublishActivity starts it, the test plays the game's part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTableTest {

    private static ActivityController<PublishActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.zaltador.publish", PublishActivity.class.getName());
        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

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

    /** A channel that signs in at once and takes every payment. */
    static class ChannelProbe extends ExtendChannelComponent {
        ZhifuInfo paid;

        @Override
        public void login() {
            ChannelInfo info = new ChannelInfo();
            info.setUid("u1");
            info.setToken("t1");
            EventManage.getInstance().login(info);
        }

        @Override
        public void zhifuRequestParams(Map<String, String> params) {
            params.put("local", "en");
        }

        @Override
        public void hwyPay(ZhifuInfo zhifuInfo) {
            paid = zhifuInfo;
            PurchaseInfo purchase = new PurchaseInfo();
            purchase.setContentId(zhifuInfo.getGameProductId());
            EventManage.getInstance().zhifuFinish(purchase, true);
        }
    }

    @Test
    public void startRegistersTheConfiguredComponentsThatExistAndRunsTheirOnCreate() {
        launch();
        assertTrue(ComponentPool.getInstance().getComponent(ObbProtocol.class) instanceof GeneralComponent);
        for (String name : BJMPublishLoader.GetPlugins().split(",")) {
            boolean registered = false;
            for (Object component : ComponentPool.getInstance().getComponents()) {
                registered |= component.getClass().getSimpleName().equals(name);
            }
            if (registered) {
                assertTrue(name, logged("Router", "hook onCreate -> " + name));
                assertTrue(name, logged("Router", "hook init -> " + name));
            } else {
                assertTrue(name, logged("Router", "plugin " + name + " has no mediator, skipped"));
            }
        }
        for (String name : new String[]{"GeneralComponent", "FbComponent", "HWYFirebaseCoreComponent"}) {
            assertTrue(name, logged("Router", "hook onCreate -> " + name));
        }
    }

    @Test
    public void aLifecycleEventReachesTheComponentsAndIsBroadcast() {
        ActivityController<PublishActivity> controller = launch();
        Probe probe = new Probe();
        ComponentProcess.initComponent(probe, 0, "probe");

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onPause", "onResume"), probe.calls);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("BjmProxyMediator", last.getAction());
        assertEquals("onResume", last.getStringExtra("param"));
    }

    @Test
    public void theSplashPlaysOverTheGameAndEndsInOnSdkSplashFinished() {
        Activity activity = launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(((ViewGroup) splash).getChildAt(0) instanceof ImageView);
        assertFalse(logged("BJMEngine", "onSdkSplashFinished"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(logged("BJMEngine", "onSdkSplashFinished"));
    }

    @Test
    public void aGameMessageRunsTheComponentMethodBoundToIt() {
        PublishActivity activity = launch().get();
        RoundTable.sendEventMaster("{\"url\":\"http://127.0.0.1:18080/news\"}", "doOpenBrowser");

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/news", browser.getDataString());
        assertTrue(logged("GameProxy", "callUnity {\"event\":\"doOpenBrowser\",\"data\":{\"code\":\"100\""));
    }

    @Test
    public void aScreenCaptureMessageSavesTheWindowAndAnswersTheGame() throws Exception {
        launch();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.png");
        RoundTable.sendEventMaster("{\"path\":\"" + png.getPath() + "\"}", "doScreenCapture");

        byte[] bytes = Files.readAllBytes(png.toPath());
        assertEquals((byte) 0x89, bytes[0]);
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
        assertTrue(logged("GameProxy", "\"event\":\"doScreenCapture\",\"data\":{\"code\":\"100\",\"obj\":{\"path\":\"" + png.getPath()));
    }

    @Test
    public void aMessageWithNoBoundMethodIsLoggedAndIgnored() {
        launch();
        ShadowLog.clear();
        RoundTable.sendEventMaster("{\"a\":1}", "doNoSuchMessage");

        assertTrue(logged("Router", "no method is bound to game message doNoSuchMessage, ignored"));
        assertTrue(ShadowLog.getLogsForTag("GameProxy").isEmpty());
    }

    @Test
    public void getStringAnswersTheShellsKeys() {
        launch();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));

        assertEquals("googleplay", BJMPublishLoader.GetChannel());
        assertEquals("0", BJMFoundationHelpler.getStringFromRoundTable("BuglyId"));
        assertEquals("0", BJMFoundationHelpler.getStringFromRoundTable("CrcValue"));
        assertTrue(BJMFoundationHelpler.getStringFromRoundTable("ObbPath").endsWith("Android/obb/org.zaltador.publish/main.1.org.zaltador.publish.obb"));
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
        PublishActivity activity = launch().get();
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
        for (int i = 0; i < 200 && !answer[0] && !answer[1]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answer[0]);
        assertFalse(answer[1]);
    }

    @Test
    public void theAccountAndPayMessagesReachTheChannelAndItsAnswersReachTheGame() {
        launch();
        ChannelProbe channel = new ChannelProbe();
        ComponentProcess.initComponent(channel, 0, "channel_probe");

        RoundTable.sendEventMaster("{}", "doLogin");
        assertTrue(logged("GameProxy", "callUnity {\"event\":\"doLogin\",\"data\":{\"code\":\"100\",\"obj\":{\"uid\":\"u1\",\"token\":\"t1\"}"));
        assertTrue(logged("GameProxy", "event_login_success {\"uid\":\"u1\""));
        assertEquals("u1", ProxyPool.getInstance().getAccountInfo().getUid());

        RoundTable.sendEventMaster("{\"gameProductId\":\"gem_1\",\"gameCash\":\"0.99\"}", "doPay");
        assertEquals("gem_1", channel.paid.getGameProductId());
        assertEquals("0.99", channel.paid.getGameCash());
        assertTrue(logged("GameProxy", "event_pay_success {\"contentId\":\"gem_1\"}"));

        EventManage.getInstance().login(new ChannelInfo());
        assertTrue(logged("GameProxy", "callUnity {\"event\":\"doLogin\",\"data\":{\"code\":\"101\""));
        assertEquals("", ProxyPool.getInstance().getAccountInfo().getUid());
    }
}
