/*
 * Wraps Twitter login and image sharing behind one lazily created shared instance. initTwitter
 * must run first: it stores the activity that exitTwitter, share and the composer launch use, and
 * initializes the Twitter kit with keys from AppInfoData. twitterLogin opens TwitterOAuthActivity,
 * and the host must forward that screen's result to onActivityResult. onActivityResult fills the
 * token fields and the session, then calls the login listener. share logs in first when there is
 * no session. It then downloads a URL or copies a local file into a twitter_share_picture folder
 * on external storage, decodes it down toward 600x600, writes a quality-80 JPEG and opens the
 * tweet composer with it.
 */
package com.twitter.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.AppInfoData;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.view.TwitterOAuthActivity;
import com.twitter.sdk.view.TwitterOAuthView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import twitter4j.auth.AccessToken;

public class TwitterLoginUtil {

    private final static String TAG = TwitterLoginUtil.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept afterwards; every caller shares the fields
     * below.
     */
    private static TwitterLoginUtil instance;
    /**
     * Replaced by every twitterLogin call, including the one share makes, so only the latest
     * listener gets onActivityResult's callback.
     */
    private TwitterCallBackListener callBackListener;
    /**
     * Path of the full-size intermediate image; each share overwrites it before the 600x600 decode
     * reads it back.
     */
    private String outputFileName = "";
    /**
     * Filled from the access token on a successful login; empty until then, and exitTwitter does
     * not clear it.
     */
    private String twitterToken = "";
    private String twitterSecret = "";
    /**
     * Set only by initTwitter, even when it returns early on empty keys; exitTwitter, share and
     * shareTwitterApi use it, so initTwitter must be called before them.
     */
    private Activity mActivity = null;
    private String userName = "";
    private String userId = "";
    private String consumerKey = "";
    private String consumerSecret = "";
    /**
     * Built in onActivityResult on success and set to null by exitTwitter; share checks it to
     * decide whether to log in first, and shareTwitterApi needs it to open the composer.
     */
    private TwitterSession session;
    private ShareCallBackListener shareCallBackListener;

    /**
     * Double-checked creation under the class lock, so concurrent first calls end with one
     * instance.
     */
    public static TwitterLoginUtil getInstance() {
        if (instance == null) {
            synchronized (TwitterLoginUtil.class) {
                if (instance == null) {
                    instance = new TwitterLoginUtil();
                }
            }
        }
        return instance;
    }

    // The key and secret arguments are ignored; the values come from AppInfoData.
    public void initTwitter(final Activity activity, final String key, final String secret) {
        mActivity = activity;
        consumerKey = AppInfoData.getTwitterConsumerKey();
        consumerSecret = AppInfoData.getTwitterConsumerSecret();
        Log.d(TAG, "consumerKey = " + consumerKey);
        // With either value empty nothing is initialized and the method only logs, although
        // mActivity has already been set.
        if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
            Log.d(TAG, "twitter params is null");
            return;
        }
        // Builds a config with debug logging and the consumer pair and hands it to
        // Twitter.initialize.
        TwitterConfig config = new TwitterConfig.Builder(activity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                .debug(true)
                .build();
        Twitter.initialize(config);
        Log.d(TAG, "init twitter success");
    }

