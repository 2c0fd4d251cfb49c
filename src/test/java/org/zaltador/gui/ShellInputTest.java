/*
 * Drives the shell's text-entry box, image picker and QR helpers through their static entry points
 * as the game would, then checks what the game is told and what is written or shown. Each test
 * calls a helper and advances the main looper so the work the helper posts to the UI thread runs.
 * It answers any activity the helper started through the activity shadow's receiveResult, then
 * compares the string GameNatives.await gives for the named native call. The activity, its
 * controller, idle and get come from ShellTestCase; openHere inspects this process's open
 * descriptors and nv21 turns a bitmap into a camera preview frame.
 */
package org.zaltador.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.zaltador.zxing.activity.CaptureActivity;
import org.zaltador.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import shelltest.GameNatives;
import shelltest.GameSide;
import shelltest.ShellTestCase;

/**
 * Native graphics mode gives bitmaps real pixels, so the JPEG and PNG encoding and decoding, the
 * size checks and the QR decoding below work on actual image data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellInputTest extends ShellTestCase {

    @Test
    public void editBoxSendsTheTypedTextAndTheResultToTheGame() throws Exception {
        // The helper takes the hint and the initial text as UTF-8 bytes rather than strings.
        byte[] hint = "Your name".getBytes(StandardCharsets.UTF_8);
        byte[] text = "Kit".getBytes(StandardCharsets.UTF_8);
        // Showing the box returns 1. Of the many arguments, only 100, 200 and 300 are checked
        // below, as the EditText's x, y and width in its AbsoluteLayout parameters.
        assertEquals(1, BJMSystemEditBoxHelper.showEditTextBox(hint, text, 6, 2, 1, 12, 100, 200, 300, 50,
                0, 1, 24, 20, 0x112233, 0x999999, 0));
        // The box and the soft keyboard appear through posted work, so the looper is run 300 ms
        // ahead before anything is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        InputMethodManager ime = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(ime).isSoftInputVisible());
        // The box is the last child added to the activity's frame layout, and its first child is
        // the EditText.
        EditText edit = (EditText) ((BJMSystemEditBox) activity.mFrameLayout.getChildAt(activity.mFrameLayout.getChildCount() - 1))
                .getChildAt(0);
        assertEquals("Your name", edit.getHint().toString());
        assertEquals("Kit", edit.getText().toString());
        AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(Arrays.asList(100, 200, 300), Arrays.asList(at.x, at.y, at.width));
        // An identical second call while the box is still open returns 0 and opens no other box.
        assertEquals(0, BJMSystemEditBoxHelper.showEditTextBox(hint, text, 6, 2, 1, 12, 100, 200, 300, 50,
                0, 1, 24, 20, 0x112233, 0x999999, 0));

        edit.setText("Kitty");
        // A text change reaches the game at once through nativeNotifyEditBoxChanged; the expected
        // string is the new text followed by " 1".
        assertEquals("Kitty 1", GameNatives.await("nativeNotifyEditBoxChanged"));
        // The Done action ends the edit: the final text goes to nativeSetEditBoxResult, the
        // keyboard hides and the EditText leaves the window, which takes another 300 ms of looper
        // time.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Kitty 1", GameNatives.await("nativeSetEditBoxResult"));
        assertFalse(shadowOf(ime).isSoftInputVisible());
        assertFalse(edit.isAttachedToWindow());
    }

    @Test
    public void imageSelectorWritesThePickedImageAtTheGamesSize() throws Exception {
        File out = new File(activity.getFilesDir(), "avatar.png");
        // 400 and 300 are the size the game gives and "png" the output format; with a last
        // argument of 0 the helper starts a gallery pick, not the camera flow seen in
        // ShellLifecycleTest.
        BJMSystemImageSelectorHelpler.InvokeOpenImageSelectorMessage(400, 300, "png", 90, out.getPath(), 0);
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick reports false to the game.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("false", GameNatives.await("nativeImageSelected"));

        // Clears the recorded native calls so the awaits below see only the second pick's calls.
        GameNatives.clear();
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        // An 800 by 800 solid-colour JPEG is the photo the player picks.
        Bitmap source = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream stream = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        }
        BJMSystemImageSelectorHelpler.InvokeOpenImageSelectorMessage(400, 300, "png", 90, out.getPath(), 0);
        idle();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The scale-size query reaches the game with 400x300, and the file written must then
        // decode as a PNG of 200 by 150.
        assertEquals("400x300", GameNatives.await("nativeQueryImageScaleSize"));
        assertEquals("true", GameNatives.await("nativeImageSelected"));
        // The written file must be closed again: no descriptor of this process may still point at
        // it.
        assertFalse("the written image is left open", openHere(out));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap written = BitmapFactory.decodeFile(out.getPath(), options);
        // outMimeType shows the requested PNG format was used, not the source's JPEG.
        assertEquals("image/png", options.outMimeType);
        assertEquals(200, written.getWidth());
        assertEquals(150, written.getHeight());
    }

    /** Whether this process holds the file open. */
    private static boolean openHere(File file) throws Exception {
        // On Linux each entry in /proc/self/fd is a symbolic link from one of this process's open
        // descriptors to the file it refers to, so the check depends on that filesystem.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // The canonical path is compared because the link targets are resolved paths,
                    // which a raw path with symbolic links or relative parts would not equal.
                    if (Files.readSymbolicLink(fd).equals(file.getCanonicalFile().toPath())) {
                        return true;
                    }
                } catch (IOException closedMeanwhile) {
                    // the listing's own descriptor, or one closed since
                }
            }
        }
        return false;
    }

    @Test
    public void imageSelectorTellsTheGameWhenThePickedFileIsNoImage() throws Exception {
        // A valid 64 by 48 JPEG is written first so ExifInterface can add an orientation tag to
        // it.
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        try (FileOutputStream stream = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, stream);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The copy broke off after the camera's header: its orientation is there, its picture is not.
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // A JPEG opens with a two-byte start marker and the first segment's two-byte marker, then
        // that segment's big-endian length at bytes 4 and 5, which counts itself but not its
        // marker. Keeping 4 + length bytes keeps the start marker and that whole segment, the
        // header with the orientation. With length bytes 0x00 0x5A, 4 + 90 = 94 bytes remain, and
        // no picture data.
        Files.write(photo.toPath(), Arrays.copyOf(bytes, 4 + ((bytes[4] & 0xff) << 8 | bytes[5] & 0xff)));

        // The picker's answer hands the picked file on, on the UI thread.
        assertFalse(BJMSystemImageSelectorHelpler.DealFilePath(new File(activity.getFilesDir(), "gone.jpg").getPath()));
        assertEquals("false", GameNatives.await("nativeImageSelected"));
        GameNatives.clear();
        // The cut file has an orientation header but no image, and gets the same false as the
        // missing one.
        assertFalse(BJMSystemImageSelectorHelpler.DealFilePath(photo.getPath()));
        assertEquals("false", GameNatives.await("nativeImageSelected"));
    }

    @Test
    public void qrScanResultReachesTheGameOnTheNextResume() throws Exception {
        // Asks the shell to open the QR scanner; the idle lets the posted start run.
        BJMQRCodeHelpler.InvokeCreateViewQRScan();
        idle();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner activity is built from the very intent the shell started and taken through
        // create, start and resume.
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        ViewGroup content = capture.get().findViewById(android.R.id.content);
        // The preview surface is announced by calling surfaceCreated with the holder of the
        // content's first child, the SurfaceView; the private camera field is then read by
        // reflection.
        capture.get().surfaceCreated(((SurfaceView) content.getChildAt(0)).getHolder());
        Field cameraField = CaptureActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(capture.get());
        Camera.Parameters parameters = camera.getParameters();
        // A 240 by 240 preview matches the 240-pixel QR code, so the frame's declared size agrees
        // with the buffer nv21 builds.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        // One preview frame holding the encoded link is delivered, and decoding it finishes the
        // scanner with its result intent.
        shadowOf(camera).invokePreviewCallback(nv21(EncodingHandler.createQRCode("https://game.example/invite/42", 240)));
        assertTrue(capture.get().isFinishing());
        Intent result = shadowOf(capture.get()).getResultIntent();

        // The scanner's screen covered the game: its result arrives, then the game resumes.
        controller.pause();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        // While the game's activity is paused the result is held back, so no native call has been
        // made yet.
        assertTrue(GameNatives.calls().isEmpty());
        // Only after resume and an idle does nativeNotifyScanResult carry the scanned text.
        controller.resume();
        idle();
        assertEquals("https://game.example/invite/42", GameNatives.await("nativeNotifyScanResult"));
    }

    @Test
    public void qrImageIsWrittenForTheGivenText() throws Exception {
        File png = new File(activity.getFilesDir(), "invite.png");
        // The call is made off the UI thread through GameSide.fromGameThread, since the helper's
        // caller waits while the UI thread makes the image, as the next test shows.
        GameSide.fromGameThread(() -> {
            BJMQRCodeHelpler.InvokeCreateQRImg("https://game.example/invite/42", png.getPath());
            return null;
        });
        Bitmap qr = BitmapFactory.decodeFile(png.getPath());
        assertEquals(500, qr.getWidth());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The pixels are read back into ZXing, binarised and decoded, so the test checks the
        // encoded text itself and not only that a file appeared.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("https://game.example/invite/42", new MultiFormatReader().decode(image).getText());
    }

    @Test
    public void qrImageMadeBeforeTheGameWaitsStillReleasesTheGame() throws Exception {
        File png = new File(activity.getFilesDir(), "invite.png");
        Thread game = new Thread(() -> BJMQRCodeHelpler.InvokeCreateQRImg("https://game.example/invite/42", png.getPath()),
                "GameThread");
        // Holding the helper's static sycObject monitor, read by reflection through get, keeps the
        // game thread blocked at its synchronized step, before it can wait.
        synchronized (get(BJMQRCodeHelpler.class, "sycObject")) {
            // The game's thread is held before its wait while the UI thread makes the image.
            game.start();
            // Polls up to 500 times, 2 ms apart (about one second), until the thread shows as
            // BLOCKED on the monitor.
            for (int i = 0; i < 500 && game.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(2);
            }
            // The UI thread makes the image while the lock is still held, so the image is done
            // before the game thread reaches its wait.
            idle();
        }
        // Up to 300 rounds of an idle and a 10 ms join give the thread about three seconds to end.
        for (int i = 0; i < 300 && game.isAlive(); i++) {
            idle();
            game.join(10);
        }
        // A thread still alive here is waiting for an image that was already made.
        assertFalse("the game still waits for the image", game.isAlive());
        assertEquals(500, BitmapFactory.decodeFile(png.getPath()).getWidth());
    }

    /** A camera preview frame (NV21) showing the bitmap in grey. */
    private static byte[] nv21(Bitmap bitmap) {
        // NV21 is a full luminance plane of w*h bytes followed by interleaved chroma at quarter
        // resolution, w*h/2 bytes; for 240 by 240 that is 57600 + 28800 = 86400 bytes.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The red channel serves as luminance, which for the black-and-white QR code
                // equals its grey level.
                frame[y * w + x] = (byte) Color.red(bitmap.getPixel(x, y));
            }
        }
        // A chroma value of 128 carries no colour, so the frame shows the bitmap in grey.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        return frame;
    }
}
