package org.zaltador.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import shelltest.ShellTestCase;
import shelltest.TestRouter;

public class ShellFoundationTest extends ShellTestCase {

    @Test
    public void answersDeviceAndAppInfo() {
        TestRouter.values.put("deviceId", "dev-42");
        TestRouter.values.put("FirstReportTime", "1700000000");
        assertEquals("dev-42", BJMFoundationHelpler.getPhoneInfo("DeviceImei"));
        assertEquals(Build.MODEL, BJMFoundationHelpler.getPhoneInfo("DeviceModel"));
        assertEquals(Build.VERSION.RELEASE, BJMFoundationHelpler.getPhoneInfo("SystemVersion"));
        assertEquals("", BJMFoundationHelpler.getPhoneInfo("PhoneNumber"));
        assertEquals("1700000000", BJMFoundationHelpler.getFirstReportTime());
        assertEquals(1, BJMFoundationHelpler.getVersionCode());
        assertEquals("1.0", BJMFoundationHelpler.getVersionName());
        assertEquals(Build.VERSION.SDK_INT, BJMFoundationHelpler.getSdkVersion());
        assertEquals(activity.getFilesDir().getAbsolutePath(), BJMFoundationHelpler.getWriteablePath());
        assertEquals("Publish", BJMFoundationHelpler.getString("app_name"));
    }

    @Test
    public void reportsTheNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", BJMFoundationHelpler.getNetworkType());
        assertTrue(BJMFoundationHelpler.isWifiAvailable());

        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        lte.setSubtype(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
        shadowOf(cm).setActiveNetworkInfo(lte);
        assertEquals("LTE", BJMFoundationHelpler.getNetworkType());
        assertFalse(BJMFoundationHelpler.isWifiAvailable());

        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", BJMFoundationHelpler.getNetworkType());
    }

    @Test
    public void browserMessageOpensThePageAndUpdateMessageExits() {
        BJMFoundationHelpler.sendOpenIEMsg("https://game.example/news", 0);
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("https://game.example/news"), browser.getData());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        BJMFoundationHelpler.sendUpdateAppMsg("https://game.example/apk");
        idle();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://game.example/apk"), update.getData());
        assertEquals("text/html", update.getType());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void updateDialogsAskAndForceUpdateExitsOnNo() {
        BJMFoundationHelpler.sendShowAppNormalUpdateMsg("https://game.example/apk", "2.1");
        idle();
        AlertDialog normal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available", shadowOf(normal).getTitle().toString());
        assertEquals("Version 2.1 is available. Update now?", shadowOf(normal).getMessage().toString());
        normal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(normal.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        BJMFoundationHelpler.sendShowAppForceUpdateMsg("https://game.example/apk", "3.0");
        idle();
        AlertDialog force = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update required", shadowOf(force).getTitle().toString());
        assertFalse(shadowOf(force).isCancelable());
        force.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void keepsDataInPreferencesAndInTheDeviceFile() throws Exception {
        BJMFoundationHelpler.saveDataToSP("server", "asia-1");
        assertEquals("asia-1", BJMFoundationHelpler.getDataFromSP("server"));

        BJMFoundationHelpler.saveDataToDevice("uid", "1001", "slot1");
        BJMFoundationHelpler.saveDataToDevice("name", "kit", "slot1");
        BJMFoundationHelpler.saveDataToDevice("uid", "1002", "slot1");
        assertEquals("1002", BJMFoundationHelpler.getDataFromDevice("uid", "slot1"));
        assertEquals("", BJMFoundationHelpler.getDataFromDevice("uid", ""));
        String file = new String(Files.readAllBytes(new File(activity.getFilesDir(), ".GF/slot1/data").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(file.contains("uid---1002\r\n") && file.contains("name---kit\r\n"));

        BJMFoundationHelpler.updateKeyboardHeight(612);
        assertEquals("612", BJMFoundationHelpler.getDataFromDevice("bjm_last_keyboard_height", ""));
        assertEquals(612, BJMFoundationHelpler.getLastKeyboardHeight());
    }

    @Test
    public void copiesTextToTheClipboard() {
        BJMFoundationHelpler.copyToClipboard("invite code 7Q2X".getBytes(StandardCharsets.UTF_8));
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 7Q2X", clipboard.getText().toString());
    }

    @Test
    public void recordsVoiceOnceTheMicIsAllowed() throws Exception {
        File voice = new File(activity.getFilesDir(), "voice.amr");
        assertEquals(-1, BJMFoundationHelpler.startVoiceRecord(voice.getPath()));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(1, BJMFoundationHelpler.startVoiceRecord(voice.getPath()));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        assertEquals(1, BJMFoundationHelpler.getMicVolumn());

        Files.write(voice.toPath(), new byte[]{'#', '!'});
        BJMFoundationHelpler.stopVoiceRecord();
        assertFalse("a recording of a blocked mic is dropped", voice.exists());
        assertEquals(0, BJMFoundationHelpler.getMicVolumn());
    }

    @Test
    public void playsVoiceOnTheEarpieceWhileTheEarIsNear() throws Exception {
        File voice = new File(activity.getFilesDir(), "voice.amr");
        Files.write(voice.toPath(), "#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        assertEquals(2, BJMFoundationHelpler.getDuration(voice.getPath()));
        BJMFoundationHelpler.startVoicePlaying(voice.getPath(), false);
        assertTrue(BJMFoundationHelpler.isVoicePlaying());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(BJMFoundationHelpler.isVoicePlaying());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
