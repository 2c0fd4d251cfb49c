/*
 * Tests BJMFoundationHelpler's static calls from the game against Robolectric's shadow services
 * for the device, network, audio, sensors, packages, contacts and location. ShellTestCase supplies
 * the launched activity, idle() and the get() field reader. Helper calls that post their work are
 * followed by idle() so the work runs on the main looper before the asserts. Answers the helper
 * sends back to the game are read with GameNatives.await by native method name, and
 * GameSide.fromGameThread runs a call on the game's thread.
 */
package org.zaltador.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.GradientDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.zaltador.publish.PublishActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import shelltest.GameNatives;
import shelltest.GameSide;
import shelltest.ShellTestCase;

public class ShellFoundationTest extends ShellTestCase {

    @Test
    public void answersDeviceAndAppInfo() {
        // The ANDROID_ID set here is what DeviceImei answers.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        assertEquals("dev-42", BJMFoundationHelpler.getPhoneInfo("DeviceImei"));
        assertEquals(Build.MODEL, BJMFoundationHelpler.getPhoneInfo("DeviceModel"));
        assertEquals(Build.VERSION.RELEASE, BJMFoundationHelpler.getPhoneInfo("SystemVersion"));
        // With no phone number on the device, the answer is an empty string rather than null.
        assertEquals("", BJMFoundationHelpler.getPhoneInfo("PhoneNumber"));
        assertEquals(1, BJMFoundationHelpler.getVersionCode());
        assertEquals("1.0", BJMFoundationHelpler.getVersionName());
        assertEquals(Build.VERSION.SDK_INT, BJMFoundationHelpler.getSdkVersion());
        // The writable path is the app's files dir.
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

        // A mobile network answers with its subtype name, so setSubtype gives the LTE network the
        // name "LTE" that is expected back.
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        lte.setSubtype(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
        shadowOf(cm).setActiveNetworkInfo(lte);
        assertEquals("LTE", BJMFoundationHelpler.getNetworkType());
        assertFalse(BJMFoundationHelpler.isWifiAvailable());

        // No active network at all reads as "none".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", BJMFoundationHelpler.getNetworkType());
    }

    @Test
    public void browserMessageOpensThePageAndUpdateMessageExits() {
        // The message is posted, so idle() runs it before the started activity is read.
        BJMFoundationHelpler.sendOpenIEMsg("https://game.example/news", 0);
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("https://game.example/news"), browser.getData());
        // Opening a page leaves the process alive, whereas the update message below ends it.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        BJMFoundationHelpler.sendUpdateAppMsg("https://game.example/apk");
        idle();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://game.example/apk"), update.getData());
        // The update intent carries the link with type text/html, and afterwards the activity is
        // finishing and the process killed.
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
        // Declining the normal update only dismisses the dialog.
        normal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(normal.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        BJMFoundationHelpler.sendShowAppForceUpdateMsg("https://game.example/apk", "3.0");
        idle();
        AlertDialog force = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update required", shadowOf(force).getTitle().toString());
        // The forced dialog can't be cancelled, so declining is the only way out, and declining
        // kills the process.
        assertFalse(shadowOf(force).isCancelable());
        force.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void keepsDataInPreferencesAndInTheDeviceFile() throws Exception {
        BJMFoundationHelpler.saveDataToSP("server", "asia-1");
        assertEquals("asia-1", BJMFoundationHelpler.getDataFromSP("server"));

        // Saving uid twice in slot1 keeps only the latest value. A different folder, here the
        // empty one, has no uid and answers an empty string.
        BJMFoundationHelpler.saveDataToDevice("uid", "1001", "slot1");
        BJMFoundationHelpler.saveDataToDevice("name", "kit", "slot1");
        BJMFoundationHelpler.saveDataToDevice("uid", "1002", "slot1");
        assertEquals("1002", BJMFoundationHelpler.getDataFromDevice("uid", "slot1"));
        assertEquals("", BJMFoundationHelpler.getDataFromDevice("uid", ""));
        // The folder becomes a directory under .GF in the files dir, holding one key---value line
        // per key, each ended by CRLF.
        String file = new String(Files.readAllBytes(new File(activity.getFilesDir(), ".GF/slot1/data").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(file.contains("uid---1002\r\n") && file.contains("name---kit\r\n"));

        // The height is stored in the empty-named folder. getDataFromDevice reads it back there as
        // text, and getLastKeyboardHeight reads it as an int.
        BJMFoundationHelpler.updateKeyboardHeight(612);
        assertEquals("612", BJMFoundationHelpler.getDataFromDevice("bjm_last_keyboard_height", ""));
        assertEquals(612, BJMFoundationHelpler.getLastKeyboardHeight());
    }

    @Test
    public void copiesTextToTheClipboard() {
        // The text is passed as UTF-8 bytes, and the clipboard holds the decoded text once the
        // posted copy has run.
        BJMFoundationHelpler.copyToClipboard("invite code 7Q2X".getBytes(StandardCharsets.UTF_8));
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 7Q2X", clipboard.getText().toString());
    }

    @Test
    public void recordsVoiceOnceTheMicIsAllowed() throws Exception {
        File voice = new File(activity.getFilesDir(), "voice.amr");
        // Without the mic permission the call returns -1 and asks for RECORD_AUDIO instead of
        // recording.
        assertEquals(-1, BJMFoundationHelpler.startVoiceRecord(voice.getPath()));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted the call returns 1 and takes transient audio focus, and
        // the mic volume reads 1 while recording.
        assertEquals(1, BJMFoundationHelpler.startVoiceRecord(voice.getPath()));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        assertEquals(1, BJMFoundationHelpler.getMicVolumn());

        // A file of only two bytes is what this test treats as a blocked mic's recording. Stopping
        // must delete it and drop the volume to 0.
        Files.write(voice.toPath(), new byte[]{'#', '!'});
        BJMFoundationHelpler.stopVoiceRecord();
        assertFalse("a recording of a blocked mic is dropped", voice.exists());
        assertEquals(0, BJMFoundationHelpler.getMicVolumn());
    }

    @Test
    public void playsVoiceOnTheEarpieceWhileTheEarIsNear() throws Exception {
        File voice = new File(activity.getFilesDir(), "voice.amr");
        Files.write(voice.toPath(), "#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII));
        // Every source reports 2500 ms. getDuration answers whole seconds, so 2500 ms gives 2.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A proximity sensor with a range of 5 is registered so playback has one to listen to.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        assertEquals(2, BJMFoundationHelpler.getDuration(voice.getPath()));
        BJMFoundationHelpler.startVoicePlaying(voice.getPath(), false);
        assertTrue(BJMFoundationHelpler.isVoicePlaying());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // A reading of 0 means the ear is near, so audio moves to call mode with the speaker off.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());

        // Three seconds run past the end of the 2.5 s clip. Playback stops, the mode and speaker
        // return to normal, and the sensor listener is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(BJMFoundationHelpler.isVoicePlaying());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aMissingClipLeavesNothingPlayingAndTheNextClipPlays() throws Exception {
        File voice = new File(activity.getFilesDir(), "voice.amr");
        Files.write(voice.toPath(), "#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        SensorManager sensors = proximitySensor();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // lost.amr is never written.
        String missing = new File(activity.getFilesDir(), "lost.amr").getPath();
        // On the game thread, a missing file gives a duration of 0.
        assertEquals(0, (int) GameSide.fromGameThread(() -> BJMFoundationHelpler.getDuration(missing)));
        assertFalse(BJMFoundationHelpler.isVoicePlaying());
        GameSide.fromGameThread(() -> {
            BJMFoundationHelpler.startVoicePlaying(missing, false);
            return null;
        });
        // A failed start leaves no playing flag, no sensor listener and no call mode behind, and
        // the next clip then plays and ends normally.
        assertFalse(BJMFoundationHelpler.isVoicePlaying());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        GameSide.fromGameThread(() -> {
            BJMFoundationHelpler.startVoicePlaying(voice.getPath(), false);
            return null;
        });
        assertTrue(BJMFoundationHelpler.isVoicePlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(BJMFoundationHelpler.isVoicePlaying());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void voicePlayedWithAHeadsetInDropsTheSensorAndKeepsOffTheSpeaker() throws Exception {
        File voice = new File(activity.getFilesDir(), "voice.amr");
        Files.write(voice.toPath(), "#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        SensorManager sensors = proximitySensor();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();

        // Two clips, each run past its 2.5 s end, so a second start after a finished clip is
        // covered too.
        for (int clip = 0; clip < 2; clip++) {
            GameSide.fromGameThread(() -> {
                BJMFoundationHelpler.startVoicePlaying(voice.getPath(), false);
                return null;
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // Read before unplugging, since the unplug broadcast turns the speaker back on, as
        // headsetPlugTakesVoiceOffTheSpeaker shows.
        boolean speaker = audio.isSpeakerphoneOn();
        int listening = shadowOf(sensors).getListeners().size();
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertFalse(speaker);
        assertEquals(0, listening);
    }

    /**
     * Adds a proximity sensor with a range of 5 and returns the manager so listeners on that
     * sensor can be checked.
     */
    private SensorManager proximitySensor() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        return sensors;
    }

    @Test
    public void headsetPlugTakesVoiceOffTheSpeaker() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // In ACTION_HEADSET_PLUG, a state of 1 means plugged in and 0 means unplugged.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertFalse(audio.isSpeakerphoneOn());
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void listsInstalledAppsToTheGameAndSavesTheirIcons() throws Exception {
        // The list reaches the game through nativeAfterSearchInstalledApps as a JSON array, and
        // its first entry here is this app.
        BJMFoundationHelpler.getInstalledApps();
        JSONObject self = new JSONArray(GameNatives.await("nativeAfterSearchInstalledApps")).getJSONObject(0);
        assertEquals("org.zaltador.publish", self.getString("packageName"));
        assertEquals(PublishActivity.class.getName(), self.getString("activity"));
        assertEquals("Publish", self.getString("name"));
        assertEquals("1.0", self.getString("version"));
        // The icon name is the package name with dots turned to underscores, plus .png:
        // org.zaltador.publish becomes org_zaltador_publish.png.
        assertEquals("org_zaltador_publish.png", self.getString("icon"));

        BJMFoundationHelpler.extractAppIcon("org.zaltador.publish");
        // extractAppIcon writes that file under gamecache/public/gameimg in the files dir.
        File icon = new File(activity.getFilesDir(), "gamecache/public/gameimg/org_zaltador_publish.png");
        assertNotNull(BitmapFactory.decodeFile(icon.getPath()));

        assertTrue(BJMFoundationHelpler.checkAppExists("org.zaltador.publish"));
        // openApp answers false for a package that isn't installed and true for this app, whose
        // activity is then found as started after idle().
        assertFalse(BJMFoundationHelpler.openApp("com.not.installed", "com.not.installed.Main"));
        assertTrue(BJMFoundationHelpler.openApp("org.zaltador.publish", PublishActivity.class.getName()));
        idle();
        assertEquals(PublishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savesTheIconOfAnAppWhoseIconIsAdaptive() throws Exception {
        // A launcher entry for another package, so that package shows up in the MAIN/LAUNCHER
        // query.
        ResolveInfo friend = new ResolveInfo();
        friend.activityInfo = new ActivityInfo();
        friend.activityInfo.packageName = "com.friend.game";
        friend.activityInfo.name = "com.friend.game.Main";
        friend.activityInfo.applicationInfo = new ApplicationInfo();
        friend.activityInfo.applicationInfo.packageName = "com.friend.game";
        friend.activityInfo.icon = 0x7f020001;
        friend.nonLocalizedLabel = "Friend";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), friend);
        GradientDrawable back = new GradientDrawable();
        back.setColor(Color.BLUE);
        back.setSize(108, 108);
        GradientDrawable front = new GradientDrawable();
        front.setColor(Color.WHITE);
        front.setSize(108, 108);
        // The same icon id appears in the resolve info and in addDrawableResolution, which ties
        // the package's icon to an AdaptiveIconDrawable built from two 108 by 108 layers.
        shadowOf(activity.getPackageManager()).addDrawableResolution("com.friend.game", 0x7f020001,
                new AdaptiveIconDrawable(back, front));

        GameSide.fromGameThread(() -> {
            BJMFoundationHelpler.extractAppIcon("com.friend.game");
            return null;
        });
        File icon = new File(activity.getFilesDir(), "gamecache/public/gameimg/com_friend_game.png");
        // The adaptive icon is still saved as a PNG that decodes.
        assertNotNull(BitmapFactory.decodeFile(icon.getPath()));
    }

    @Test
    public void readsContactsWithANumberChangedSinceTheGivenTime() throws Exception {
        // Registered under the contacts authority so the helper's contact query reaches
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // An empty time lists every contact that has a number, Ann and Bo; Cy's number is empty
        // and Cy is not listed.
        JSONArray all = new JSONArray(BJMFoundationHelpler.getPhoneContacts(""));
        assertEquals(2, all.length());
        assertEquals("Ann", all.getJSONObject(0).getString("contactName"));
        assertEquals("+886 2 1234", all.getJSONObject(0).getString("contactNumber"));

        // With a time given, only contacts updated after it come back, and of the three rows that
        // is Bo alone.
        JSONArray recent = new JSONArray(BJMFoundationHelpler.getPhoneContacts("1700000000"));
        assertEquals(1, recent.length());
        assertEquals("Bo", recent.getJSONObject(0).getString("contactName"));
        // A null time gives an empty JSON array.
        assertEquals("[]", BJMFoundationHelpler.getPhoneContacts(null));
    }

    /** The phone's contacts: name, number and the last update time in milliseconds. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * The third column is the update time in milliseconds, and Cy has no number.
         */
        private static final Object[][] ROWS = {{"Ann", "+886 2 1234", 1600000000000L}, {"Cy", "", 1800000000000L},
                {"Bo", "0912 345 678", 1800000000000L}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A null selection reads as 0, so every row passes. Otherwise the selection must be
            // contact_last_updated_timestamp> followed by a long, or parseLong throws. Example:
            // with ...>1700000000000, since is 1700000000000, so Ann's 1600000000000 fails while
            // Cy and Bo pass.
            long since = selection == null ? 0 : Long.parseLong(selection.replace("contact_last_updated_timestamp>", ""));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                if ((Long) row[2] > since) {
                    // Only name and number go into each row, so the projection must have exactly
                    // two columns; MatrixCursor.addRow throws IllegalArgumentException otherwise.
                    cursor.addRow(new Object[]{row[0], row[1]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void sendsTheNetworkLocationToTheGame() throws Exception {
        // Both location permissions and an enabled network provider make isAuthorized("location")
        // true and give getLocation a provider to ask.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(BJMFoundationHelpler.isAuthorized("location"));

        BJMFoundationHelpler.getLocation();
        // Waits up to 500 rounds of idling and 10 ms sleeps for getLocation to register its update
        // listener, since a fix simulated before that would reach no one.
        for (int i = 0; i < 500 && shadowOf(locations).getRequestLocationUpdateListeners().isEmpty(); i++) {
            idle();
            Thread.sleep(10);
        }
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(25.03);
        fix.setLongitude(121.56);
        shadowOf(locations).simulateLocation(fix);
        idle();
        // The fix reaches the game through nativeGpsLocation as a JSON array whose first object
        // holds Latitude, Longitude and the provider name.
        JSONObject sent = new JSONArray(GameNatives.await("nativeGpsLocation")).getJSONObject(0);
        assertEquals(25.03, sent.getDouble("Latitude"), 1e-9);
        assertEquals(121.56, sent.getDouble("Longitude"), 1e-9);
        assertEquals("network", sent.getString("provider"));
    }

    @Test
    public void savesAnImageToTheGallery() throws Exception {
        File png = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG written to app storage.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BJMFoundationHelpler.saveImageToGallery(png.getPath());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The scan request is the last broadcast sent, with the file's URI as its data.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(png), scan.getData());
    }

    @Test
    public void vibratesAndPlaysTheSoundOnceLoaded() throws Exception {
        // The call vibrates for 500 ms and loads the sound into the helper's pool instead of
        // playing it at once.
        BJMFoundationHelpler.vibrateSoundPlay("1", "1", "/sdcard/ding.ogg");
        idle();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // get reads the helper's private static mSoundPool field.
        SoundPool pool = (SoundPool) get(BJMFoundationHelpler.class, "mSoundPool");
        assertFalse(shadowOf(pool).wasPathPlayed("/sdcard/ding.ogg"));
        // The path plays only once the pool reports it loaded.
        shadowOf(pool).notifyPathLoaded("/sdcard/ding.ogg", true);
        assertTrue(shadowOf(pool).wasPathPlayed("/sdcard/ding.ogg"));
    }

    /** Robolectric's window manager gives windows no display cutout, so only the no-notch answer shows here. */
    @Test
    public void safeAreaPaddingIsZeroWithoutACutout() {
        assertEquals(0f, BJMFoundationHelpler.getSafeAreaPaddingWidth(), 0f);
    }
}
