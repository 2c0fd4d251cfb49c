/*
 * Checks under Robolectric how NotificationImpl posts push notifications, read back through the
 * shadow NotificationManager. The tests cover a plain notification's channel, texts and the
 * broadcast a tap sends, and show that an earlier notification keeps its own message id after a
 * later one is posted. They also cover big-picture notifications whose image comes from a local
 * HTTP server, from an app drawable or from a failed download. Each test builds through Builder,
 * posts, then inspects what the manager holds.
 */
package com.bravivia.push.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationImplTest {
    /**
     * Robolectric's application and its notification manager; the manager's shadow records every
     * posted notification so the tests can inspect them.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The app's push receiver that a tap on the notification reaches. */
    public static class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * A fully set message that uses the app's own icon as both small and large icon, with banner
     * state on.
     */
    private NotificationImpl message() {
        int icon = NotificationImpl.NotificationUtil.getIcon(context);
        return new NotificationImpl.Builder(context).setTitle("Guild war").setMessgae("Starts in 10 minutes")
                .setMessageId("m-77").setSmallIcon(icon).setLargeIcon(icon).setBannerState(true).build();
    }

    /**
     * Fails unless exactly one notification has been posted, then returns it.
     */
    private Notification posted() {
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void normalNotificationTapTellsTheReceiverWhichMessage() {
        message().notificationForNormal(PushReceiver.class, "push.open");
        Notification notification = posted();
        assertEquals("default", notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_MAX, manager.getNotificationChannel("default").getImportance());
        assertEquals("Guild war", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts in 10 minutes", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Publish", NotificationImpl.NotificationUtil.getAppName(context));
        // The content intent is a broadcast aimed at the given receiver class, with the given
        // action and the message id in the extra "messageId"; the full-screen intent must be that
        // same pending intent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals("push.open", tap.getAction());
        assertEquals("m-77", tap.getStringExtra("messageId"));
        assertTrue(shadowOf(notification.contentIntent).isBroadcast());
        assertEquals(notification.contentIntent, notification.fullScreenIntent);
    }

    @Test
    public void tappingTheOlderOfTwoPushesOpensThatMessage() throws Exception {
        new NotificationImpl.Builder(context).setTitle("Guild war").setMessgae("Round 1").setMessageId("msg-5521")
                .build().notificationForNormal(PushReceiver.class, "push.open");
        Notification older = posted();
        // Sleeps until just past the next whole second: at 12.340 s it waits 670 ms and wakes at
        // 13.010 s, so the two posts fall in different seconds.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 10);
        new NotificationImpl.Builder(context).setTitle("Guild war").setMessgae("Round 2").setMessageId("msg-5522")
                .build().notificationForNormal(PushReceiver.class, "push.open");
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // The first notification's tap must still carry its own message id, not the id of the
        // later post.
        assertEquals("msg-5521", shadowOf(older.contentIntent).getSavedIntent().getStringExtra("messageId"));
    }

    @Test
    public void bigImageNotificationShowsTheDownloadedPicture() throws Exception {
        Bitmap banner = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        banner.eraseColor(Color.rgb(200, 40, 40));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        banner.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which getAddress reads back for the URL; the
        // handler serves the PNG encoded above.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/banner.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            message().notificationForBigImage("http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png",
                    PushReceiver.class, "push.open");
            // The download completes asynchronously, so the loop idles the main looper and sleeps
            // 10 ms until a notification appears, for at most 500 rounds, about five seconds.
            for (int i = 0; i < 500 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            // Stopped in finally so the port is released even when posting throws.
            server.stop(0);
        }
        Notification notification = posted();
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(64, picture.getWidth());
        // The picture must be the served image: 64 pixels wide and filled with the red set above.
        assertEquals(Color.rgb(200, 40, 40), picture.getPixel(10, 10));
        assertEquals("Starts in 10 minutes", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void bigImageFromTheAppAndAFailedDownloadStillNotify() throws Exception {
        // The app's bjm_splash drawable serves as a resource image.
        int art = context.getResources().getIdentifier("bjm_splash", "drawable", context.getPackageName());
        message().notificationForBigImage(art, PushReceiver.class, "push.open");
        assertNotNull(posted().extras.getParcelable(Notification.EXTRA_PICTURE));

        // Cleared so that posted() sees only the notification from the failed download.
        manager.cancelAll();
        message().notificationForBigImage("http://127.0.0.1:9/none.png", PushReceiver.class, "push.open");
        for (int i = 0; i < 500 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A failed download still posts, only without a picture.
        assertNull(posted().extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
