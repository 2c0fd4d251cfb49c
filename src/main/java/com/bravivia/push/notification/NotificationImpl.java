/*
 * Builds and posts one Android notification for a push message, either plain or with a big picture
 * taken from a drawable resource or downloaded from a URL. A Builder collects the title, message,
 * message id, icons and context, and build() wraps it. A notificationFor* call then records the
 * receiver class and action, which showNotification later reads to make the tap intent. Every path
 * gets its shared content from getBuilder and ends in showNotification. The URL path first fetches
 * the image on a worker thread and resumes on the main thread. NotificationUtil offers separate
 * lookups for an icon id and the app name.
 */
package com.bravivia.push.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.bravivia.push.util.PushLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NotificationImpl implements HwyNotification {
    /**
     * Serves as both the channel id and its user-visible name on Android O and later, and is
     * passed to every NotificationCompat.Builder.
     */
    private static final String channelId = "default";
    private Builder builder;
    /**
     * Set by whichever notificationFor* method ran last and read by showNotification, so they must
     * be assigned before showNotification runs.
     */
    private Class broadcastReceiver;
    private String action;
    /**
     * Incremented on each post so every PendingIntent gets its own request code. Static, as every
     * push is a new instance.
     */
    private static int requestCode = 1;


    /**
     * Reached only through Builder.build(); logging calls toString, which falls back to a fixed
     * text if the context is null.
     */
    private NotificationImpl(Builder builder) {
        this.builder = builder;
        PushLog.d("Push Message:" + builder.toString());
    }

    @Override
    public void notificationForBigImage(int drawable, Class broadcastReceiver, String action) {
        this.broadcastReceiver = broadcastReceiver;
        this.action = action;
        // Decodes synchronously on the caller's thread; if the id does not decode, the bitmap is
        // null and the plain notification is shown instead.
        Bitmap bitmap = BitmapFactory.decodeResource(builder.context.getResources(), drawable);
        notificationForBigImage(bitmap);
    }

    @Override
    public void notificationForBigImage(String imageUrl, Class broadcastReceiver, String action) {
        this.broadcastReceiver = broadcastReceiver;
        this.action = action;
        // Returns at once; the notification is posted later on the main thread when the download
        // ends, whether it succeeded or not.
        loadImage(imageUrl, new LoadImageListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                notificationForBigImage(bitmap);
            }
        });
    }

    private void notificationForBigImage(Bitmap bitmap) {
        // A null bitmap, from a failed decode or download, still posts the notification, just
        // without the big picture.
        if (bitmap == null) {
            //加载失败
            showNotification(getBuilder());
            return;
        }

        NotificationCompat.Builder builder = getBuilder();
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(bitmap);
        // The expanded view shows the title and message set here, while the collapsed view keeps
        // the ones set in getBuilder.
        bigPictureStyle.setBigContentTitle(this.builder.title);
        bigPictureStyle.setSummaryText(this.builder.message);
        builder.setStyle(bigPictureStyle);
        showNotification(builder);
    }

    public interface LoadImageListener {
        /**
         * 加载图片完成回调方法
         *
         * @param bitmap 如果加载失败，返回null
         */
        void onComplete(Bitmap bitmap);
    }


    @Override
    public void notificationForNormal(Class broadcastReceiver, String action) {
        this.broadcastReceiver = broadcastReceiver;
        this.action = action;
        showNotification(getBuilder());
    }

    @SuppressLint("WrongConstant")
    private void showNotification(NotificationCompat.Builder builder) {
        // The tap target is a broadcast to the given receiver class, carrying the action and the
        // messageId ("0" if never set) so the receiver can tell which push was opened.
        Intent intent = new Intent(this.builder.context, broadcastReceiver);
        intent.setAction(action);
        //传递messageId
        intent.putExtra("messageId", this.builder.messageId);

        // A new request code on each post keeps the PendingIntents distinct, so
        // FLAG_UPDATE_CURRENT cannot overwrite the messageId extra of an earlier notification that
        // has the same receiver and action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.builder.context,
                requestCode++,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // In banner mode the same pending intent also becomes the full-screen intent, with high
        // priority requested.
        if (this.builder.isBanner) {
            //设置横幅
            builder.setFullScreenIntent(pendingIntent, true);
        }

        NotificationManager manager = (NotificationManager) this.builder.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on O and later; creating a channel that already exists is allowed,
        // so this runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_MAX

            );
            manager.createNotificationChannel(channel);
        }
        String time = System.currentTimeMillis() + "";
        // The id is the first ten digits of the millisecond clock, which is whole seconds:
        // 1234567890123 becomes "1234567890" and then 1234567890, which fits in an int. Posting
        // again with an id that is still showing updates that notification.
        int id = Integer.parseInt(time.substring(0, 10));
        Notification notification = builder.build();
        manager.notify(id, notification);

    }

    /**
     * Creates a fresh compat builder with the content shared by all paths. Auto-cancel removes the
     * notification on tap, and DEFAULT_ALL asks for the default sound, vibration and lights. The
     * large icon is null unless setLargeIcon was called.
     */
    private NotificationCompat.Builder getBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this.builder.context, channelId
        );
        builder.setSmallIcon(this.builder.smallIcon);
        builder.setContentTitle(this.builder.title);
        builder.setContentText(this.builder.message);
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setLargeIcon(this.builder.largeBitmap);
        return builder;
    }

    /**
     * 加载图片
     *
     * @param url              图片地址
     * @param loadImageListener 加载完成回调
     */
    private void loadImage(final String url, final LoadImageListener loadImageListener) {
        // Each call starts its own plain thread, so the network work stays off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushLog.i("Image URL:" + url);
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null when the bytes are not an image, and that null
                    // reaches the listener just as a failed connection does.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (MalformedURLException e) {
                    PushLog.i("Load Image Error:" + e.getLocalizedMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    PushLog.i("Load Image Error1:" + e.getLocalizedMessage());
                    e.printStackTrace();
                } finally {
                    // The finally block posts the result to the main looper, so the listener runs
                    // once on the main thread and receives null after any caught failure.
                    final Bitmap finalBitmap = bitmap;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PushLog.i(finalBitmap == null ? "Load Image Failed." : finalBitmap.toString());
                            loadImageListener.onComplete(finalBitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only the context is required. build() does no checks, so an unset title or message reaches
     * the notification as null, and an unset small icon stays 0.
     */
    public static final class Builder {
        /**
         * 参数
         */
        //标题
        private String title;
        //消息ID
        private String messageId = "0";
        //消息内容
        private String message;
        //小图标
        private int smallIcon;
        //是否为横幅
        private boolean isBanner = false;
        //大图标
        private int largeIcon;
        //大图标
        private Bitmap largeBitmap;
        //上下文
        private Context context;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setMessgae(String message) {
            this.message = message;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setBannerState(boolean isBanner) {
            this.isBanner = isBanner;
            return this;
        }

        /**
         * Decodes the bitmap immediately using the constructor's context; the raw id is kept only
         * for toString.
         */
        public Builder setLargeIcon(int largeIcon) {
            this.largeIcon = largeIcon;
            this.largeBitmap = createLargeBitmap(largeIcon);
            return this;
        }

        private Bitmap createLargeBitmap(int res) {
            return BitmapFactory.decodeResource(context.getResources(), res);
        }

        @Override
        public String toString() {
            // An unset title or message formats as "null", so the catch is reached mainly when the
            // context is null.
            try {
                return String.format("Title:%s\nMessage:%s\nsmallIcon:%d\nlargeIcon:%d\nlargeBitmap:%s,\nContext:%s"
                        ,
                        title, message, smallIcon, largeIcon, largeBitmap == null ? "null" : largeBitmap.toString(), context.toString()
                );
            } catch (Exception e) {
                e.printStackTrace();
                return "Has Params Is Null.";
            }
        }

        public NotificationImpl build() {
            return new NotificationImpl(this);
        }
    }


    public static class NotificationUtil {

        /**
         * 返回参数中 设置的 图标
         */
        public static int getIcon(Context context) {
            // getIdentifier returns 0 when the app package has no drawable named notify_icon,
            // which sends the lookup to the manifest metadata.
            int icon = context.getResources().getIdentifier("notify_icon", "drawable", context.getPackageName());
            if (icon <= 0) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    ApplicationInfo applicationInfo =
                            packageManager.getApplicationInfo(
                                    context.getPackageName(), PackageManager.GET_META_DATA);
                    //bjm_icon_name是清单文件中自定义的属性
                    Object oIcon = applicationInfo.metaData == null ? null : applicationInfo.metaData.get("bjm_icon_name");
                    // Missing metaData and a missing bjm_icon_name key both become an empty name;
                    // the returned id stays 0 if no drawable matches, and callers must handle
                    // that.
                    String strIcon = oIcon == null ? "" : oIcon.toString();
                    icon = context.getResources().getIdentifier(strIcon, "drawable",
                            context.getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return icon;
        }

        /**
         * 返回app 名称
         */
        public static String getAppName(Context context) {
            String appName="";
            try {
                // If labelRes does not name a string resource, getString throws and the method
                // returns an empty string, as it does for any other failure.
                appName = context.getResources().getString(context.getApplicationInfo().labelRes);
            } catch (Exception e) {
                return "";
            }
            return appName;
        }
    }

}
