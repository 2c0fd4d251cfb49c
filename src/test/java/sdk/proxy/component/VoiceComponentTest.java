/*
 * Exercises the voice component through the router in real time: Robolectric's AudioRecord source
 * feeds PCM to the recorder, and an AudioTrack listener counts what the player writes. Voice files
 * hold a 9-byte header and then 61-byte frames of 20 ms each, so sizes are checked as 9 + frames ×
 * 61. GameServer is started before each test and takes uploads, serves downloads and translates at
 * GameServer.URL. Each voice operation is a JSON message sent with the local send helper. Its
 * outcome is the answer awaited with awaitCallUnity, sometimes under an event name other than the
 * one sent.
 */
package sdk.proxy.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shelltest.GameSide.awaitCallUnity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.obbedex.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.zaltador.publish.PublishActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import shelltest.GameSide;

/** Voice through the router: the test plays the game, the microphone (ShadowAudioRecord) and the speaker (ShadowAudioTrack). */
@RunWith(RobolectricTestRunner.class)
public class VoiceComponentTest {
    /**
     * Bytes per frame, counting its first byte; a file of n frames is 9 + n × FRAME bytes.
     */
    private static final int FRAME = 61;
    /**
     * Holds every file the tests write, whether recorded, generated or downloaded.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Before
    public void startServer() {
        // Started before each test, because uploads, downloads and translation all go to it.
        GameServer.start();
    }

    @After
    public void quiet() {
        // The source is set on ShadowAudioRecord as a class, so it is dropped after each test to
        // keep one test's microphone out of the next.
        ShadowAudioRecord.clearSource();
    }

    private static void grantMicrophone() {
        // Granted on the application before a recording starts; both permissions are granted
        // together.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void send(String event, Object... keysAndValues) throws Exception {
        // new JSONObject(true) keeps keys in the order given; the arguments come as key, value
        // pairs, a key that is not a String fails the cast, and an odd count runs past the array.
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        GameSide.send(json.toString(), event);
    }

    /** A voice file as the AMR-WB encoder writes it: the file header, then mode-8 frames (20 ms each). */
    private File amrFile(String name, int frames) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < frames; i++) {
            byte[] frame = new byte[FRAME];
            // Every frame starts with the same first byte; the byte at 1 + i % 60 carries the
            // frame index, so neighbouring frames differ while staying inside the 61 bytes.
            frame[0] = 0x44;
            frame[1 + i % 60] = (byte) i;
            out.write(frame);
        }
        File file = new File(dir, name);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** Uploads through the game's message and answers its data. */
    private JSONObject upload(File file) throws Exception {
        ShadowLog.clear();
        // The file path goes in uploadUrl and serviceSavePath names the folder; the answer arrives
        // as doVoiceRecordUpload, not doVoiceUpload.
        send("doVoiceUpload", "serviceSavePath", "voice/test", "uploadUrl", file.getPath());
        return awaitCallUnity("doVoiceRecordUpload");
    }

    @Test
    public void aRecordingUploadedAndDownloadedComesBackTheSame() throws Exception {
        GameSide.launch();
        grantMicrophone();
        // 1.5 s of a rising tone, 16 kHz mono 16-bit, read as a blocking microphone gives it.
        byte[] pcm = new byte[48000];
        // 48000 bytes are 24000 samples, which is 1.5 s at 16000 samples a second.
        for (int i = 0; i < pcm.length / 2; i++) {
            // A sawtooth repeating every 160 samples (10 ms), from -24000 up to 159 × 300 - 24000
            // = 23700, stored low byte first.
            short sample = (short) ((i % 160) * 300 - 24000);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        CountDownLatch heard = new CountDownLatch(1);
        AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Hands out the buffer in order. Once it is spent, it signals heard and returns 0
                // after 5 ms, like a silent blocking read, or -1 if interrupted.
                int n = Math.min(size, pcm.length - fed.get());
                if (n <= 0) {
                    heard.countDown();
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return -1;
                    }
                    return 0;
                }
                // getAndAdd returns the old position, so each read copies from where the last one
                // stopped.
                System.arraycopy(pcm, fed.getAndAdd(n), buffer, offset, n);
                return n;
            }
        });
        File recorded = new File(dir, "rec.amr");

        send("doVoiceRecordStart", "encrypt", "1", "path", recorded.getPath());
        // Stop is sent only once the whole 1.5 s has been read.
        assertTrue(heard.await(10, TimeUnit.SECONDS));
        send("doVoiceRecordStop");
        JSONObject record = awaitCallUnity("doVoiceRecord");

        assertEquals("100", record.getString("code"));
        assertEquals(recorded.getPath(), record.getJSONObject("obj").getString("localPath"));
        // The 1.5 s recording is reported as 2 times.
        assertEquals(2, record.getJSONObject("obj").getIntValue("times"));
        byte[] bytes = Files.readAllBytes(recorded.toPath());
        // With encrypt 1, the saved file starts with a different 9-byte header; the copy read back
        // from the server below starts with #!AMR-WB.
        assertEquals("#!BNS-XC\n", new String(bytes, 0, 9, StandardCharsets.US_ASCII));
        // 75 frames × 20 ms = 1.5 s, so the file is 9 + 75 × 61 = 4584 bytes.
        assertEquals(9 + 75 * FRAME, bytes.length);

        JSONObject uploaded = upload(recorded);
        assertEquals("100", uploaded.getString("code"));
        String key = uploaded.getJSONObject("obj").getString("key");
        // The key joins the amrVoice prefix, serviceSavePath and the file name.
        assertEquals("amrVoice/voice/test/rec.amr", key);
        String downUrl = uploaded.getJSONObject("obj").getString("downUrl");
        assertEquals(GameServer.URL + "/rest/download/" + key, downUrl);
        // Reads the stored file straight from the server over HTTP.
        try (InputStream stored = new URL(downUrl).openStream()) {
            assertEquals("#!AMR-WB\n", new String(stored.readAllBytes(), 0, 9, StandardCharsets.US_ASCII));
        }

        ShadowLog.clear();
        File saveDir = new File(dir, "voice-in");
        // Downloading with encrypt 1 into saveDir writes download/rec.amr under it, and its bytes,
        // header included, equal the recorded file.
        send("doVoiceDownload", "encrypt", "1", "path", saveDir.getPath(), "downloadUrl", downUrl);
        JSONObject downloaded = awaitCallUnity("doVoiceRecordDownload");

        assertEquals("100", downloaded.getString("code"));
        File local = new File(downloaded.getJSONObject("obj").getString("localPath"));
        assertEquals(new File(saveDir, "download/rec.amr").getAbsolutePath(), local.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void whenTheFirstUploadHostRefusesTheFileGoesToTheNext() throws Exception {
        GameSide.launch();
        // The first upload host refuses, so a success here means the upload went on to another
        // host.
        GameServer.closeFirstUploadHost();

        JSONObject uploaded = upload(amrFile("fallback.amr", 50));

        assertEquals("100", uploaded.getString("code"));
        try (InputStream stored = new URL(uploaded.getJSONObject("obj").getString("downUrl")).openStream()) {
            // 50 frames give 9 + 50 × 61 = 3059 bytes, the same size as the file sent.
            assertEquals(9 + 50 * FRAME, stored.readAllBytes().length);
        }
    }

    @Test
    public void recordingStopsItselfAtSixtySeconds() throws Exception {
        GameSide.launch();
        grantMicrophone();
        // A microphone that never falls silent, 20 ms a read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // 640 bytes are 320 samples, or 20 ms at 16 kHz mono 16-bit; every read fills its
                // buffer, so the recorder never meets silence.
                for (int i = 0; i < 640; i++) {
                    buffer[offset + i] = (byte) (i * 7);
                }
                return 640;
            }
        });
        File recorded = new File(dir, "sixty.amr");

        send("doVoiceRecordStart", "encrypt", "0", "path", recorded.getPath());
        // Waits up to about 10 s (1000 × 10 ms) for the Router log of the automatic stop; the stop
        // message is sent either way.
        for (int i = 0; i < 1000 && !GameSide.logged("Router", "automatically stops"); i++) {
            Thread.sleep(10);
        }
        send("doVoiceRecordStop");
        JSONObject record = awaitCallUnity("doVoiceRecord");

        // times stops at 60, and the file holds 2999 frames: 9 + 2999 × 61 = 182948 bytes; with
        // encrypt 0 the header stays #!AMR-WB.
        assertEquals(60, record.getJSONObject("obj").getIntValue("times"));
        byte[] bytes = Files.readAllBytes(recorded.toPath());
        assertEquals("#!AMR-WB\n", new String(bytes, 0, 9, StandardCharsets.US_ASCII));
        assertEquals(9 + 2999 * FRAME, bytes.length);
    }

    @Test
    public void translateAnswersTheServersTextForTheKey() throws Exception {
        GameSide.launch();
        // Uploads 50 frames, 1 s of voice, only to get a key for the translation.
        String key = upload(amrFile("hello.amr", 50)).getJSONObject("obj").getString("key");

        ShadowLog.clear();
        send("doVoiceTranslate", "key", key);
        // The main looper is run a virtual second ahead before waiting for the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject translated = awaitCallUnity("doVoiceTranslate");

        assertEquals("100", translated.getString("code"));
        // The server's text gives the length: 50 frames × 20 ms = 1.00 seconds.
        assertEquals("Voice message of 1.00 seconds", translated.getJSONObject("obj").getString("result"));
        assertEquals(key, translated.getJSONObject("obj").getString("key"));
    }

    /** The speaker takes 20 ms of sound per frame, as a playing AudioTrack does; answers the bytes it took. */
    private static AtomicInteger speaker() {
        AtomicInteger played = new AtomicInteger();
        // Each write is counted and then held for 20 ms, so playing takes real time and a stop can
        // land mid-file.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
            played.addAndGet(audio.length);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return played;
    }

    @Test
    public void playPlaysTheFileToItsEndMessage() throws Exception {
        GameSide.launch();
        File voice = amrFile("play.amr", 50);
        AtomicInteger played = speaker();

        send("doVoicePlay", "path", voice.getPath());
        JSONObject end = awaitCallUnity("doVoicePlay");

        assertEquals("100", end.getString("code"));
        assertEquals(voice.getPath(), end.getJSONObject("obj").getString("path"));
        // Each of the 50 frames comes out as 640 bytes, 32000 in all.
        assertEquals(50 * 640, played.get());
    }

    @Test
    public void playStopEndsThePlayingEarlyWithTheEndMessage() throws Exception {
        GameSide.launch();
        File voice = amrFile("long.amr", 500);
        AtomicInteger played = speaker();

        send("doVoicePlay", "path", voice.getPath());
        // Waits up to about 2.5 s for the first sound, so the stop lands in a file of 500 frames,
        // about 10 s of play.
        for (int i = 0; i < 500 && played.get() == 0; i++) {
            Thread.sleep(5);
        }
        send("doVoicePlayStop");
        JSONObject end = awaitCallUnity("doVoicePlay");

        assertEquals("100", end.getString("code"));
        // Some, but not all, of the 500 × 640 = 320000 bytes were played before the stop.
        assertTrue(played.get() > 0 && played.get() < 500 * 640);
    }

    @Test
    public void withoutTheMicrophoneNothingRecordsAndTheCheckAnswers101() throws Exception {
        PublishActivity activity = GameSide.launch();
        File recorded = new File(dir, "denied.amr");
        // Deleted first, so the existence check below proves that nothing was recorded without the
        // microphone.
        recorded.delete();

        send("doVoiceRecordStart", "encrypt", "0", "path", recorded.getPath());
        assertFalse(recorded.exists());

        send("doVoicePermissionCheck");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The check goes through the permission component's request code.
        assertEquals(PermissionComponent.PERMISSION_REQUEST_CODE, asked.requestCode);
        // Both permissions in the request are refused.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The refusal reaches the game as doVoiceRecord, not as a doVoicePermissionCheck answer.
        JSONObject answer = awaitCallUnity("doVoiceRecord");

        assertEquals("101", answer.getString("code"));
    }
}
