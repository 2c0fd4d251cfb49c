/*
 * Each public tool method answers the game through gameProxyTool, sending a success or fail event
 * under that method's event name. openBrowser replies on the calling thread, and screenCapture
 * replies from the UI thread. checkObb reads the CRC from the settings, hashes the expansion file
 * on its own thread, and posts a five-string result back to the main thread for the engine's OBB
 * helper. The key given to setPublicKey is held in a field.
 */
package sdk.proxy.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.protocol.function.ObbProtocol;
import com.dratetor.router.utils.Params;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import sdk.proxy.protocol.StringToolProtocol;

/**
 * The game's general tools: the browser, screen captures, string helpers and the check of the
 * game's expansion file (OBB).
 */
public class GeneralComponent extends ExtendServiceComponent implements ObbProtocol, StringToolProtocol {
    private static final String OBB_HELPER = "org.zaltador.publish.BJMPublishOBBHelper";
    /**
     * The field starts empty and changes only through setPublicKey.
     */
    private String obbPublicKey = "";

    /** Opens the message's "url" in the browser; the game gets "doOpenBrowser". */
    public void openBrowser(Params params) {
        String url = params.getString("url");
        // A missing or empty url fails at once with "no url", without any intent being built.
        if (isEmpty(url)) {
            gameProxyTool().callUnity(gameProxyTool().createEventWithFail("doOpenBrowser", "no url").toString());
            return;
        }
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            gameProxyTool().callUnity(gameProxyTool().createEventWithSuccess("doOpenBrowser", "").toString());
        } catch (ActivityNotFoundException e) {
            gameProxyTool().callUnity(gameProxyTool().createEventWithFail("doOpenBrowser", "no browser").toString());
        }
    }

    /** Saves what the game window shows as a PNG at the message's "path"; the game gets "doScreenCapture" with obj.path. */
    public void screenCapture(Params params) {
        final String path = params.getString("path");
        final Activity activity = getActivity();
        if (activity == null || isEmpty(path)) {
            gameProxyTool().callUnity(gameProxyTool().createEventWithFail("doScreenCapture", "no window or no path").toString());
            return;
        }
        // Views are drawn on the UI thread, so the capture and its reply both happen there, after
        // this method has already returned.
        activity.runOnUiThread(() -> {
            View window = activity.getWindow().getDecorView();
            try (FileOutputStream out = new FileOutputStream(path)) {
                // Before the window has been laid out its size is 0, so createBitmap throws
                // IllegalArgumentException. The RuntimeException branch turns that into a fail
                // event carrying the exception text.
                Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                JSONObject obj = new JSONObject();
                obj.put("path", path);
                gameProxyTool().callUnity(gameProxyTool().createEventWithSuccess("doScreenCapture", obj, "").toString());
            } catch (IOException | RuntimeException e) {
                gameProxyTool().callUnity(gameProxyTool().createEventWithFail("doScreenCapture", String.valueOf(e)).toString());
            }
        });
    }

    @Override
    public boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The store's licence key for the expansion file download. */
    @Override
    public void setPublicKey(String publicKey) {
        obbPublicKey = publicKey;
        // Only the key's length is logged, not the key itself.
        Debugger.d("OBB public key set, " + obbPublicKey.length() + " characters");
    }

    /**
     * Checks the main expansion file against the settings' CrcValue ("0" or none: the game has
     * none) off the main thread, then tells BJMPublishOBBHelper: percent 100 when it is there and
     * whole, -1 with the reason when not.
     */
    @Override
    public void checkObb() {
        final String path = appTool().getObbPath();
        int crc;
        try {
            // A missing, empty or non-numeric CrcValue makes parseInt throw, and 0 then means
            // there is no expansion file to check.
            crc = Integer.parseInt(projectInfo().getString("CrcValue"));
        } catch (NumberFormatException e) {
            crc = 0;
        }
        // The value is copied into a final local because the lambda below can only capture
        // effectively final values.
        final int expected = crc;
        final Handler main = new Handler(Looper.getMainLooper());
        // Hashing the file happens on a separate thread, so the calling thread is not held. The
        // result is posted to the main looper for the engine call.
        new Thread(() -> {
            final String[] result = verifyObb(new File(path), expected);
            // The array is cast to Object[] so that its five strings become five separate
            // arguments, not one array argument.
            main.post(() -> gameProxyTool().onProxyToEngine(OBB_HELPER, "onOBBDownloadProgress",
                    new Class[]{String.class, String.class, String.class, String.class, String.class}, (Object[]) result));
        }, "obb-check").start();
    }

    /** max, progress, total, percent, msg as BJMPublishOBBHelper.onOBBDownloadProgress takes them. */
    private static String[] verifyObb(File obb, int expected) {
        // With no CRC configured, the check reports done at once: percent 100 and total 0.
        if (expected == 0) {
            return new String[]{"100", "100", "0", "100", "no expansion file"};
        }
        if (!obb.isFile()) {
            return new String[]{"100", "0", "0", "-1", "The game data " + obb.getName() + " is missing."};
        }
        CRC32 crc32 = new CRC32();
        try (InputStream in = new FileInputStream(obb)) {
            byte[] buffer = new byte[64 * 1024];
            // read returns -1 at end of file, which ends the loop; each chunk of up to 64 KiB
            // updates the checksum.
            for (int n; (n = in.read(buffer)) > 0; ) {
                crc32.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return new String[]{"100", "0", String.valueOf(obb.length()), "-1", "The game data cannot be read: " + e.getMessage()};
        }
        // getValue returns an unsigned 32-bit value in a long, while CrcValue is parsed as a
        // signed int, so the cast makes the two comparable. For example, a file whose CRC is
        // 4294967295 (0xFFFFFFFF) matches CrcValue "-1".
        if ((int) crc32.getValue() != expected) {
            return new String[]{"100", "0", String.valueOf(obb.length()), "-1", "The game data " + obb.getName() + " is damaged."};
        }
        return new String[]{"100", "100", String.valueOf(obb.length()), "100", "ok"};
    }
}
