/*
 * Main game activity on top of the Cocos2d-x base activity. onLoadNativeLibraries sets up crash
 * reporting before the superclass loads native code. onCreate loads the publish configuration
 * before super.onCreate, registers the activity, sends start events, sets window flags and builds
 * the GUI helpers, each once per process. OnSoLoaded then wires the GL view wrapper, foundation
 * init, the startup URL and the shared handler. Each lifecycle callback forwards its name to the
 * CLZNAME_SDK class as a live event. Static fields (the helpers, isRunOnCreate, isAppForeground,
 * sContext) are shared by every instance in the process.
 */
package org.zaltador.publish;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.List;

import org.zaltador.foundation.BJMFoundationDefine;
import org.zaltador.foundation.BJMFoundationHandler;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.foundation.BJMGamReportHelper;
import org.zaltador.gui.BJMDatePickerHelpler;
import org.zaltador.gui.BJMQRCodeHelpler;
import org.zaltador.gui.BJMSystemDialogHelpler;
import org.zaltador.gui.BJMSystemEditBoxHelper;
import org.zaltador.gui.BJMSystemFillBlankHelper;
import org.zaltador.gui.BJMSystemImageSelectorHelpler;
import org.zaltador.gui.BJMSystemWaitingHelpler;
import org.zaltador.gui.BJMWebHelpler;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class PublishActivity extends Cocos2dxActivity {

    /**
     * Set only in onCreate; onStart relaunches the app while it is still false.
     */
    private static boolean isRunOnCreate =  false;
    /**
     * The helpers are static and built only while null, so a recreated activity reuses the ones
     * built with the first instance and its frame layout.
     */
    private static BJMWebHelpler sWebHelpler =null;//web
    private static BJMSystemDialogHelpler sDialogHelpler = null;//dialog
    private static BJMSystemWaitingHelpler  sWaitingHelpler = null;//waiting
    private static BJMSystemImageSelectorHelpler sSystemImageSelectorHelpler =null;//image selecter
    private static BJMSystemEditBoxHelper sSystemEditHelper = null;//system edit box
    private static BJMQRCodeHelpler sQRCodeHelpler = null;
    private static BJMDatePickerHelpler sDatePickerHelper = null;
    private static BJMSystemFillBlankHelper sSystemFillBlankHelper = null;
    private static BJMFoundationHandler sFoundationHandler = null;

    private static String ACTION_NAME="BjmProxyMediator";

    /**
     * Lets other code post work to the GL thread by holding only queueEvent, without the surface
     * view type.
     */
    public interface GLViewWrapper {
        void  queueEvent(Runnable runnable);
    }

    /**
     * An instance wrapping this activity's surface view is stored in BJMPublishLoader.sGLView by
     * OnSoLoaded.
     */
    class  Cocos2dxGLViewWrapper implements  GLViewWrapper{
        private Cocos2dxGLSurfaceView mView = null;

        public Cocos2dxGLViewWrapper(Cocos2dxGLSurfaceView v){
            mView = v;
        }

        public void queueEvent(Runnable runnable){
            mView.queueEvent(runnable);
        }
    }

    /**
     * Remains 0 unless the status bar option is on and the API level is 19 or higher; onCreate
     * then stores the system status bar height in pixels.
     */
    private static int statusBarHeight = 0;
    static BroadcastReceiver headsetChanged = new BroadcastReceiver(){
        public void onReceive(Context context,Intent intent) {
            // A missing "state" extra, or a state other than 0 or 1, changes nothing.
            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    Log.i("BJMEngine","HEADSET IN");
                    BJMFoundationHelpler.HeadsetChanged(true);
                }
                else if (state == 0) {
                    Log.i("BJMEngine","HEADSET OUT");
                    BJMFoundationHelpler.HeadsetChanged(false);
                }
            }
        }
    };
    private static String WAKE_LOCK_TAG = "BJMEngineWakeLock";

    /**
     * A weak reference, so this static field does not by itself keep a finished activity in
     * memory; isAppOnForeground reads it.
     */
    private static WeakReference<Context> sContext;
    /**
     * Cleared in onStop when the process has left the foreground, and set again in onResume.
     */
    private static boolean isAppForeground = true;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil bits: RGB565, no alpha, a
        // 16-bit depth buffer and an 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);
        return  glSurfaceView;
    }

    protected void onLoadNativeLibraries(){
        try {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The manifest meta-data value takes precedence; the round-table "BuglyId" is used
            // only when it is absent.
            Object buglyAppId = applicationInfo.metaData.get("bugly.appid");
            String realBuglyAppId = "";

            if (buglyAppId != null) {
                realBuglyAppId = String.valueOf(buglyAppId);
            } else {
                realBuglyAppId = BJMFoundationHelpler.getStringFromRoundTable("BuglyId");
            }

            Log.i("BJMEngine","bugly appid = "+realBuglyAppId);
            // An app id of "0" turns crash reporting off.
            if (!realBuglyAppId.equals("0")) {
                CrashReport.UserStrategy crashStrategy = new CrashReport.UserStrategy(this);
                // Crash reports are tagged with the operator from the publish configuration as
                // their channel.
                crashStrategy.setAppChannel(BJMPublishLoader.GetOperator());

                CrashReport.initCrashReport(this, realBuglyAppId, false, crashStrategy);
                Log.i("BJMEngine","bugly init done");
            }
            else
                Log.i("BJMEngine","skip bugly init");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.onLoadNativeLibraries();
    }

    public void OnSoLoaded()
    {
        super.OnSoLoaded();
        // Runs after super.OnSoLoaded, so the wrapper receives the surface view the base class
        // holds at that point.
        BJMPublishLoader.sGLView = new Cocos2dxGLViewWrapper(this.mGLSurfaceView);
        BJMFoundationHelpler.init(this);
        if(BJMFoundationHelpler.startupUrl != null)
        {
            BJMFoundationDefine.LogD("starupUrl "+ BJMFoundationHelpler.startupUrl);
            // The startup URL goes to native code only once the libraries are loaded; onResume
            // repeats this for later resumes.
            BJMFoundationHelpler.nativeSetStartupUrl(BJMFoundationHelpler.startupUrl);
        }
        // Publishes the handler that onCreate built, so other code can reach it through the static
        // field.
        BJMFoundationHandler.sHandler = sFoundationHandler;

        PublishReceiver.init(this);
    }
    private int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        // getIdentifier returns 0 for an unknown name, so the result falls back to 0 pixels.
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        isRunOnCreate = true;
        // The configuration is loaded before super.onCreate, so anything the superclass triggers
        // can read the publish settings.
        BJMPublishLoader.loadConfiguration(this);
        super.onCreate(savedInstanceState);

        BJMPublishLoader.activity = this;

        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,"setActivity",new Class[]{Activity.class},this);
        // Two events are sent in order, "onCreate" then "event_start_splash", each with a JSON
        // payload naming the activity and the plugin list.
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,"sendEventMaster",new Class[]{String.class,String.class}
                ,"{\"activity\":\"PublishActivity\",\"PluginName\":\""+ BJMPublishLoader.strPlugins+"\"}","onCreate");
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,"sendEventMaster",new Class[]{String.class,String.class},
                "{\"activity\":\"PublishActivity\", \"PluginName\":\""+ BJMPublishLoader.strPlugins+"\"}","event_start_splash");

        if(BJMPublishLoader.GetUseShowStatusBar())
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Stored for getStatusBarHeight, since the translucent status bar now overlaps the
                // content.
                statusBarHeight = getInternalDimensionSize(getResources(),"status_bar_height");
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        //report to gam
        BJMGamReportHelper.reportEventToGam(this,this,BJMGamReportHelper.STATUS_PUBLISH_ONCREATE);

        // With auto-lock off the screen is kept on; onResume applies the same choice again.
        if(!BJMPublishLoader.GetUseAutoLock())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Copies the configured multi-touch choice into the base class flag.
        bUseMultiTouch = BJMPublishLoader.mUseMultiTouch;

        sContext = new WeakReference<Context>(this);

        // Each helper is built and registered as an activity-result or permission listener only
        // once, so a recreated activity adds no duplicate listeners.
        if(sWebHelpler == null){
            //create web view
            sWebHelpler = new BJMWebHelpler(this,mFrameLayout);
            Cocos2dxHelper.addOnActivityResultListener(sWebHelpler);
        }

        if(sWaitingHelpler == null){
            sWaitingHelpler = new BJMSystemWaitingHelpler(getContext());
        }

        if(sDialogHelpler == null){
            sDialogHelpler = new BJMSystemDialogHelpler(getContext());
        }

        if(sSystemImageSelectorHelpler == null){
            sSystemImageSelectorHelpler = new BJMSystemImageSelectorHelpler(this);
            Cocos2dxHelper.addOnActivityResultListener(sSystemImageSelectorHelpler);
            Cocos2dxHelper.addOnRequestPermissionsListener(sSystemImageSelectorHelpler);
        }

        if(sSystemEditHelper == null){
            sSystemEditHelper = new BJMSystemEditBoxHelper(this,mFrameLayout);
        }

        if(sQRCodeHelpler == null){
            sQRCodeHelpler = new BJMQRCodeHelpler(this);
            Cocos2dxHelper.addOnActivityResultListener(sQRCodeHelpler);
        }

        if(sDatePickerHelper == null){
            sDatePickerHelper = new BJMDatePickerHelpler(this);
        }

        if(sSystemFillBlankHelper == null){
            sSystemFillBlankHelper =  new BJMSystemFillBlankHelper(this,mFrameLayout);
        }

        if(sFoundationHandler == null){
            sFoundationHandler = new BJMFoundationHandler();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // After every configuration change the game locale from the publish configuration is
        // applied again.
        BJMFoundationHelpler.setGameLocale(this,BJMPublishLoader.GetLocale(this));
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onConfigurationChanged",new Object[]{newConfig});
        BJMFoundationDefine.LogD("config is "+newConfig.orientation);
    }

    @Override
    protected void onPause(){
        // onPause, onStop and onResume each reassign this, so the loader always refers to the most
        // recent instance.
        BJMPublishLoader.activity = this;
        BJMFoundationDefine.LogD("Publish Activity onPause...........");
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onPause",new Object[]{});
        super.onPause();
    }
    @Override
    protected void onStop(){

        BJMPublishLoader.activity = this;
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,"setActivity",new Class[]{Activity.class},this);
        BJMFoundationDefine.LogD("Publish Activity onStop...........");
        // onStop is forwarded only when the process is no longer in the foreground; when another
        // activity of this app covers this one, nothing is sent.
        if(!isAppOnForeground())
        {
            isAppForeground = false;
            BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onStop",new Object[]{});
        }

        super.onStop();
    }

    @Override
    protected void onResume(){

        BJMPublishLoader.activity = this;
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,"setActivity",new Class[]{Activity.class},this);

        BJMFoundationDefine.LogD("Publish Activity onResume...........");
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onResume",new Object[]{});

        if(getIntent()!= null) {
            // The startup URL is passed to native code only after the native libraries are loaded
            // (bSoLoaded).
            if(bSoLoaded) {
                if (BJMFoundationHelpler.startupUrl != null) {
                    BJMFoundationDefine.LogD("onResume starupUrl "+ BJMFoundationHelpler.startupUrl);
                    BJMFoundationHelpler.nativeSetStartupUrl(BJMFoundationHelpler.startupUrl);
                }
            }
        }
        super.onResume();
        if (!BJMPublishLoader.GetUseAutoLock()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (!isAppForeground)
        {
            isAppForeground = true;
        }
    }


    @Override
    protected void onDestroy(){
        BJMFoundationDefine.LogD("Publish Activity OnDestroy...........");
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onDestroy",new Object[]{});

        // The process ends here, so every static field, including isRunOnCreate, starts over on
        // the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());

        super.onDestroy();
    }

    @Override
    protected void onRestart(){
        BJMFoundationDefine.LogD("Publish Activity onRestart...........");
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onRestart",new Object[]{});
        super.onRestart();
    }
    @Override
    protected void onStart() {
        // In the relaunch branch super.onStart is not called; appRestart starts the launch
        // activity and kills the process.
        if(!isRunOnCreate)
        {
            // onCreate has not run in this process: relaunch the app
            appRestart();
        }
        else {
            BJMFoundationDefine.LogD("Publish Activity onStart...........");
            BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK, BJMFoundationHelpler.dispatchLiveEvent, new Class[]{String.class, Object[].class}, "onStart", new Object[]{});
            super.onStart();
        }
    }
    public static native void nativeExit();

    @Override
    protected void onNewIntent(Intent intent) {
        BJMFoundationDefine.LogD("Publish Activity onNewIntent...........");
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onNewIntent",new Object[]{intent,"onNewIntent"});
        super.onNewIntent(intent);
    }

    /**
     * With the back-key option on, the back press goes to native code on the GL thread; otherwise
     * an "onExitGame" live event is sent.
     */
    @Override
    public  void notifyBackKeyDown(){
        //back down
        if(BJMPublishLoader.GetUseBackKey()) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeBtnBack();
                }
            });
        }
        else {
            BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK, BJMFoundationHelpler.dispatchLiveEvent, new Class[]{String.class, Object[].class}, "onExitGame", new Object[]{});
        }
    }
    public static int getStatusBarHeight()
    {
        return statusBarHeight;
    }

    /**
     * bUseMultiTouch is assigned from a static method, so it is static, and the change applies to
     * every instance.
     */
    public static void setUseMultiTouch(boolean flag)
    {
        bUseMultiTouch = flag;
    }

    public static native void nativeBtnBack();

    public static void appRestart() {
        Intent intent = getContext().getPackageManager().
                getLaunchIntentForPackage(getContext().getPackageName());
        // CLEAR_TOP with SINGLE_TOP and NEW_TASK bring the launch activity to the top of a task;
        // the process is killed right after, so the app comes back in a new process.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isAppOnForeground() {
        // Returns false when onCreate has never run, or when the system gives no process list.
        if (sContext == null)
            return false;

        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) sContext.get().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = sContext.get().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;



        // Only the process named like the package counts, and only at IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            //The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onActivityResult",new Object[]{requestCode,resultCode,data});
        super.onActivityResult(requestCode,resultCode,data);
    }
    /**
     * Stays -1 until the round table supplies a value, and keeps the last value when the entry is
     * empty.
     */
    public static float m_curBatteryLevel = -1.0f;
    public static float getBatteryLevel() {
        String strBatteryLevel = BJMFoundationHelpler.getStringFromRoundTable("BatteryLevel");
        if(strBatteryLevel != null && strBatteryLevel.length() != 0)
        {
            // A non-numeric entry makes Float.valueOf throw NumberFormatException to the caller.
            m_curBatteryLevel = Float.valueOf(strBatteryLevel);
        }
        return m_curBatteryLevel;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults){

        // The result is forwarded as a live event first, then goes to the superclass, and last to
        // the foundation helper.
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onRequestPermissionsResult",new Object[]{requestCode,permissions,grantResults});

        // The superclass hands the result to the engine's permission listeners, once.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // Only the audio-record request code is handed to BJMFoundationHelpler.
        if (requestCode == BJMFoundationHelpler.requestcode_permission_audiorecord)
            {
            BJMFoundationHelpler.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
    }
}
