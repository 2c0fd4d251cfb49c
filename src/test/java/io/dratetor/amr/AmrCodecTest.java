package io.dratetor.amr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Records and plays voice messages the way VoiceComponent drives the codec. */
@RunWith(RobolectricTestRunner.class)
public class AmrCodecTest {
    private static final int FRAME = 640;
    private static final int AMR_FRAME = 61;

    /** A microphone that hears a tone for the given number of 20 ms frames, then is closed (or never, if -1). */
    private static void microphone(int frames) {
        AtomicInteger left = new AtomicInteger(frames);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (frames >= 0 && left.getAndDecrement() <= 0) {
                    return -1;
                }
                for (int i = 0; i < FRAME; i += 2) {
                    short sample = (short) (8000 * Math.sin(i / 20.0));
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                return FRAME;
            }
        });
    }

    @After
    public void closeMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    private static File voiceFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    private static void awaitEnd(CountDownLatch latch) throws InterruptedException {
        assertEquals("listener end()", true, latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void recordsWithEitherHeaderAndPlaysItBack() throws Exception {
        for (boolean encrypt : new boolean[]{true, false}) {
            File voice = voiceFile("voice-" + encrypt + ".amr");
            microphone(75);
            AudioEncoder.getInstance().start(voice.getPath(), encrypt);
            while (AudioEncoder.getInstance().isRunning()) {
                Thread.sleep(5);
            }
            assertEquals(2, AudioEncoder.getInstance().stop());
            byte[] file = Files.readAllBytes(voice.toPath());
            String header = encrypt ? "#!BNS-XC\n" : "#!AMR-WB\n";
            assertArrayEquals(header.getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(file, 9));
            assertEquals(9 + 75 * AMR_FRAME, file.length);

            AtomicInteger played = new AtomicInteger();
            ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> played.addAndGet(pcm.length);
            ShadowAudioTrack.addAudioDataListener(speaker);
            CountDownLatch ended = new CountDownLatch(1);
            AudioDecoder.getInstance().setListener(ended::countDown);
            AudioDecoder.getInstance().start(voice.getPath());
            awaitEnd(ended);
            ShadowAudioTrack.removeAudioDataListener(speaker);
            assertEquals(75 * FRAME, played.get());
        }
    }

    @Test
    public void recordingStopsItselfAtSixtySeconds() throws Exception {
        File voice = voiceFile("long.amr");
        microphone(-1);
        CountDownLatch ended = new CountDownLatch(1);
        AudioEncoder.getInstance().setListener(ended::countDown);
        AudioEncoder.getInstance().start(voice.getPath(), false);
        awaitEnd(ended);
        assertEquals(60, AudioEncoder.getInstance().stop());
        assertEquals(9 + 2999 * AMR_FRAME, voice.length());
    }
}
