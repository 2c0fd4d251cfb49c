/*
 * Bridges native code to two QR features: writing a QR image of some text to a file, and starting
 * a scan activity whose text is later passed back to native code on the engine's GL thread. The
 * constructor must run first, because it stores the activity in static weak references, builds the
 * static handler on the calling thread's looper and registers a receiver for the
 * "BjmProxyMediator" broadcast. The static entry points post messages to that handler, and the
 * shared isExist flag makes a second request return at once while one is in progress. A scan
 * result is stored by onActivityResult and delivered when the receiver hears "onResume".
 */
package org.zaltador.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.zaltador.zxing.activity.CaptureActivity;
import org.zaltador.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

public class BJMQRCodeHelpler implements PreferenceManager.OnActivityResultListener {
    private static final String PARAM_CONTENT = "strData";
    private static final String PARAM_IMAGPATH = "strImagePath";
    /**
     * Static, so every instance and all static methods use the context from the most recent
     * constructor call. Weak, so get() returns null once the activity has been collected.
     */
    private static WeakReference<Context> sContext;
    private static WeakReference<Activity> sActivity;
    private static Handler sHandler;
    public static final int MSG_CREATE_QR_IMG = 0;
    public static final int MSG_GET_QR_RESULT = 1;
    /**
     * The lock that InvokeCreateQRImg waits on and that createQRCodeImg notifies; both sides must
     * use this same object.
     */
    private static Object sycObject = new Object();
    /**
     * Busy flag set by both Invoke methods. It is cleared after an image is written, when
     * onActivityResult sees anything but a successful scan, or by runGLThread.
     */
    private static boolean isExist = false;
    /**
     * Links the startActivityForResult call in getQRCodeStr to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 4006;
    /**
     * Holds the scanned text from onActivityResult until runGLThread forwards it.
     */
    private static String resultStr;
    private final String ACTION = "BjmProxyMediator";
    private OnMediatorReceiver mediatorRecevier = new OnMediatorReceiver();

    public BJMQRCodeHelpler(Context context) {
        sContext = new WeakReference<Context>(context);
        // Throws ClassCastException if the context is not an Activity.
        sActivity = new WeakReference<Activity>((Activity) context);
        // Handler() binds to the looper of the thread running this constructor, so every message
        // below is handled on that thread.
        InitHandler();
        IntentFilter filter = new IntentFilter ();
        filter.addAction (ACTION);
        sActivity.get().registerReceiver (mediatorRecevier, filter);
        Log.i("BJMEngine", "BJMQRCodeHelper register mediatorRecevier");
    }

    private static void InitHandler() {
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                synchronized (this) {
                    switch (msg.what) {
                        case MSG_CREATE_QR_IMG: {
                            {
                                BJMQRCodeHelpler.createQRCodeImg(
                                        msg.getData().getString(PARAM_CONTENT),
                                        msg.getData().getString(PARAM_IMAGPATH));
                            }
                            break;
                        }
                        case MSG_GET_QR_RESULT: {
                            {
                                BJMQRCodeHelpler.getQRCodeStr();
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        };
    }

    /**
     * 获取QRCode二维码扫描结果
     */
    public static void InvokeCreateViewQRScan() {
        // Returns silently while any request is pending; the flag stays set until the scan is
        // cancelled or its result is delivered.
        if (isExist)
            return;
        isExist = true;
        sHandler.sendEmptyMessage(MSG_GET_QR_RESULT);
    }

    /**
     * 生成QRCode二维码图片
     */
    public static void InvokeCreateQRImg(String strData, String strImagePath) {
        // Same guard as the scan path, so an image request is dropped while a scan is still
        // pending.
        if (isExist)
            return;
        isExist = true;

        Message msg = new Message();
        msg.what = MSG_CREATE_QR_IMG;
        Bundle data = new Bundle();
        data.putString(PARAM_CONTENT, strData);
        data.putString(PARAM_IMAGPATH, strImagePath);
        msg.setData(data);

        // Blocks the caller until createQRCodeImg notifies from its finally block. The message is
        // sent under the lock, so that notify cannot come before the wait. If this runs on the
        // handler's own thread the message is never handled and the wait never ends.
        synchronized (sycObject) {
            sHandler.sendMessage(msg);
            try {
                sycObject.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached after notify or after an interrupt, so the flag is cleared on both paths.
        isExist = false;
    }

    public static void getQRCodeStr() {
        Intent intent = new Intent();
        intent.setClass(sActivity.get(), CaptureActivity.class);
        sActivity.get().startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Looks up the engine activity's runOnGLThread(Runnable) by name and returns null if the class
     * or method is absent; runGLThread treats null as "clear the flag and skip delivery".
     */
    private static Method getRunOnGLThreadMethod() {
        Class activityClass;
        Method runOnGLThread = null;
        try {
            activityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            runOnGLThread = activityClass.getDeclaredMethod("runOnGLThread",
                    Runnable.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return runOnGLThread;

    }

    /**
     * Always notifies sycObject in finally, even on empty content or write failure, so the waiting
     * caller is released. The stream is closed on every path.
     */
    public static void createQRCodeImg(String strContent, String strImagePath) {
        // The file is opened before the content check, so blank content still creates or truncates
        // the file at strImagePath.
        try (FileOutputStream fos = new FileOutputStream(new File(
                    strImagePath))) {
            // Whitespace-only text counts as empty: "  " trims to length 0 and only shows the
            // toast.
            if (strContent != null && strContent.trim().length() > 0) {
                // 根据字符串生成二维码图片并保存，参数为图片边长
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(strContent, 500);
                // PNG is lossless, so the quality argument of 100 does not change the output.
                qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } else {
                Toast.makeText(sActivity.get(), "Text can not be empty",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            synchronized (sycObject) {
                sycObject.notify();
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this helper's request code is taken; returning true reports
        // that this listener consumed it.
        if (requestCode == REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // The scanner is expected to return its text in the extras under the key "result".
            Bundle bundle = data.getExtras();
            resultStr = bundle.getString("result");
            return true;
        } else {
            // A cancelled scan or any other request code clears the flag so a new request can
            // start.
            isExist = false;
        }
        return false;
    }

    public class OnMediatorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle;
            if (intent.getAction().equals(ACTION)) {
                bundle = intent.getExtras();
                String param = bundle.getString("param");
                // The "param" extra is compared ignoring case: "onResume" triggers delivery and
                // "onDestroy" unregisters this receiver.
                if (param.equalsIgnoreCase("onResume")) {
                    runGLThread();
                } else if (param.equalsIgnoreCase("onDestroy")) {
                    Log.i("BJMEngine",
                            "BJMQRCodeHelper unregister mediatorRecevier");
                    sActivity.get().unregisterReceiver(mediatorRecevier);
                }
            }
        }
    }

    private void runGLThread() {
        // Does nothing unless a request is still pending; after a successful scan the flag is
        // still set and resultStr holds its text.
        if (!isExist)
            return;
        try {
            Log.i("BJMEngine", "runGLThread qrcode result");
            Method method = getRunOnGLThreadMethod();
            if (null == method) {
                isExist = false;
                return;
            }
            // Posts the runnable to the GL thread; resultStr is read when the runnable runs, not
            // when it is posted.
            method.invoke(sActivity.get(), new Runnable() {
                @Override
                public void run() {
                    BJMQRCodeHelpler.nativeNotifyScanResult(resultStr);
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Cleared even if the reflective call threw, so one failed delivery does not block later
        // requests.
        isExist = false;
    }

    private static native void nativeNotifyScanResult(String resultStr);
}
