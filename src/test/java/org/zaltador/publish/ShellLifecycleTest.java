package org.zaltador.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.zaltador.foundation.BJMFoundationHelpler;

import java.util.Arrays;
import java.util.Locale;

import shelltest.GameNatives;
import shelltest.ShellTestCase;
import shelltest.TestRouter;

public class ShellLifecycleTest extends ShellTestCase {

    @Test
    public void loadsAppConfigAndSdkConfig() {
        assertEquals("Publish", BJMPublishLoader.GetAppTitle());
        assertTrue(BJMPublishLoader.GetUseMultiTouch());
        assertTrue(BJMPublishLoader.GetUseBackKey());
        assertFalse(BJMPublishLoader.GetUseShowStatusBar());
        assertTrue(BJMPublishLoader.GetUseCommand());
        assertTrue(BJMPublishLoader.GetUseCompress());
        assertEquals("mys_googleplay", BJMPublishLoader.GetOperator());
        assertTrue(BJMPublishLoader.GetUseSDK());
        assertEquals(Arrays.asList("en", "cn", "tw"), BJMPublishLoader.mSupportLocaleList);

        TestRouter.values.put("AdCode", "gp01");
        TestRouter.values.put("CrcValue", "4660");
        TestRouter.values.put("ObbPath", "/obb/main.obb");
        BJMPublishLoader.loadConfiguration(activity);
        assertEquals("gp01", BJMPublishLoader.GetChannel());
        assertTrue(BJMPublishLoader.GetUseOBB());
        assertEquals("/obb/main.obb", BJMPublishLoader.GetOBBPath());
    }

    @Test
    public void localeIsTheSavedOneElseTheDeviceCountryElseTheFirstListed() {
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.KOREA);
            assertEquals("en", BJMPublishLoader.GetLocale(activity));
            Locale.setDefault(Locale.TAIWAN);
            assertEquals("tw", BJMPublishLoader.GetLocale(activity));

            BJMFoundationHelpler.saveDataToSP("current_locale", "cn");
            activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
            assertEquals(Locale.CHINA, activity.getResources().getConfiguration().locale);
            assertTrue(TestRouter.events.contains("onConfigurationChanged"));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void tellsTheRouterOfEachLifecycleStep() {
        assertEquals(activity, TestRouter.activity);
        String plugins = "MysGoogleplayComponent,HWYGooglePayComponent,VoiceComponent,HWYCollectComponent,GeneralComponent,FbComponent,HWYFirebaseCoreComponent,PermissionComponent";
        assertEquals("onCreate {\"activity\":\"PublishActivity\",\"PluginName\":\"" + plugins + "\"}", TestRouter.events.get(0));
        assertEquals("event_start_splash {\"activity\":\"PublishActivity\", \"PluginName\":\"" + plugins + "\"}",
                TestRouter.events.get(1));
        assertTrue(TestRouter.events.containsAll(Arrays.asList("onStart", "onResume")));

        TestRouter.events.clear();
        controller.pause().stop().restart().resume().newIntent(new Intent("game.link"));
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent());
        controller.destroy();
        assertEquals(Arrays.asList("onPause", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult",
                "onDestroy"), TestRouter.events.subList(0, 7));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backKeyGoesToTheGameOrToTheSdkExit() throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameNatives.await("nativeBtnBack");

        BJMPublishLoader.mUseBackKey = false;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(TestRouter.events.contains("onExitGame"));
    }
}
