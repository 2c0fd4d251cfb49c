/*
 * Drives an OBB (expansion file) check-and-download step: checkOBB stores the activity and a
 * result callback in static fields and sends an "event_check_obb" event to the CLZNAME_SDK class
 * through BJMFoundationHelpler.invoke. Progress then comes back as strings through
 * onOBBDownloadProgress. A negative percent opens a Retry/Quit error dialog, 100 closes the
 * progress dialog and reports success, and anything else shows or updates a horizontal progress
 * dialog. All state is static, so checkOBB must run before progress arrives, and one check is
 * tracked at a time. The remaining methods only forward activity lifecycle callbacks as named live
 * events.
 */
package org.zaltador.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import org.zaltador.foundation.BJMFoundationDefine;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.foundation.BJMObbInterface;
import org.zaltador.foundation.BJMReflectHelper;

public class BJMPublishOBBHelper {
    private static BJMObbInterface mBJMObbInterface;
    private static AlertDialog mErrorDialog;
    private static ProgressDialog mProgressDialog;
    private static Activity mActivity;

    public static void checkOBB(Activity activity, BJMObbInterface callback)
    {
        // Both fields must be set before init, because init and every dialog read the activity and
        // callback from these statics.
        mActivity = activity;
        mBJMObbInterface = callback;
        init();
    }
    private static void init()
    {
        Log.i("BJMPublishOBBHelper","init");
        // The activity is handed over first, so that the event sent next runs with this activity
        // set.
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,"setActivity",new Class[]{Activity.class},mActivity);
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,"sendEventMaster",
                new Class[]{String.class, String.class},"{\"activity\":\"PublishActivity\", \"PluginName\":\""+ BJMPublishLoader.strPlugins+"\"}","event_check_obb");
    }

    /**
     * Until checkOBB has set a callback, every update is ignored.
     */
    public static void onOBBDownloadProgress(String max, String progress, String total, String percent, String msg)
    {
        BJMFoundationDefine.LogI("onOBBDownloadProgress : percent = " + percent + "; msg = " + msg);
        if (mBJMObbInterface == null)
            return;
        try {
            int maxInt = Integer.parseInt(max);
            int progressInt = Integer.parseInt(progress);
            // The total is parsed only so that a non-numeric value throws and aborts the whole
            // update; its number is not used.
            Integer.parseInt(total);
            int percentInt = Integer.parseInt(percent);
            // Percent selects the case: below 0 is a failure whose text is msg, exactly 100 is
            // completion, and 0 to 99 is progress.
            if (percentInt < 0) {
                showErrorDialog(msg);
            } else if (percentInt == 100) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                BJMFoundationDefine.LogI("onOBBDownloadProgress : onSuccess");
                mBJMObbInterface.onSuccess();
            } else {
                initProgressDialog();
                mProgressDialog.setMessage(msg);
                mProgressDialog.setMax(maxInt);
                mProgressDialog.setProgress(progressInt);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    private static void showErrorDialog(String msg)
    {
        // While an error dialog is showing, further failures are dropped rather than stacked.
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(BJMReflectHelper.getDrawableId(mActivity,"ic_launcher"));
        builder.setTitle("Error");
        builder.setMessage(msg);
        // The dialog cannot be cancelled or dismissed by touch, so the user must choose Retry or
        // Quit.
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry sends the same event as init, without setting the activity again.
                BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,"sendEventMaster",
                        new Class[]{String.class, String.class},"{\"activity\":\"PublishActivity\", \"PluginName\":\""+ BJMPublishLoader.strPlugins+"\"}","event_check_obb");
            }
        });
        builder.setNegativeButton("Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mBJMObbInterface.onFailed();
            }
        });
        mErrorDialog = builder.create();
        mErrorDialog.setCanceledOnTouchOutside(false);
        mErrorDialog.setCancelable(false);
        mErrorDialog.show();
    }
    private static void initProgressDialog()
    {
        // A dialog that is already showing is reused, so repeated progress calls only update it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setIcon(BJMReflectHelper.getDrawableId(mActivity,"ic_launcher"));
        mProgressDialog.setTitle("OBB Download...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog and reports failure, which ends the check just as Quit
                // does.
                mProgressDialog.dismiss();
                mBJMObbInterface.onFailed();
            }
        });
        mProgressDialog.show();
    }
    public static void onResume()
    {
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onResume",new Object[]{});
    }
    public static void onPause()
    {
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onPause",new Object[]{});
    }
    public static void onStop()
    {
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onStop",new Object[]{});
    }
    public static void onDestroy()
    {
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onDestroy",new Object[]{});
    }

    public static void onRestart()
    {
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onRestart",new Object[]{});
    }

    public static void onStart()
    {
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onStart",new Object[]{});
    }

    public static void onNewIntent(Intent intent)
    {
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK,BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onNewIntent",new Object[]{intent,"onNewIntent"});
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The two request ints are boxed into the argument array next to the Intent.
        BJMFoundationHelpler.invoke(BJMFoundationHelpler.CLZNAME_SDK, BJMFoundationHelpler.dispatchLiveEvent,new Class[]{String.class,Object[].class},"onActivityResult",new Object[]{requestCode,resultCode,data});
    }
}