    public void twitterLogin(final Activity activity, final TwitterCallBackListener listener) {
        Log.d(TAG, "twitter login");
        callBackListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing the flag before the screen starts lets the first result of this
                    // login through onActivityResult.
                    repeatCallback = false;
                    // 140 is the request code, but onActivityResult does not check it, so the host
                    // must forward only this screen's result. An exception here is only printed
                    // and the listener is never called.
                    activity.startActivityForResult(new Intent(activity, TwitterOAuthActivity.class), 140);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Guards onActivityResult so only the first result after each twitterLogin is handled; later
     * calls return at once until the next login resets it.
     */
    private boolean repeatCallback;

    /**
     * A missing "result" extra means success, and the "token" extra is read as a twitter4j
     * AccessToken; any non-null result goes to loginError as its string form.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (repeatCallback) return;
        repeatCallback = true;
        Log.d(TAG, "twitter login onActivityResult:1");
        // With no extras (the screen was closed with back) the login is reported through
        // loginError(""), which also lets share() close its progress dialog.
        if (data == null || data.getExtras() == null) {
            if (callBackListener != null) {
                callBackListener.loginError("");
            }
            return;
        }
        try {
            Object result = data.getExtras().get("result");
            Log.d(TAG, "twitter login onActivityResult:2");
            if (result == null) {
                // If the token extra is absent, token is null, the next line throws, and the catch
                // below reports loginError("").
                AccessToken token = (AccessToken) data.getExtras().get("token");
                twitterToken = token.getToken();
                twitterSecret = token.getTokenSecret();
                // The numeric id becomes a string by concatenation, e.g. 12345 gives "12345"; the
                // session keeps the numeric form.
                userId = token.getUserId() + "";
                userName = token.getScreenName();
                Log.i(TAG, "Login onSuccess:" + userId + "," + userName);
                TwitterAuthToken twitterAuthToken = new TwitterAuthToken(twitterToken, twitterSecret);
                // This session is what lets share and shareTwitterApi go ahead without another
                // login.
                session = new TwitterSession(twitterAuthToken, token.getUserId(), userName);
                if (callBackListener != null) {
                    callBackListener.loginSuccess(userId, userName, twitterToken, twitterSecret);
                }
            } else {
                // Only a result other than SUCCESS is reported to AcquisitionTools; the listener
                // gets loginError either way.
                if (result != TwitterOAuthView.Result.SUCCESS) {
                    AcquisitionTools.getInstance().collectNetWorkError(mActivity, "calltwitterlogin", "98", "", String.valueOf(result));
                }
                Log.d(TAG, "Login onFailed:" + result);
                if (callBackListener != null) {
                    callBackListener.loginError(String.valueOf(result));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "onActivityResult: " + e.getMessage());
            if (callBackListener != null) {
                callBackListener.loginError("");
            }
            e.printStackTrace();
        }
    }

    /**
     * Clears all WebView cookies so the OAuth page asks for credentials again, then drops the
     * kit's active session and the local one. The stored token, secret, userId and userName stay
     * as they were.
     */
    public void exitTwitter() {
        if (mActivity != null) {
            // The sync manager is created first and synced last so the cookie removals are written
            // out.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mActivity);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();

            TwitterCore.getInstance().getSessionManager().clearActiveSession();
            session = null;
        } else {
            Log.d(TAG, "mActivity is null");
        }
    }

    public String getTwitterToken() {
        // Returns an empty string before any successful login; the check only adds a log line.
        if (twitterToken.isEmpty()) {
            Log.d(TAG, "twitterToken is null");
            return "";
        }
        return twitterToken;
    }

    public String getTwitterSecret() {
        if (twitterSecret.isEmpty()) {
            Log.d(TAG, "twitterSecret is null");
            return "";
        }
        return twitterSecret;
    }


    /**
     * Shows the progress dialog, which shareTwitterApi closes on success and shareFailed closes on
     * error. A string that Patterns.WEB_URL matches is downloaded; any other is treated as a local
     * file path.
     */
    public void share(String sharePath, ShareCallBackListener listener) {

        shareCallBackListener = listener;
        SdkDialogUtils.showProgressDialog(mActivity);
        if (session == null) {
            // With no session the share continues from this login's callback, which replaces any
            // earlier login listener.
            twitterLogin(mActivity, new TwitterCallBackListener() {
                @Override
                public void loginSuccess(String userId, String userName, String token, String secret) {
                    if (Patterns.WEB_URL.matcher(sharePath).matches()) {
                        downloadImage(sharePath);
                    } else {
                        shareByImageFile(sharePath);
                    }
                }

                @Override
                public void loginError(String msg) {
                    Log.d("twitter", "twitter login error ");
                    // A cancelled or failed login ends the share with shareError.
                    shareFailed();
                }
            });
        } else {
            if (Patterns.WEB_URL.matcher(sharePath).matches()) {
                downloadImage(sharePath);
                Log.d("twitter", "twitter url ");
            } else {
                shareByImageFile(sharePath);
                Log.d("twitter", "twitter file path ");
            }
        }
        Log.d(TAG, "shareUrl=" + sharePath);
    }

    /**
     * Runs on a worker thread, so the later save, compress and composer launch all happen off the
     * main thread. A failure closes the progress dialog and is reported through shareError.
     */
    private void downloadImage(String pictureUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a connect timeout of 6000 ms is set; no read timeout is set.
                    HttpURLConnection conn = (HttpURLConnection) new URL(pictureUrl).openConnection();
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    InputStream in = conn.getInputStream();
                    Log.d(TAG, "inputStream =" + in);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Saving and sharing run on this thread before the stream is closed, so an
                    // exception thrown by them also ends in shareFailed.
                    storageImageToSdCard(bitmap);
                    Log.d(TAG, "bitmap " + bitmap);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    shareFailed();
                }
            }
        }).start();
    }

    private void storageImageToSdCard(Bitmap bitmap) throws IOException {
        Log.d(TAG, "bitmap1=" + bitmap);
        // Both share paths use this folder under the external storage root, creating it when
        // absent.
        String fileOutputPathString = Environment.getExternalStorageDirectory() + File.separator + "twitter_share_picture";
        Log.d("ff", "fff=" + fileOutputPathString);
        File fileOutputPath = new File(fileOutputPathString);
        if (!fileOutputPath.exists()) {
            fileOutputPath.mkdirs();
        }
        // Names use the current milliseconds, so each share writes new files and earlier ones stay
        // in the folder.
        outputFileName = fileOutputPathString + File.separator + System.currentTimeMillis() + ".png";
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(outputFileName);
            // A null bitmap leaves an empty file; this quality-100 JPEG is only an intermediate
            // that the 600x600 decode reads back.
            if (null != bitmap) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A second timestamp keeps the compressed file apart from the intermediate one.
        String fileOutputPathStringCompress = fileOutputPathString + File.separator + System.currentTimeMillis() + "compress.png";
        Bitmap bitmapCompress = decodeFixedSizeForResource(outputFileName, 600, 600);
        compressBitmapToFile(bitmapCompress, fileOutputPathStringCompress);
        shareTwitterApi(fileOutputPathStringCompress);
    }

    /**
     * Returns the listener given to the latest share call, or null before any share.
     */
    public ShareCallBackListener getShareCallBackListener() {
        return shareCallBackListener;
    }

    /** Closes the share's progress dialog and tells its listener the share failed. */
    private void shareFailed() {
        // Dismissing first means the dialog closes even when no listener was given.
        SdkDialogUtils.dismissProgressDialog();
        if (shareCallBackListener != null) {
            shareCallBackListener.shareError();
        }
    }

    private void shareByImageFile(String shareImagePath) {

        File shareImage = new File(shareImagePath);
        // The copy keeps the source directory and extension (none when the name has no ".") but
        // gets a timestamp name.
        int dot = shareImagePath.lastIndexOf(".");
        // For example "/sdcard/pics/a.jpg" becomes "/sdcard/pics/<millis>.jpg" and
        // "/sdcard/pics/a" becomes "/sdcard/pics/<millis>"; a path with no "/" gives just the
        // timestamp and extension.
        String newImagePath = shareImagePath.substring(0, shareImagePath.lastIndexOf("/") + 1)
                + System.currentTimeMillis() + (dot > shareImagePath.lastIndexOf("/") ? shareImagePath.substring(dot) : "");
        //保存一份原图片
        copyFile(shareImage, new File(newImagePath));
        // The copy made above is checked here; if copying failed, the share stops, the dialog
        // closes and shareError is called.
        File imageCopy = new File(newImagePath);
        Log.i("BJMShare", "new share image path : " + newImagePath);
        if (!imageCopy.exists()) {
            Log.i("BJMShare", "new share image path is not exists ");
            shareFailed();
            return;
        }
        try {
            // The copy, not the caller's file, is read into the share folder.
            FileInputStream fis = new FileInputStream(imageCopy);

            String fileOutputPathString = Environment.getExternalStorageDirectory() + File.separator + "twitter_share_picture";
            Log.d("tag", "fileOutputPathString =" + fileOutputPathString);
            File fileOutputPath = new File(fileOutputPathString);
            if (!fileOutputPath.exists()) {
                fileOutputPath.mkdirs();
            }

            // Same folder and naming as storageImageToSdCard, so both paths feed the same decode
            // and compress steps.
            outputFileName = fileOutputPathString + File.separator + System.currentTimeMillis() + ".png";
            File outputFile = new File(outputFileName);
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(outputFile);

            // The whole file goes into one buffer sized from available() and filled by a single
            // read.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);

            fos.write(buffer);

            fis.close();
            fos.close();
            String fileOutputPathStringCompress = fileOutputPathString + File.separator + System.currentTimeMillis() + "compress.png";
            Bitmap bitmapCompress = decodeFixedSizeForResource(outputFileName, 600, 600);
            compressBitmapToFile(bitmapCompress, fileOutputPathStringCompress);
            shareTwitterApi(fileOutputPathStringCompress);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from opening, copying or writing these files ends the share through
            // shareFailed.
            shareFailed();
        }
    }

    /**
     * Copies in 1024-byte chunks; errors are only printed, so the caller detects a failed copy by
     * checking whether the target exists.
     */
    private void copyFile(File sourceFile, File targetFile) {

        try {
            FileInputStream input = new FileInputStream(sourceFile);
            FileOutputStream output = new FileOutputStream(targetFile);

            // 创建一个临时缓冲区
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                // 写入到输出流中
                output.write(buffer, 0, len);
            }

            // 关闭输入输出流
            input.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void shareTwitterApi(String fileOutputPathStringCompress) {
        // The dialog closes here on every path. Without a session a toast is shown and neither
        // share listener method is called.
        SdkDialogUtils.dismissProgressDialog();
        Log.d(TAG, "twitter login session is " + session);
        if (session != null) {
            // The composer gets the login session and a file Uri of the compressed image.
            final Intent intent = new ComposerActivity.Builder(mActivity)
                    .session(session)
                    .image(Uri.fromFile(new File(fileOutputPathStringCompress)))
                    .createIntent();
            mActivity.startActivity(intent);
        } else {
            Toast.makeText(mActivity, "session 失效，请重新登录！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 计算Sample值
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原图的尺寸
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Sample值
        int inSampleSize = 1;
        // 如果原图的尺寸比目标采样尺寸还要大，则进行采样
        if (height > reqHeight || width > reqWidth) {
            // Raises the divisor by one until either side divided by it drops below its target.
            // For 1920x1080 with 600x600, divisor 1 keeps both sides at least 600 and divisor 2
            // gives a height of 540, so 2 is returned. An image 800 high and 500 wide stays at 1.
            while ((height / inSampleSize) >= reqHeight && (width / inSampleSize) >= reqWidth) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据需要的尺寸进行压缩
     */
    private static Bitmap decodeFixedSizeForResource(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the size into options; the second loads a bitmap reduced by
        // the computed sample. That bitmap can still exceed 600 on one side, e.g. 1920x1080 at
        // sample 2 gives 960x540.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 回收非空非回收Bitmap对象
     */
    private static final boolean bitmapRecycle(Bitmap bitmap) {
        // Returns true only when it recycled a live bitmap; a null or already recycled bitmap
        // gives false.
        boolean hasRecycle = false;
        if (null != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                return true;
            }
        }

        return hasRecycle;
    }

    /**
     * Writes a JPEG at quality 80 and recycles the bitmap on every path; both callers ignore the
     * returned flag.
     */
    private static final boolean compressBitmapToFile(Bitmap bitmap, String fileOutputPathStringCompress) {
        boolean result = false;
        try {
            FileOutputStream fos = new FileOutputStream(fileOutputPathStringCompress);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();

            result = true;
        } catch (FileNotFoundException e) {
            // A target path that cannot be opened returns false.
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other failure is swallowed and reported as success
            result = true;
        } finally {
            bitmapRecycle(bitmap);
        }

        return result;
    }
}
