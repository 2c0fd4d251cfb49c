/*
 * Android Service that only logs its lifecycle and returns START_NOT_STICKY, so the system does
 * not recreate it after killing it. Binding is refused. When the app's task is removed, it closes
 * the upload utility's log before handing on to the base class.
 */
package com.obbedex.ft_sdk_tw.support.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zaltador.collect.utils.UpLoadUtils;
import com.obbedex.ft_logger.LogProxy;

public class DaqServices extends Service {
    private final String TAG = DaqServices.class.getCanonicalName();

    @Override
    public void onCreate() {
        super.onCreate();
        LogProxy.d(TAG, "onCreate() executed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogProxy.d(TAG, "onStartCommand() executed");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogProxy.d(TAG, "onDestroy() executed");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs before the base call so the log is closed as the task goes away.
        UpLoadUtils.getInstance().closeXLog();
        super.onTaskRemoved(rootIntent);
        LogProxy.d(TAG, "onTaskremoved");
    }
}
