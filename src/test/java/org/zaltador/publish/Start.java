package org.zaltador.publish;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import shelltest.GameSide;

/**
 * The start: runs the game's server stand-in, launches PublishActivity from its launcher intent under
 * Robolectric (the player has allowed storage), lets it run through the splash and the SDK's init, then asks
 * for the login as the game does; prints what the window and each dialog show and saves them as PNGs under
 * target/ (publish-window, publish-login-dialog). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server must be up before launch, because the SDK's init talks to it.
        GameServer.start();
        // Granting storage first skips the start's permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.zaltador.publish", PublishActivity.class.getName());
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, launcher).setup().get();
        // Up to 600 rounds of 50 ms of looper time, stopping once the game has received doInit.
        for (int i = 0; i < 600 && !gameGot("doInit"); i++) {
            run(50);
        }
        // The window is drawn at 1280x720, landscape.
        show("window", activity.getWindow().getDecorView(), 1280, 720);
        // The game asks for the login, from its own thread, once the SDK has told it that init is done.
        GameSide.send("{}", "doLogin");
        // A fixed 3 s of looper time, since no event marks the login dialog as shown.
        for (int i = 0; i < 60; i++) {
            run(50);
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Search from the newest, because earlier dialogs may have closed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                show("login-dialog", shown.get(i).getWindow().getDecorView(), 720, 480);
                break;
            }
        }
    }

    private static boolean gameGot(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameProxy")) {
            // The game's events are logged under GameProxy as callUnity followed by JSON that
            // begins with the event name.
            if (item.msg.startsWith("callUnity {\"event\":\"" + event + "\"")) {
                System.out.println("The game got: " + item.msg);
                return true;
            }
        }
        return false;
    }

    private static void run(long millis) throws InterruptedException {
        // A real sleep lets the SDK's own threads make progress; idleFor only advances the main
        // looper's clock.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void show(String name, View root, int width, int height) throws Exception {
        // Measuring and laying out at a fixed size is needed first, because a view that was never
        // laid out draws at 0x0.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        System.out.println("The " + name + " shows:");
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/publish-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
