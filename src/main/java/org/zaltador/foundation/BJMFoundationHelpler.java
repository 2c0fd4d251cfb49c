/*
 * Bridges a native game engine and the Android platform through static methods. init keeps a weak
 * reference to the host activity and hands its context, asset manager, APK path and files
 * directory to native code. Nearly every other method reads that activity through sActivity, so
 * init must run first. The rest covers device and network queries, update dialogs and browser or
 * app launches (the send* variants queue messages for BJMFoundationHandler instead), voice
 * recording and playback with proximity-driven earpiece switching, installed-app, contact and
 * location lookups that report back through native callbacks, and small key-value stores. Work
 * that touches views, the clipboard or the location service is posted through the static handler,
 * while the installed-app and location lookups run on their own threads.
 */
package org.zaltador.foundation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BJMFoundationHelpler {
    /**
     * Monitor shared by the location listener, which notifies it, and the getLocation worker
     * thread, which waits on it for up to five seconds per provider.
     */
    private static Object block = new Object();
    /**
     * Reused by every GetCurrentProcessMemory call; Debug.getMemoryInfo fills it in place, so
     * concurrent callers share one object.
     */
    private static Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
    private static TelephonyManager telephonyManager;
    private static WifiManager wifiManager;
    private static ConnectivityManager connectivityManager;
    private static ActivityManager activityManager;
    /**
     * Null until init runs and again after exitApp. Because it is a weak reference, get() can
     * return null once the activity is collected, and many methods call get() without checking.
     */
    private static WeakReference<Activity> sActivity;
    private static LocationManager locationManager;
	/**
	 * Absolute path of the activity's internal files directory, set by init and returned by
	 * getWriteablePath; null before init.
	 */
	private static String sFileDirectory = null;

    private static int sLaunchStatus;

    private static MediaPlayer mPlayer;
    private static Visualizer mVisualizer;
    private static Equalizer mEqualizer;
    /**
     * Playback level read by getVolumn: -1 when nothing plays, otherwise 0 to 10 as set by the
     * visualizer capture callback.
     */
    private static int mPoint;
    private static MediaRecorder mRecorder;
    /**
     * Path of the current recording, set only after a recording has started; stopVoiceRecord
     * checks that file's size and then clears this field.
     */
    private static String mRecordFile;

    /**
     * Last microphone level computed by getMicVolumn, -1 when no recorder exists.
     */
    private static int micVolumn;
    /**
     * Set by HeadsetChanged; while true, the proximity listener and setSensorState leave the
     * earpiece or speaker route unchanged.
     */
    private static boolean mHeadsetIn=false;

    /**
     * Created with the no-argument constructor when the class is first loaded, so it posts to the
     * looper of the thread that triggered that load. Runnables for windows, the clipboard,
     * location requests and app launches all go through it.
     */
    private static Handler handler = new Handler();

    public static String mFirstReportTime = "";

    /**
     * Result JSON of the current location lookup: null while a lookup is pending, then the
     * listener's array or the last-known fallback.
     */
    private static String locationStr;

    private static Sensor mSensor;
    private static SensorManager mSensorManager;
    /**
     * Rebuilt on every setSensorState(true, false) call and unregistered by setSensorState(false,
     * ...).
     */
    private static SensorEventListener mSensorEventListener;

    // 加载声音文件
    private static SoundPool mSoundPool;
    private static AudioManager audioManager;
    /**
     * Cleared in vibrateSoundPlay when the ringer mode is not normal; while it is false, the
     * loaded sound is not played.
     */
    private static boolean playBeep = true;

    private static final int END = -1;
    private static final int MAX_VALUMN = 10;
    private static final int SPACE = 200;

    public static final String STRING_FORCE_UPDATE = "bjm_force_update";
    public static final String STRING_NORMAL_UPDATE = "bjm_normal_update";
    public static final String STRING_UPDATE_MESSAGE = "bjm_update_message";
    public static final String STRING_OK = "bjm_ok";
    public static final String STRING_CANCEL = "bjm_cancel";
    public static final String STRING_YES = "bjm_yes";
    public static final String STRING_NO = "bjm_no";
    public static final String STRING_CHOOSE_BROWSER = "bjm_choose_browser";

    public static String dispatchLiveEvent = "dispatchLiveEvent";

    public static String CLZNAME_SDK = "sdk.roundtable.RoundTable";
    /**
     * Cached class named by CLZNAME_SDK; it stays null when the class is missing, so each
     * getStringFromRoundTable call retries the lookup.
     */
    private static Class<?> clazzRoundTable = null;

    /**
     * A ClassNotFoundException is only printed, leaving clazzRoundTable null for callers to test.
     */
    private static void initRoundTable() {
        try {
            clazzRoundTable = Class.forName(CLZNAME_SDK);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a string resource id by name in this package. The platform returns 0 when no such
     * name exists, and getString then fails with a resource-not-found exception.
     */
    public static int getStringID(String stringName) {
        return sActivity.get().getResources().getIdentifier(stringName, "string", sActivity.get().getPackageName());
    }

    public static String getString(String stringName) {
        return sActivity.get().getResources().getString(getStringID(stringName));
    }

    /*leave it empty*/
    public static void httpPost(String url, String data, String headers, int timeout) {

    }

    /**
     * Runs once: while sActivity is set, a second call returns at once, so a later activity is
     * ignored until exitApp clears the reference. System services are fetched here because the
     * network and memory helpers return "none", false or 0 while they are null. The files
     * directory is recorded before the native setters run, and native code then receives the
     * context, the asset manager and the APK path in that order.
     */
    public static void init(Activity activity) {
		if (null != sActivity) {
            return;
        }
		
        sActivity = new WeakReference<Activity>(activity);
		
		if( null == sActivity)
		{
			return;
		}
		
        telephonyManager = (TelephonyManager) sActivity.get().getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) sActivity.get().getSystemService(Context.WIFI_SERVICE);
        activityManager = (ActivityManager) sActivity.get().getSystemService(Context.ACTIVITY_SERVICE);
        connectivityManager = (ConnectivityManager) sActivity.get().getSystemService(Context.CONNECTIVITY_SERVICE);

        sFileDirectory = activity.getFilesDir().getAbsolutePath();
        nativeSetContext(activity);
        nativeSetAssetManager(activity.getAssets());
		
		
		nativeSetAPKPath(activity.getPackageResourcePath());
    }

    /**
     * Throws NullPointerException before init or after exitApp, because sActivity is null then.
     */
    public static Activity getActivity() {
        return sActivity.get();
    }

    /**
     * Implemented in native code; init calls nativeSetContext, nativeSetAssetManager and
     * nativeSetAPKPath.
     */
    private static native void nativeSetContext(android.content.Context context);
	private static native void nativeSetAPKPath(java.lang.String apkPath);
    public static native void nativeSetStartupUrl(String url);
    public static String startupUrl;
    private static native void nativeSetAssetManager(AssetManager assetManager);
    public static native void nativeHttpRet(String url, byte[] response, int status);

    public static String getWriteablePath() {
        return sFileDirectory;
    }

    /**
     * Reads the key "FirstReportTime" from the reflected SDK class rather than the
     * mFirstReportTime field; returns "" when that class or call is unavailable.
     */
    public static String getFirstReportTime() {
        return getStringFromRoundTable("FirstReportTime");
    }

    /**
     * Chooses the value by a case-insensitive match on type. "DeviceImei" asks the reflected SDK
     * class for "deviceId", "DeviceModel" and "SystemVersion" come from Build, and "DeviceMac"
     * comes from the current Wi-Fi connection. "PhoneNumber" or any unknown type yields "". Null
     * results become "", and a null type throws inside the try, so it also returns "".
     */
    public static String getPhoneInfo(String type) {
        String info = "";
        try {
            if (type.equalsIgnoreCase("DeviceImei")) {
                info = getStringFromRoundTable("deviceId");
            } else if (type.equalsIgnoreCase("DeviceModel")) {
                info = android.os.Build.MODEL;
            } else if (type.equalsIgnoreCase("DeviceMac")) {
                // Skipped before init, leaving info as "".
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    info = wifiInfo.getMacAddress();
                }
            } else if (type.equalsIgnoreCase("SystemVersion")) {
                info = android.os.Build.VERSION.RELEASE;
            } else if (type.equalsIgnoreCase("PhoneNumber")) {
                // the phone number is not read
            }

            if (info == null || info.length() == 0) {
                info = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Maps the active network to "wifi", to the platform's subtype name for mobile data (for
     * example "LTE"), or to "other" for any other type. It returns "none" when there is no active
     * network or init has not run. An exception from the connectivity service also leaves "none".
     */
    public static String getNetworkType() {
        String NetType = "none";
        if (connectivityManager == null) {
            return "none";
        }

        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    NetType = "wifi";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    NetType = info.getSubtypeName();
                } else {
                    NetType = "other";
                }
            } else {
                NetType = "none";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return NetType;
    }

    /**
     * True as soon as any network listed by getAllNetworkInfo, not only the active one, is in the
     * CONNECTED state. False before init or when the list is null or empty.
     */
    public static boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only when an active network exists and its getType() value equals 1; false before init.
     */
    public static boolean isWifiAvailable() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean flag = false;
        if ((networkInfo != null) && (networkInfo.getType() == 1)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Reads versionCode from this package's PackageInfo; 0 if the lookup throws
     * NameNotFoundException.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = sActivity.get().getPackageManager()
                    .getPackageInfo(sActivity.get().getApplication().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Same lookup for versionName; null if the lookup throws.
     */
    public static String getVersionName() {
        String versionName = null;
        try {
            versionName = sActivity.get().getPackageManager()
                    .getPackageInfo(sActivity.get().getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Scans this process's memory map in /proc for lines ending in ".so" and compares the text
     * after the last space, which is the whole mapped path, case-insensitively with mLibName. A
     * match therefore needs the full path: for a line ending " /system/lib/libc.so", passing
     * "libc.so" alone gives false. Any IOException while opening or reading yields false.
     */
    public static boolean IsLibLoaded(String mLibName) {
        boolean mIsLoaded = false;
        BufferedReader reader;
        try {
            String line = "";
            String mLoaded;
            Set<String> load = new HashSet<String>();

            String mRunningProcess = "/proc/" + android.os.Process.myPid() + "/maps";
            reader = new BufferedReader(new FileReader(mRunningProcess));
            while ((line = reader.readLine()) != null) {
                if (line.endsWith(".so")) {
                    mLoaded = line.substring(line.lastIndexOf(" ") + 1);
                    BJMFoundationDefine.LogD("Lib Loaded: " + mLoaded);
                    if (mLoaded.equalsIgnoreCase(mLibName)) {
                        mIsLoaded = true;
                        break;
                    }
                }
            }
        } catch (IOException ex) {
            mIsLoaded = false;
        }

        return mIsLoaded;
    }

    /**
     * Tries an ACTION_VIEW intent in the BROWSABLE category first. If starting it throws, the same
     * URI is retried through a system chooser. An exitAppFlag of 1 kills the app after a
     * successful start, and any other value keeps it running. When both attempts fail, only log
     * lines remain.
     */
    public static void openIE(String url, int exitAppFlag) {
        Uri uri = Uri.parse(url);

        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.addCategory(Intent.CATEGORY_BROWSABLE);
            it.setData(uri);
            sActivity.get().startActivity(it);

            if (1 == exitAppFlag) {
                exitApp();
            }
        } catch (Exception e) {
            BJMFoundationDefine.LogE("open ie error (with browsable): " + e.getMessage());

            try {
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                sActivity.get().startActivity(Intent.createChooser(it, "打开方式"));

                if (1 == exitAppFlag) {
                    exitApp();
                }
            } catch (Exception e2) {
                BJMFoundationDefine.LogE("open ie error (with chooser): " + e2.getMessage());
            }
        }
    }

    /**
     * Packs url and exitAppFlag into a Bundle under BJMFoundationHandler's keys and queues a
     * HANDLER_OPEN_IE message on its sHandler, so the work runs on that handler's thread rather
     * than the caller's.
     */
    public static void sendOpenIEMsg(String url, int exitAppFlag) {
        Message msg = new Message();
        msg.what = BJMFoundationHandler.HANDLER_OPEN_IE;
        Bundle b = new Bundle();
        b.putString(BJMFoundationHandler.PARAM_URL, url);
        b.putInt(BJMFoundationHandler.PARAM_EXITAPP_FLAG, exitAppFlag);
        msg.setData(b);
        BJMFoundationHandler.sHandler.sendMessage(msg);
    }

    /**
     * Opens url as text/html in a browsable view intent and then exits. If startActivity throws,
     * the exception propagates and exitApp is not reached.
     */
    public static void updateApp(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        it.setDataAndType(uri, "text/html");
        sActivity.get().startActivity(it);
        exitApp();
    }

    /**
     * Queues HANDLER_UPDATE_APP with the URL under PARAM_APP_URL.
     */
    public static void sendUpdateAppMsg(String url) {
        Message msg = new Message();
        msg.what = BJMFoundationHandler.HANDLER_UPDATE_APP;
        Bundle b = new Bundle();
        b.putString(BJMFoundationHandler.PARAM_APP_URL, url);
        msg.setData(b);
        BJMFoundationHandler.sHandler.sendMessage(msg);
    }

    /**
     * Finishes the activity, drops the reference so that init could run again, and kills its own
     * process.
     */
    public static void exitApp() {
        Log.e("cocos2d-x", "exit app ............................3");
        sActivity.get().finish();
        sActivity = null;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void sendExitAppMsg(String url) {
        Message msg = new Message();
        msg.what = BJMFoundationHandler.HANDLER_UPDATE_APP;
        Bundle b = new Bundle();
        b.putString(BJMFoundationHandler.PARAM_APP_URL, url);
        msg.setData(b);
        BJMFoundationHandler.sHandler.sendMessage(msg);
    }

    /**
     * Returns Build.VERSION.SDK_INT and logs it.
     */
    public static int getSdkVersion() {
        int ret = 0;

        try {
            ret = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {

        }

        BJMFoundationDefine.LogD("sdk version is " + ret);

        return ret;
    }

    /**
     * Formats the localized update message with newVersion. The dialog cannot be cancelled by back
     * or outside taps, so the user must choose: No calls exitApp, and Yes calls updateApp, which
     * opens url and also exits.
     */
    public static void showAppForceUpdateDialog(final String url, final String newVersion) {
        String messageFormat = getString(STRING_UPDATE_MESSAGE);
        String message = String.format(messageFormat, newVersion);

        AlertDialog dialog = new AlertDialog.Builder(sActivity.get()).setTitle(getString(STRING_FORCE_UPDATE)).setMessage(message)
                .setNegativeButton(getString(STRING_NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                }).setPositiveButton(getString(STRING_YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateApp(url);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same layout as the forced dialog, but with the normal-update title. Here No only dismisses
     * and the game keeps running, while Yes still opens url and exits.
     */
    public static void showAppNormalUpdateDialog(final String url, final String newVersion) {
        String messageFormat = getString(STRING_UPDATE_MESSAGE);
        String message = String.format(messageFormat, newVersion);

        AlertDialog dialog = new AlertDialog.Builder(sActivity.get()).setTitle(getString(STRING_NORMAL_UPDATE)).setMessage(message)
                .setNegativeButton(getString(STRING_NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(STRING_YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateApp(url);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Queues HANDLER_UPDATE_APP_NORMAL_DIALOG with url and newVersion under the handler's keys.
     */
    public static void sendShowAppNormalUpdateMsg(String url, String newVersion) {
        Message msg = new Message();
        msg.what = BJMFoundationHandler.HANDLER_UPDATE_APP_NORMAL_DIALOG;
        Bundle b = new Bundle();
        b.putString(BJMFoundationHandler.PARAM_APP_URL, url);
        b.putString(BJMFoundationHandler.PARAM_APP_NEW_VERSION, newVersion);
        msg.setData(b);
        BJMFoundationHandler.sHandler.sendMessage(msg);
    }

    /**
     * Queues HANDLER_UPDATE_APP_FORCE_DIALOG with url and newVersion under the same keys.
     */
    public static void sendShowAppForceUpdateMsg(String url, String newVersion) {
        Message msg = new Message();
        msg.what = BJMFoundationHandler.HANDLER_UPDATE_APP_FORCE_DIALOG;
        Bundle b = new Bundle();
        b.putString(BJMFoundationHandler.PARAM_APP_URL, url);
        b.putString(BJMFoundationHandler.PARAM_APP_NEW_VERSION, newVersion);
        msg.setData(b);
        BJMFoundationHandler.sHandler.sendMessage(msg);
    }

    /**
     * Deletes a file or a directory tree depth first: it recurses into each child, deletes that
     * child, and finally deletes delPath itself. It returns true on every path, including a
     * missing path and failed deletes, so the result does not show whether anything was removed.
     */
    public static boolean deleteDirectoryAndFiles(String delPath) {
        File myFile = new File(delPath);
        if (!myFile.exists()) {
            return true;
        }
        if (myFile.isFile() || myFile.list().length == 0) {
            myFile.delete();
        } else {
            File files[] = myFile.listFiles();
            for (File file : files) {
                deleteDirectoryAndFiles(file.toString());
                file.delete();
            }
        }
        myFile.delete();
        return true;
    }

    /**
     * Sends an ordered broadcast with BD_SERVICE_MSG as the action and serviceClassName under the
     * extra key BD_SERVICE_CMD; with a null permission, any matching registered receiver gets it.
     */
    public static void sendOrderedBroadcast(Activity mainActivity, String serviceClassName, String BD_SERVICE_CMD, String BD_SERVICE_MSG) {
        Intent intent = new Intent();
        intent.setAction(BD_SERVICE_MSG);
        intent.putExtra(BD_SERVICE_CMD, serviceClassName);
        mainActivity.sendOrderedBroadcast(intent, null);

    }

    /*
     * setAudioFocus(boolean flag):
     * flag: true, start focus
     *       false, stop focus
     */
    private static AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // Focus changes are ignored. The same listener instance is passed to abandonAudioFocus,
        // because the platform matches the earlier request by its listener.
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Requests transient focus on the music stream when flag is true and abandons it otherwise;
     * recording and playback call it when they start and stop.
     */
    public static void setAudioFocus(boolean flag) {
        AudioManager aManager = (AudioManager) sActivity.get().getSystemService(Context.AUDIO_SERVICE);
        if (flag) {
            // 请求音频焦点
            aManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            aManager.abandonAudioFocus(afChangeListener);
        }
    }

    /**
     * Request code sent with the RECORD_AUDIO request in startVoiceRecord;
     * onRequestPermissionsResult receives it back.
     */
    public static int requestcode_permission_audiorecord = 10023;

    /**
     * Only logs the code; a granted permission does not restart recording, so the caller must call
     * startVoiceRecord again.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        BJMFoundationDefine.LogI("onRequestPermissionsResult : " + requestCode);

    }

    /*
     * startVoiceRecord:
     * for exampe call: startVoiceRecord("sdcard/xxx.amr")
     * file type: amr
     * return value:
     *      1:success
     *      -1:fail
     */
    public static int startVoiceRecord(String fileUrl) {

        // From Android 6 on, the permission is checked at run time. When it is missing, the system
        // prompt is requested and -1 is returned at once without recording.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            if(sActivity.get().checkSelfPermission( Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                sActivity.get().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        requestcode_permission_audiorecord);
                return -1;
            }
        }

        // Any existing file at fileUrl is removed first, so the recording starts on an empty file.
        try {
            File file = new File(fileUrl);
            if (file.exists()) {
                file.delete();
            }

            // One recorder is kept and reset between recordings; stopVoiceRecord releases it and
            // nulls the field, so the next call creates a new one.
            if (null == mRecorder) {
                mRecorder = new MediaRecorder();
            }

            // Reset returns the recorder to its initial state. The setters must then follow
            // MediaRecorder's order: source before output format, encoder after it, and all of
            // them before prepare and start. Breaking that order throws IllegalStateException, and
            // the method returns -1.
            mRecorder.reset();

            //设置音频录入源
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录制音频的输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            //设置音频的采样率，该值越大，声音的质量越高。
            mRecorder.setAudioSamplingRate(16000);
            //设置音频的编码格式。
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            //设置音频输出文件
            mRecorder.setOutputFile(fileUrl);

            mRecorder.prepare();

            mRecorder.start();

            BJMFoundationHelpler.setAudioFocus(true);

            // Stored only after start succeeds, so stopVoiceRecord never size-checks a file that
            // was not recorded.
            mRecordFile = fileUrl;

            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /*
     * stopVoiceRecord:
     * for example call: stopVoiceRecord();
     */
    public static void stopVoiceRecord() {
        // Tear-down runs stop, reset and release, then nulls the recorder so that startVoiceRecord
        // and getMicVolumn see no recorder. If stop throws, the catch skips every later step,
        // including the file check.
        try {
            if (null != mRecorder) {
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }

            micVolumn = -1;
            BJMFoundationHelpler.setAudioFocus(false);

            if (mRecordFile != null)// if record
            {
                File f = new File(mRecordFile);
                if (f.exists()) {
                    // A file under 10 bytes is treated as an empty recording and deleted, so
                    // callers find no file instead of an unplayable one.
                    if (f.length() < 10)// may be cause of forbid on phone
                    {
                        f.delete();
                        BJMFoundationDefine.LogD("Record file length < 10, recorder may be disabled, file deleted!");
                    }
                }
                mRecordFile = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * startVoicePlaying:
     * for example call: startVoicePlaying("sdcard/xxx.amr", false)
     */
    public static void startVoicePlaying(String fileUrl, boolean useSensor) {

        // Sets up the route first, then prepares and starts the player, adds completion and error
        // listeners, binds the visualizer and equalizer to its audio session, and requests audio
        // focus. Completion or an error runs stopVoicePlaying, which releases everything and sets
        // the level back to -1.
        try {
            // A true useSensor forces in-communication mode with the speaker off straight away. A
            // false value registers the proximity listener, which switches between earpiece and
            // speaker as the phone moves.
            setSensorState(true, useSensor);

            intiMediaPlayer(fileUrl);

            mPlayer.start();
            mPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer player) {
                            stopVoicePlaying();
                            mPoint = -1;
                        }
                    });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer player, int what,
                                               int extra) {
                            stopVoicePlaying();
                            mPoint = -1;
                            return true;
                        }
                    });

            setupVisualizerFxAndUi();
            setupEqualizeFxAndUi();
            mVisualizer.setEnabled(true);

            BJMFoundationHelpler.setAudioFocus(true);
        } catch (Exception e) {
            e.printStackTrace();
            // A clip that did not start leaves no player, sensor listener or audio route behind.
            if (null == mPlayer || !mPlayer.isPlaying()) {
                stopVoicePlaying();
            }
        }
    }

    /**
     * Stores the headset state, then turns the speakerphone off when a headset is in and on
     * otherwise, without changing the audio mode.
     */
    public static void HeadsetChanged(boolean headsetIn) {
            mHeadsetIn = headsetIn;
            setPlayModeInCallForBGM(mHeadsetIn);

    }

    /*
     * setSensorState:
     * for example call: setSensorState(true, false)
     */
    private static void setSensorState(boolean state, boolean speakerOn) {
        if (state && speakerOn) {
            // switch straight to in-call mode without the sensor
            setPlayModeInCall(true);
            return;
        }

        if (state) {
            // setup sensor
            try {
                // The sensor manager and the proximity sensor are fetched once and cached, while
                // the listener below is created anew on each call.
                if (null == mSensorManager) {
                    mSensorManager = (SensorManager) sActivity.get().getSystemService(Context.SENSOR_SERVICE);
                }

                if (null == mSensor) {
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                }

                mSensorEventListener = new SensorEventListener() {

                    public void onSensorChanged(SensorEvent event) {

                        if(mHeadsetIn)
                            return;

                        // A reading at or above the sensor's maximum range counts as far and
                        // selects speaker mode; anything nearer selects the earpiece. For a
                        // maximum range of 5, a reading of 5 gives speaker and 0 gives earpiece.
                        if (event.values[0] >= mSensor.getMaximumRange()) {
                            setPlayModeInCall(false);

                        } else {
                            setPlayModeInCall(true);

                        }
                    }

                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                };

                // SENSOR_DELAY_GAME delivers readings faster than the default rate, so the route
                // follows the phone's movement closely.
                mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // unregister sensor
            try {
                // Skipped when no listener was ever registered.
                if (null != mSensorManager && null != mSensorEventListener) {
                    mSensorManager.unregisterListener(mSensorEventListener,
                            mSensor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // turn to speaker mode, unless a headset is in: the route then stays as it is so
            // playback does not jump back to the speaker.
            if (!mHeadsetIn)
                setPlayModeInCall(false);

        }
    }

    /**
     * True selects MODE_IN_COMMUNICATION with the speakerphone off; false selects MODE_NORMAL with
     * it on. The audio manager is fetched on first use and shared with setPlayModeInCallForBGM and
     * vibrateSoundPlay.
     */
    private static void setPlayModeInCall(boolean finish) {
        if (null == audioManager) {
            audioManager = (AudioManager) sActivity.get().getSystemService(
                    Context.AUDIO_SERVICE);
        }

        if (finish) {
            Log.i("SetMode", "in call");
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);


        } else {

            Log.i("SetMode", "in speaker");
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);

        }

        Log.i("SetMode", "mode ====> " + audioManager.getMode());
    }

    /**
     * Toggles only the speakerphone and leaves the audio mode alone: true turns it off, false
     * turns it on.
     */
    private static void setPlayModeInCallForBGM(boolean finish) {
        if (null == audioManager) {
            audioManager = (AudioManager) sActivity.get().getSystemService(Context.AUDIO_SERVICE);
        }

        if (finish) {
            Log.i("SetBGMMode", "in call");
            audioManager.setSpeakerphoneOn(false);
        } else {
            Log.i("SetBGMMode", "in speaker");
            audioManager.setSpeakerphoneOn(true);
        }

        Log.i("SetBGMMode", "mode ====> " + audioManager.getMode());
    }

    /**
     * Reports whether a player object exists, not whether it is producing sound; the object exists
     * from intiMediaPlayer until stopVoicePlaying.
     */
    public static boolean isVoicePlaying() {
        if (null == mPlayer) {
            return false;
        }

        return true;
    }

    /**
     * The visualizer and equalizer are bound to the player's audio session id, so they are
     * released before the player. The level then goes to -1, focus is abandoned and the proximity
     * listener is removed. Each step checks for null, so a call with nothing playing only resets
     * the level, focus and route.
     */
    public static void stopVoicePlaying() {
        try {

            if (null != mVisualizer) {
                mVisualizer.setEnabled(false);
                mVisualizer.release();
                mVisualizer = null;
            }

            if (null != mEqualizer) {
                mEqualizer.release();
                mEqualizer = null;
            }

            if (null != mPlayer) {
                // stop is called only while playing; reset and release follow either way.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }

                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
            }

            mPoint = -1;
            BJMFoundationHelpler.setAudioFocus(false);

            // The sensor listener goes; while a headset is in, setSensorState leaves the route alone.
            setSensorState(false, false);

        } catch (Exception e) {
            // An exception midway still sets the level to -1, while fields not yet reached keep
            // their objects.
            mPoint = -1;
            e.printStackTrace();
        }
    }

    /**
     * -1 while idle, otherwise 0 to 10 from the visualizer callback.
     */
    public static int getVolumn() {
        return mPoint;
    }

    /**
     * getMaxAmplitude gives the peak since the previous call, from 0 to 32767. Integer maths
     * scales it to 0..9, and the method returns that value plus one. For an amplitude of 16384,
     * 16384*10/32768 = 5, so 6 is returned. With no recorder, the stored -1 makes the result 0,
     * and if the call throws, the previous level is returned again.
     */
    public static int getMicVolumn() {
        try {
            if(mRecorder != null)
            {
                micVolumn = mRecorder.getMaxAmplitude()*10/32768;
            }
            else
            {
                micVolumn = -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return micVolumn+1;
    }

    /*
     * getDuration:
     * for example call: int length = getDuration("sdcard/xxx.amr")
     */
    public static int getDuration(String fileUrl) {
        // Loads the file into the shared player to read its length, then calls stopVoicePlaying,
        // which also resets focus and the route. The length in milliseconds is divided with
        // truncation, so 2500 ms gives 2, and any failure gives 0.
        BJMFoundationDefine.LogD("getDuration:" + fileUrl);

        int duration = 0;
        try {
            intiMediaPlayer(fileUrl);

            duration = mPlayer.getDuration();

            stopVoicePlaying();

        } catch (Exception e) {
            e.printStackTrace();
            // A file that could not be read leaves no player behind, unless a clip is playing.
            if (null == mPlayer || !mPlayer.isPlaying()) {
                stopVoicePlaying();
            }
        }

        return duration / 1000;
    }

    /**
     * Parses the string Build.VERSION.SDK; a value that is not a number leaves 0. getPhoneContacts
     * compares the result with JELLY_BEAN_MR2.
     */
    private static int getAndroidOSVersion() {
        int osVersion = 0;
        try {
            osVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return osVersion;
    }

    private static void intiMediaPlayer(String fileUrl) throws Exception {
        if (null == mPlayer) {
            mPlayer = new MediaPlayer();
        }

        // A stream opened only for its descriptor is passed to setDataSource, and closed once it
        // returns. If mPlayer is reused without reset, setDataSource fails because the player is
        // already initialized; stopVoicePlaying resets and nulls it between uses.
        try (java.io.FileInputStream in = new java.io.FileInputStream(fileUrl)) {
            mPlayer.setDataSource(in.getFD());
        }
        // The voice-call stream matches the in-communication mode set by setPlayModeInCall.
        // prepare is synchronous and throws for an unreadable file, and callers catch that.
        mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mPlayer.prepare();
    }

    /*
     * setupVisualizerFxAndUi:
     * for example call: setupVisualizerFxAndUi()
     */
    private static void setupVisualizerFxAndUi() {
        // The Visualizer is created once per playback, after a 100 ms pause, on the current
        // player's audio session. stopVoicePlaying nulls it, so the next playback creates a new
        // one.
        if (null == mVisualizer) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mVisualizer = new Visualizer(mPlayer.getAudioSessionId());
        }

        // Uses the largest capture size the platform allows and the maximum capture rate, with
        // waveform capture on and FFT capture off.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        mVisualizer
                .setDataCaptureListener(
                        new Visualizer.OnDataCaptureListener() {
                            public void onWaveFormDataCapture(
                                    Visualizer visualizer, byte[] bytes,
                                    int samplingRate) {

                                // Maps the first waveform byte to a raw level: the sum is cast
                                // back to a signed byte, scaled by 50/128 and offset by 50. For
                                // bytes[0] = -120: -120 + 128 = 8, and 8*50/128 = 3, giving 53.
                                // For bytes[0] = 0: 128 casts to -128, and -128*50/128 = -50,
                                // giving 0.
                                mPoint = 50 + (
                                        (byte) (bytes[0] + 128) * 50
                                ) / 128;

                                if (null != mVisualizer) {
                                    // Raw values below 45 give 0, values from 45 to 55 map to 10
                                    // down to 0 (53 gives 2), and values above 55 give 10. A
                                    // callback that arrives after the visualizer is released
                                    // writes -1.
                                    if (mPoint < 45) {
                                        mPoint = 0;
                                    } else if (mPoint <= 55) {
                                        mPoint = 55 - mPoint;
                                    } else {
                                        mPoint = 10;
                                    }
                                } else {
                                    mPoint = -1;
                                }
                            }

                            public void onFftDataCapture(Visualizer visualizer,
                                                         byte[] bytes, int samplingRate) {
                            }
                        },
                        Visualizer.getMaxCaptureRate(),
                        true,
                        false
                );
    }

    /*
     * setupEqualizeFxAndUi
     * for example call: setupEqualizeFxAndUi()
     */
    private static void setupEqualizeFxAndUi() {
        // Created with priority 0 on the player's audio session and enabled with its default band
        // settings; stopVoicePlaying releases it.
        if (null == mEqualizer) {
            mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());
        }

        mEqualizer.setEnabled(true);
    }

    /**
     * Available system memory in bytes from ActivityManager; 0 before init.
     */
    public static long GetSystemAvailableMemory() {
        if (activityManager == null)
            return 0;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Sum of this process's private and shared dirty memory, in kilobytes as Debug.MemoryInfo
     * reports them.
     */
    public static int GetCurrentProcessMemory() {
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo.getTotalPrivateDirty() + memoryInfo.getTotalSharedDirty();
    }

    // 获取手机中所有安装了的应用信息
    private static PackageManager pm;

    /**
     * Runs on a new thread and returns at once; the result arrives through
     * nativeAfterSearchInstalledApps as a JSON array with one object per launcher activity, in
     * label order. Each object holds icon, packageName, activity, name and, for non-system
     * packages, version. The icon value is the package name with dots replaced by underscores plus
     * ".png", the same name that extractAppIcon writes. Any exception ends the search without a
     * callback.
     */
    public static void getInstalledApps() {
        Log.i("bjm", "installapp!!!");
        new Thread(new Runnable() {
            public void run() {
                try {

                    JSONArray ja = new JSONArray();

                    // queryAppInfo runs first because it sets pm, which loadLabel below needs.
                    List<ResolveInfo> queryAppRinfo = queryAppInfo();
                    List<PackageInfo> queryAppinfo = getAllApps();
                    for (ResolveInfo app : queryAppRinfo) {
                        JSONObject joApp = new JSONObject();
                        joApp.put("icon", change(app.activityInfo.packageName) + ".png");

                        joApp.put("packageName", app.activityInfo.packageName);
                        joApp.put("activity", app.activityInfo.name);
                        joApp.put("name", app.loadLabel(pm));
                        // Linear search of the non-system list; system apps get no version key.
                        for (PackageInfo ainfo : queryAppinfo) {
                            if (app.activityInfo.packageName.equals(ainfo.packageName)) {
                                joApp.put("version", ainfo.versionName);
                                break;
                            }
                        }
                        ja.put(joApp);
                    }


                    String ret = ja.toString();
                    nativeAfterSearchInstalledApps(ret);
                    Log.i("retStr", ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();

    }


    private static native void nativeAfterSearchInstalledApps(String value);

    /**
     * Saves the launcher icon of the given package as a PNG under gamecache/public/gameimg.
     *
     * @param packageName
     */
    public static void extractAppIcon(String packageName) {


        // Only the first launcher entry for packageName is used. Its icon is written under
        // files/gamecache/public/gameimg with the name built by change, and an existing file is
        // left as it is. Nothing happens when the package has no launcher activity.
        List<ResolveInfo> queryAppinfo = queryAppInfo();
        Log.i("packageName", packageName);
        for (ResolveInfo app : queryAppinfo) {

            if (!app.activityInfo.packageName.equals(packageName))
                continue;

            String filePath = BJMFoundationHelpler.getActivity().getFilesDir().getAbsolutePath() + "/gamecache/public/gameimg";
            String fileName = change(packageName) + ".png";

            File f = new File(filePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(filePath + "/" + fileName);

            if (!file.exists()) {
                // 获取应用程序的图片====固定写法
                saveDrawableToFile(app.loadIcon(pm), filePath + "/" + fileName);
            }

            break;
        }
    }

    /**
     * False for a null or empty name. Otherwise true when the package manager knows the package,
     * which with GET_UNINSTALLED_PACKAGES includes packages removed while keeping their data.
     */
    public static boolean checkAppExists(String appPackageName) {
        boolean flag = false;
        if (null != appPackageName && !"".equals(appPackageName)) {
            try {
                BJMFoundationHelpler.getActivity().getPackageManager().getApplicationInfo(appPackageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return flag;
    }

    /**
     * @param packageName
     * @param activityName
     * @return false if the package is not installed
     */
    public static boolean openApp(final String packageName, final String activityName) {
        if (!checkAppExists(packageName))
            return false;

        // The existence check above runs on the caller's thread, and the launch is posted, so true
        // is returned before the start is attempted. A missing activity or a start failure later
        // only prints a stack trace.
        BJMFoundationHelpler.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, activityName));
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BJMFoundationHelpler.getActivity().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    /**
     * Makes the file readable by all before opening it with the package-archive MIME type; a
     * failure to change the permission is only printed.
     */
    public static void installApp(String fileUrl) {
        File apkFile = new File(fileUrl);
        try {
            apkFile.setReadable(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        BJMFoundationHelpler.getActivity().startActivity(intent);
    }

    /**
     * Lists launcher activities, including entries matched by GET_UNINSTALLED_PACKAGES, sorted by
     * display label. It also creates pm on first use, which getAllApps and the icon code then
     * share.
     */
    private static List<ResolveInfo> queryAppInfo() {
        if (pm == null) {
            pm = BJMFoundationHelpler.getActivity().getPackageManager();
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 通过查询，获得所有ResolveInfo对象.
        List<ResolveInfo> resolveInfos = pm
                .queryIntentActivities(mainIntent, PackageManager.GET_UNINSTALLED_PACKAGES);
        // 调用系统排序 ， 根据name排序
        Collections.sort(resolveInfos,
                new ResolveInfo.DisplayNameComparator(pm));
        return resolveInfos;
    }

    /**
     * Keeps packages whose FLAG_SYSTEM bit is clear. The masked value is never negative, so the
     * test passes only when the bit is 0.
     */
    private static List<PackageInfo> getAllApps() {

        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        if (pm == null) {
            pm = BJMFoundationHelpler.getActivity().getPackageManager();
        }
        // 获取系统中安装的所有软件信息
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // 过滤掉系统app
            if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) <= 0) {
                // 应用程序
                apps.add(packageInfo);
            }
        }

        return apps;
    }

    /**
     * Drawable转换成Bitmap
     *
     * @param drawable
     */
    private static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable gives its bitmap; any other drawable (adaptive, vector) is drawn into one
        // of its own size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Draws at the drawable's intrinsic size; the canvas is as large as the bitmap, so the
        // bounds cover it exactly.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将Drawable转化为Bitmap，并存储在指定的路径
     */
    private static boolean saveDrawableToFile(Drawable drawable, String fileName) {
        // 存储Bitmap
        return saveBitmapToFile(drawable2Bitmap(drawable), fileName);
    }

    /**
     * Writes the bitmap as PNG, where the quality argument has no effect. Returns true after the
     * stream closes, and false when the file cannot be opened or written.
     */
    private static boolean saveBitmapToFile(Bitmap bitmap, String fileName) {
        File file = new File(fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns a package name into a file-name stem, so "com.example.app" becomes "com_example_app".
     */
    private static String change(String str) {
        return str.replace('.', '_');// 将str中的'.'换成'_'
    }

    //获得通讯录
    public static String getPhoneContacts(String timestamp) {
        // Returns a JSON array of contactName and contactNumber for phone rows with a non-empty
        // number. A null timestamp returns "[]" at once, and "" lists all rows. Otherwise
        // timestamp is read as seconds, multiplied by 1000 and used as a lower bound on
        // contact_last_updated_timestamp, so "120" filters for values above 120000. Below
        // JELLY_BEAN_MR2 the timestamp is ignored, and a non-numeric one throws inside the try and
        // yields "[]".
        String[] PHONES_PROJECTION = new String[]{
                Phone.DISPLAY_NAME,
                Phone.NUMBER};
        if (timestamp == null) {
            return "[]";
        }
        JSONArray ja = new JSONArray();

        ContentResolver resolver = BJMFoundationHelpler.getActivity().getContentResolver();


        // 获取手机联系人
        Cursor phoneCursor = null;
        try {
            if (getAndroidOSVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if ("".equals(timestamp)) {

                    phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
                } else {
                    long val = Long.parseLong(timestamp);
                    val *= 1000;
                    phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION
                            , "contact_last_updated_timestamp>" + val, null
                            , null);
                }
            } else {
                phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            }
            // Cursor indexes follow the projection: 0 is the display name and 1 is the number.
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    JSONObject jo = new JSONObject();
                    //得到手机号码
                    String phoneNumber = phoneCursor.getString(1);
                    //当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;

                    // 得到联系人名称
                    String contactName = phoneCursor.getString(0);
                    jo.put("contactName", contactName);
                    jo.put("contactNumber", phoneNumber);
                    ja.put(jo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after query or parse failures.
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return ja.toString();
    }

    /**
     * Shared by both providers in getLocation. It writes a one-element array with Latitude,
     * Longitude and provider, or "[]" for a null location, and then wakes the waiting thread.
     * Because "[]" is not null, even an empty update ends the wait.
     */
    static LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            Log.i("Location", "-----onLocationChanged-----");
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();

            if (location != null) {
                try {
                    jo.put("Latitude", location.getLatitude());
                    jo.put("Longitude", location.getLongitude());
                    jo.put("provider", location.getProvider());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ja.put(jo);
            }

            locationStr = ja.toString();

            synchronized (block) {
                block.notify();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Clears any previous result and starts a worker that reports a JSON string through
     * nativeGpsLocation. The worker asks the network provider and waits up to five seconds, then
     * asks the GPS provider for up to five more. Failing both, it uses the passive provider's last
     * known fix, labelled "NETWORK". The callback runs once and the listener is then removed; with
     * no fix at all, the string is "[]".
     */
    public static void getLocation() {
        locationStr = null;
        locationManager = (LocationManager) sActivity.get().getSystemService(Context.LOCATION_SERVICE);
        new Thread() {
            public void run() {
                JSONObject jo = new JSONObject();
                JSONArray ja = new JSONArray();
                try {

                    // requestLocationUpdates delivers callbacks on the requesting thread's looper,
                    // so the request is posted to the handler instead of being made on this worker
                    // thread, which has none.
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The null check inside the lock skips the wait when the listener has already
                    // delivered; wait(5000) returns on notify or after five seconds.
                    synchronized (block) {
                        if (locationStr == null) {
                            block.wait(5000);
                        }
                    }

                    if (locationStr == null) {
                        Log.i("Location", "-----GPS==NULL-----");
                        handler.post(new Runnable() {
                            public void run() {
                                try {
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        synchronized (block) {
                            if (locationStr == null) {
                                block.wait(5000);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Runs in finally, so the fallback and the callback also happen after an
                        // interruption or any other exception.
                        if (locationStr == null) {
                            Log.i("Location", "-----NET==NULL-----");
                            Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                            if (location != null) {

                                try {
                                    jo.put("Latitude", location.getLatitude());
                                    jo.put("Longitude", location.getLongitude());
                                    jo.put("provider", "NETWORK");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ja.put(jo);
                            }

                            locationStr = ja.toString();
                        }

                        nativeGpsLocation(locationStr);
                        locationManager.removeUpdates(listener);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private static native void nativeGpsLocation(String value);


    /**
     * Posts the copy to the handler; the bytes are decoded with the platform default charset and
     * set as clipboard text.
     */
    @SuppressLint("NewApi")
    public static void copyToClipboard(final byte[] dataToCopy) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 将脚本中传过来的文本内容放到系统剪贴板里。
                ClipboardManager cmb = (ClipboardManager) BJMFoundationHelpler.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(new String(dataToCopy));
            }
        });
    }


    /**
     * Posts an intent that opens the system app-details settings screen for this package.
     */
    public static void openAppSettings() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", sActivity.get().getPackageName(), null));
                sActivity.get().startActivity(intent);
            }
        });

    }

    /**
     * Does nothing below KitKat. Hiding adds FLAG_FULLSCREEN to the window attributes and
     * FLAG_LAYOUT_NO_LIMITS to the window, so content can extend past the bars; showing clears
     * both. The change is posted to the handler.
     */
    public static void showStatusBar(final boolean show) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                Window window = getActivity().getWindow();

                if (!show) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    window.setAttributes(lp);
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.setAttributes(lp);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        });
    }

    /**
     * Decodes the image and inserts it into the media store with the file name as both title and
     * description. It then broadcasts a media-scan request for the original file.
     */
    public static void saveImageToGallery(String imgPath) {
        //把文件插入到系统图库
        File file = new File(imgPath);
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);
        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                bmp, file.getName(), file.getName());
        //保存图片后发送广播通知更新数据库
        Uri uri = Uri.fromFile(file);
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Moves the whole task to the background without finishing it; does nothing when init has not
     * run.
     */
    public static void moveAppToBack() {
        if (null != sActivity ) {
            sActivity.get().moveTaskToBack(true);
        }
    }

    /**
     * Loads soundPath into a one-stream SoundPool, then, on the handler, vibrates for 500 ms when
     * needVibrate is "1". The sound plays once loading completes, if needSound is "1" and playBeep
     * is still true. The pool and the audio manager are created once and reused, while each call
     * loads the sound again and replaces the load listener.
     */
    public static void vibrateSoundPlay(final String needVibrate, final String needSound, final String soundPath) {
        final HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
        if (audioManager == null) {
            audioManager = (AudioManager) sActivity.get().getSystemService(Context.AUDIO_SERVICE);
        }

        if (mSoundPool == null) {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        }

        final int loadId = mSoundPool.load(soundPath, 1);

        handler.post(new Runnable() {
            @Override
            public void run() {
                Vibrator mVibrator = (Vibrator) sActivity.get().getSystemService(Context.VIBRATOR_SERVICE);
                // A ringer mode other than normal clears playBeep, which stops the sound below
                // from playing.
                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    playBeep = false;
                }

                if ("vibrate_on".equals("vibrate_on") && "1".equals(needVibrate)) {
                    mVibrator.vibrate(500);
                }

                soundPoolMap.put(1, loadId);
                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId,
                                               int status) {
                        if (playBeep && "1".equals(needSound)) {
                            mSoundPool.play(loadId, 1, 1, 1, 0, 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only "location" is checked, case-insensitively: true when the GPS or the network provider is
     * enabled, false otherwise or on an exception. Any other name returns true without a check.
     */
    public static boolean isAuthorized(String permissionName) {
        if (permissionName.equalsIgnoreCase("location")) {
            try {
                locationManager = (LocationManager) sActivity.get().getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNETWORKOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (isGPSOpen || isNETWORKOpen) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * -1 means not yet known; getLastKeyboardHeight then loads the value from the device file.
     */
    private static int bjm_last_keyboard_height = -1;

    /**
     * Writes to the device file only when the height changes, under the key
     * "bjm_last_keyboard_height" in the package-named directory.
     */
    public static void updateKeyboardHeight(int newHeight) {
        if (bjm_last_keyboard_height != newHeight) {
            bjm_last_keyboard_height = newHeight;
            saveDataToDevice("bjm_last_keyboard_height", bjm_last_keyboard_height + "", "");
        }
    }

    /**
     * An empty or non-numeric stored value leaves -1, so the next call reads the file again.
     */
    public static int getLastKeyboardHeight() {
        if (bjm_last_keyboard_height == -1) {
            try {
                bjm_last_keyboard_height = Integer.parseInt(getDataFromDevice("bjm_last_keyboard_height", ""));
            } catch (Exception e) {

            }
        }
        return bjm_last_keyboard_height;
    }


    /**
     * Stores the pair in the private SharedPreferences file named after the package, using commit,
     * which writes to disk before returning. Does nothing before init.
     */
    public static void saveDataToSP(String key, String value) {
        if (null != sActivity && null != sActivity.get()) {
            BJMFoundationDefine.LogI("saveDataToSP : key = " + key + "; value = " + value);
            SharedPreferences preferences = sActivity.get().getSharedPreferences(sActivity.get().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Returns "" when the key is missing or init has not run.
     */
    public static String getDataFromSP(String key) {

        if (null != sActivity && null != sActivity.get()) {
            SharedPreferences preferences = sActivity.get().getSharedPreferences(sActivity.get().getPackageName(), Context.MODE_PRIVATE);
            return preferences.getString(key, "");
        }

        return "";
    }

    /**
     * Reads the same preferences file through any context, so it also works before init.
     */
    public static String getDataFromSP(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String value = preferences.getString(key, "");



        return value;
    }

    private static final String DATA_PATH_DIR_GF = ".GF";
    private static final String DATA_PATH_FILE_GF = "data";
    /**
     * Separator between key and value on each line of the device data file.
     */
    private static final String DATA_KEY_VALUE_SPLIT = "---";

    /**
     * Rewrites the whole file: every stored pair is written back, value replaces the entry for
     * key, and key is appended when it was not present. Lines come out in HashMap order as
     * "key---value" with CRLF endings. An empty path selects the directory named after the
     * package.
     */
    public static void saveDataToDevice(String key, String value, String path) {
        File dataFile = GetFileFullPath(path);
        Map<String, String> mData = readMapFromFile(dataFile);
        String newContent = "";
        boolean bContain = false;
        for (Map.Entry<String, String> entry : mData.entrySet()) {
            String entryKey = entry.getKey();
            String entryValue = entry.getValue();
            if (entryKey.equals(key)) {
                entryValue = value;
                bContain = true;
            }
            newContent += entryKey + DATA_KEY_VALUE_SPLIT + entryValue + "\r\n";
        }
        if (!bContain) {
            newContent += key + DATA_KEY_VALUE_SPLIT + value + "\r\n";
        }
        writeContentToFile(dataFile, newContent);
    }

    /**
     * Returns "" when the file, the key or a readable line for it is missing, or on any exception.
     */
    public static String getDataFromDevice(String key, String path) {
        String value = "";
        try {
            File dataFile = GetFileFullPath(path);
            Map<String, String> mData = readMapFromFile(dataFile);
            for (Map.Entry<String, String> entry : mData.entrySet()) {
                String entryKey = entry.getKey();
                String entryValue = entry.getValue();
                if (entryKey.equals(key)) {
                    value = entryValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Builds files/.GF/<path or package name>/data, creating the directories and an empty file as
     * needed; File collapses the doubled slash. Returns null when the file cannot be created.
     */
    private static File GetFileFullPath(String path) {
        File availableFile = null;

        File absoluteDestDir = BJMFoundationHelpler.getActivity().getFilesDir();
        BJMFoundationDefine.LogD(absoluteDestDir.getAbsolutePath());

        if (absoluteDestDir != null) {
            String fullPath = DATA_PATH_DIR_GF + "//";
            if (path.isEmpty()) {
                fullPath += sActivity.get().getPackageName();
            } else {
                fullPath += path;
            }
            BJMFoundationDefine.LogD(fullPath);

            File tempDestDir = new File(absoluteDestDir, fullPath);
            if (!tempDestDir.exists()) {
                tempDestDir.mkdirs();
            }

            availableFile = new File(tempDestDir, DATA_PATH_FILE_GF);
            if (!availableFile.exists()) {
                try {
                    BJMFoundationDefine.LogD("file is not exist, create...");
                    availableFile.createNewFile();
                } catch (IOException e) {
                    BJMFoundationDefine.LogE("create file failed!");
                    BJMFoundationDefine.LogE(e.getMessage());
                    availableFile = null;
                }

            }
        }

        return availableFile;
    }

    /**
     * Returns an empty map for a null file or after any read error.
     */
    private static Map<String, String> readMapFromFile(File dataFile) {
        Map<String, String> data = new HashMap<String, String>();
        if (dataFile == null) {
            return data;
        }

        try {
            InputStream instream = new FileInputStream(dataFile);
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader bufreader = new BufferedReader(inputreader);
                String line = "";
                while ((line = bufreader.readLine()) != null) {
                    // Only lines that split into exactly two parts are kept. "k---a---b" splits
                    // into three parts, and "k---" into one because trailing empty strings are
                    // dropped, so an empty value or one containing "---" cannot be read back.
                    String[] items = line.split(DATA_KEY_VALUE_SPLIT);
                    if (items.length == 2) {
                        data.put(items[0], items[1]);
                    }
                }

                instream.close();
            }

        } catch (Exception e) {
            BJMFoundationDefine.LogE("read file failed!");
            BJMFoundationDefine.LogE(e.getMessage());
        }

        return data;
    }

    /**
     * Replaces the file's contents, encoded with the platform default charset; a null file or a
     * write error is only logged.
     */
    private static void writeContentToFile(File dataFile, String newContent) {
        try {

            FileOutputStream stream = new FileOutputStream(dataFile);
            stream.write(newContent.getBytes());
            stream.flush();
            stream.close();
        } catch (Exception e) {
            BJMFoundationDefine.LogE("write file failed!");
            BJMFoundationDefine.LogE(e.getMessage());
        }
    }

    /**
     * Reads the ro.build.display.id system property and returns true when it, or its lowercase
     * form, contains the text tested below. An empty or unreadable property gives false.
     */
    public static boolean isMeizuFlymeOS() {
        String displayId = getSystemProperty("ro.build.display.id", "");
        if (displayId.isEmpty()) {
            return false;
        }

        if (displayId.contains("flyme") || displayId.toLowerCase().contains("flyme")) {
            BJMFoundationDefine.LogD("Is flyme system -- " + displayId);
            return true;
        }

        return false;
    }

    /**
     * Maps a short tag to a fixed locale, makes it the JVM default and updates the context's
     * resources. An empty tag returns early. An unknown tag such as "fr" matches no branch, so the
     * current locale is applied again unchanged.
     */
    public static void setGameLocale(Context context, String localeTag) {
        BJMFoundationDefine.LogD("setGameLocale : locale = " + localeTag);

        if (TextUtils.isEmpty(localeTag)) {
            return;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        if ("cn".equals(localeTag)) {
            configuration.locale = Locale.CHINA;
        } else if ("tw".equals(localeTag)) {
            configuration.locale = Locale.TAIWAN;
        } else if ("us".equals(localeTag) || "en".equals(localeTag)) {
            configuration.locale = Locale.US;
        } else if ("kr".equals(localeTag)) {
            configuration.locale = Locale.KOREA;
        } else if ("jp".equals(localeTag)) {
            configuration.locale = Locale.JAPAN;
        } else if ("vn".equals(localeTag)) {
            configuration.locale = new Locale("vi", "VN");
        } else if ("th".equals(localeTag)) {
            configuration.locale = new Locale("th", "TH");
        } else if ("de".equals(localeTag)) {
            configuration.locale = Locale.GERMANY;
        }

        Locale.setDefault(configuration.locale);
        context.getResources().updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Calls the static get(String, String) of android.os.SystemProperties by reflection; the class
     * passed as the receiver is ignored because the method is static. Any failure is logged and
     * defaultValue is returned.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class clazzSysProp = Class.forName("android.os.SystemProperties");
            Method getString = clazzSysProp.getMethod("get", new Class[]{String.class, String.class});
            return (String) getString.invoke(clazzSysProp, key, defaultValue);
        } catch (Exception e) {
            BJMFoundationDefine.LogE("get system property failed " + e.getMessage());
        }
        return defaultValue;

    }

    /**
     * Calls a public static method by class and method name; with an empty argtypes array it is
     * invoked without arguments. Any failure, including a missing class or method, is only
     * printed.
     */
    public static void invoke(String clsName, String methodName, Class[] argtypes, Object... args) {
        Method method;
        try {
            method = Class.forName(clsName).getMethod(methodName, argtypes);
            if (method != null) {
                if (argtypes.length == 0) {
                    method.invoke(null);
                } else {
                    method.invoke(null, args);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** The SDK's permission check ended (PermissionComponent calls this by name). */
    public static void onCheckPermissionResult(boolean granted) {
        BJMFoundationDefine.LogI("onCheckPermissionResult : " + granted);
    }

    /**
     * Logs the event and forwards it to Cocos2dxActivity.onSdkSplashFinished.
     */
    public static void onSdkSplashFinished() {
        BJMFoundationDefine.LogD("onSdkSplashFinished");
        Cocos2dxActivity.onSdkSplashFinished();
    }

    /**
     * Loads the class named by CLZNAME_SDK on first use. Each call creates a new instance through
     * its no-argument constructor and calls its getString(String) with key. Returns "" when the
     * class is missing or any reflective step throws.
     */
    public static String getStringFromRoundTable(String key) {
        if (null == clazzRoundTable) {
            initRoundTable();
        }

        if (null == clazzRoundTable) {
            return "";
        }

        try {
            Method getString = clazzRoundTable.getMethod("getString", new Class[]{String.class});
            return (String) getString.invoke(clazzRoundTable.newInstance(), new Object[]{key});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads a manifest meta-data value as a string; a missing key, a missing meta-data block or a
     * failed lookup gives "".
     */
    public static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.get(key) == null ? "" : appInfo.metaData.get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes the activity as both of the first two arguments to BJMGamReportHelper, so this and
     * the send methods below need init first.
     */
    public static void setBJMCollectSwitch(boolean off) {
        BJMGamReportHelper.setBJMCollectSwitch(sActivity.get(), sActivity.get(), off);
    }

    public static void sendCollectEvent(int eventId, String extraParams) {
        BJMFoundationDefine.LogI("sendCollectEvent : eventId = " + eventId);
        BJMGamReportHelper.sendCollectEvent(sActivity.get(), sActivity.get(), eventId, extraParams);
    }

    public static void sendDLCollectEvent(int eventId, String extraParams) {
        BJMFoundationDefine.LogI("sendDLCollectEvent : eventId = " + eventId);
        BJMGamReportHelper.sendDLCollectEvent(sActivity.get(), sActivity.get(), eventId, extraParams);
    }

    public static void sendActionEvent(String extraParams) {
        BJMFoundationDefine.LogI("sendActionEvent : extraParams = " + extraParams);
        BJMGamReportHelper.sendActionEvent(sActivity.get(), sActivity.get(), extraParams);
    }

    /**
     * Returns the top padding from BJMSafeAreaHelper when updateCutoutRect succeeds for the
     * current activity, and 0 otherwise.
     */
    public static float getSafeAreaPaddingWidth() {
        float padding = 0f;

        boolean bRet = BJMSafeAreaHelper.updateCutoutRect(sActivity.get());
        if (bRet) {
            padding = (float) BJMSafeAreaHelper.getPaddingTop();
        }

        BJMFoundationDefine.LogI("padding = " + padding);

        return padding;
    }

    /**
     * Builds "language-country" in lowercase and returns a short tag. For any Chinese locale, it
     * returns "cn" when "-cn" or "-hans" appears and "tw" otherwise, so "zh-hk" gives "tw". The
     * other listed languages are tested in order, so "ja-jp" gives "jp", and anything unmatched
     * returns "en".
     */
    public static String getSystemLocale() {
        Locale locale = Locale.getDefault();
        String curLocale = locale.getLanguage() + "-" + locale.getCountry();
        curLocale = curLocale.toLowerCase();

        if (curLocale.indexOf("zh-") > -1) {

            if(curLocale.indexOf("-cn") > -1 || curLocale.indexOf("-hans") > -1) {
                return "cn";
            }
            return "tw";
        }

        if(curLocale.indexOf("en-") > -1) {

            return "en";
        }
        if(curLocale.indexOf("ja-") > -1) {
            return "jp";
        }
        if(curLocale.indexOf("ko-") > -1) {
            return "kr";
        }
        if(curLocale.indexOf("fr-") > -1) {
            return "fr";
        }
        if(curLocale.indexOf("de") > -1 ) {
            return "de";
        }
        if(curLocale.indexOf("vi-") > -1) {
            return "vn";
        }
        if(curLocale.indexOf("th-") > -1) {
            return "th";
        }
        return "en";
    }

}
