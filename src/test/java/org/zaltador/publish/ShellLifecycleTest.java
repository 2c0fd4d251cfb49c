/*
 * Checks how the shell's activity takes its configuration and locale, reports each lifecycle step
 * to the router, routes permission answers and handles the back key. Each test starts from the
 * activity ShellTestCase has launched. routerEvents lists the router's events in order, so a test
 * compares against a count taken before its own steps. answerPrompt answers the permission request
 * the activity last started, the way Robolectric hands back a system prompt.
 */
package org.zaltador.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.dratetor.router.pool.ProxyPool;
import com.obbedex.ft_sdk_tw.ui.base.BJMGFExDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.gui.BJMSystemImageSelectorHelpler;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import shelltest.GameNatives;
import shelltest.GameSide;
import shelltest.ShellTestCase;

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
        // The supported locales in listed order; the first is the fallback.
        assertEquals(Arrays.asList("en", "cn", "tw"), BJMPublishLoader.mSupportLocaleList);
        assertFalse("the router's settings give CrcValue 0: no expansion file", BJMPublishLoader.GetUseOBB());
    }

    @Test
    public void localeIsTheSavedOneElseTheDeviceCountryElseTheFirstListed() {
        Locale device = Locale.getDefault();
        try {
            // Korea is not a listed country, so the first listed, en, is chosen.
            Locale.setDefault(Locale.KOREA);
            assertEquals("en", BJMPublishLoader.GetLocale(activity));
            // Taiwan's country matches the listed tw.
            Locale.setDefault(Locale.TAIWAN);
            assertEquals("tw", BJMPublishLoader.GetLocale(activity));

            // A saved choice overrides the device; onConfigurationChanged then applies it, turning
            // cn into Locale.CHINA in the resource configuration and telling the router.
            BJMFoundationHelpler.saveDataToSP("current_locale", "cn");
            activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
            assertEquals(Locale.CHINA, activity.getResources().getConfiguration().locale);
            assertTrue(routerEvents().contains("onConfigurationChanged"));
        } finally {
            // The JVM default locale is shared by later tests, so it is restored even when an
            // assertion fails.
            Locale.setDefault(device);
        }
    }

    @Test
    public void tellsTheRouterOfEachLifecycleStep() {
        assertEquals(activity, ProxyPool.getInstance().getActivity());
        String plugins = "MysGoogleplayComponent,HWYGooglePayComponent,VoiceComponent,HWYCollectComponent,GeneralComponent,FbComponent,HWYFirebaseCoreComponent,PermissionComponent";
        // The plugin names are sent in this exact order with onCreate and with the splash event.
        assertTrue(GameSide.logged("Router", "sendEventMaster onCreate {\"activity\":\"PublishActivity\",\"PluginName\":\"" + plugins + "\"}"));
        assertTrue(GameSide.logged("Router", "sendEventMaster event_start_splash {\"activity\":\"PublishActivity\", \"PluginName\":\"" + plugins + "\"}"));
        assertTrue(routerEvents().containsAll(Arrays.asList("onStart", "onResume")));

        // Counting events first lets the check look only at the seven sent by the steps below.
        int before = routerEvents().size();
        controller.pause().stop().restart().resume().newIntent(new Intent("game.link"));
        // Activity results are passed to the router too; here one is delivered directly with
        // request code 7.
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent());
        controller.destroy();
        assertEquals(Arrays.asList("onPause", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult",
                "onDestroy"), routerEvents().subList(before, before + 7));
        // Destroying the activity ends the process; the process shadow records the kill and does
        // not perform it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aPermissionResultReachesTheShellOnce() throws Exception {
        // The storage prompt made at start is answered first, so the next started activity is the
        // camera's prompt.
        answerPrompt(PackageManager.PERMISSION_DENIED); // the storage prompt of the start
        String photo = new File(activity.getFilesDir(), "photo.jpg").getPath();
        GameSide.fromGameThread(() -> {
            // With a last argument of 1 the selector asks for the camera permission and then
            // starts a capture.
            BJMSystemImageSelectorHelpler.InvokeOpenImageSelectorMessage(400, 300, "jpg", 90, photo, 1);
            return null;
        });
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The grant is recorded before the answer, so a later permission check sees the camera
        // allowed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPrompt(PackageManager.PERMISSION_GRANTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // A second capture intent would mean the permission result was handled twice.
        assertNull("the camera opened twice", shadowOf(activity).getNextStartedActivityForResult());
    }

    /** The player answers the system's permission prompt, which hands the answer back as the system does. */
    private void answerPrompt(int answer) {
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric's requestPermissions starts an activity whose intent carries the requested
        // names under this extra, which is how they are recovered here.
        String[] asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[asked.length];
        Arrays.fill(results, answer);
        // Every requested permission gets the same answer, returned under the results extra as the
        // system's prompt does.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    @Test
    public void backKeyGoesToTheGameOrToTheSdkExit() throws Exception {
        // With the back key enabled by the configuration, the key goes to the game as
        // nativeBtnBack.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameNatives.await("nativeBtnBack");

        GameSide.refuseStorage(activity); // the account SDK starts
        // Turning the flag off sends the key to the SDK instead: the router gets onExitGame and
        // the channel's quit dialog opens.
        BJMPublishLoader.mUseBackKey = false;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(routerEvents().contains("onExitGame"));
        assertTrue("the channel's quit dialog", ShadowDialog.getLatestDialog() instanceof BJMGFExDialog);
    }
}
