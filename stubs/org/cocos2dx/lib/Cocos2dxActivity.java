/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine and its native library are not part of
 * this project). It has only the members the game shell uses: it builds the frame layout and the GL view,
 * runs GL work on a thread of its own, and reports the native library as loaded once onCreate is done.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    protected static boolean bUseMultiTouch = false;
    public boolean bSoLoaded = false;
    public Cocos2dxGLSurfaceView mGLSurfaceView = null;
    public FrameLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        onLoadNativeLibraries();
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
        // The engine reports its library as loaded after onCreate has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnSoLoaded();
            }
        });
    }

    /** The engine library is not here: the shell's native methods have no library behind them. */
    protected void onLoadNativeLibraries() {
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void OnSoLoaded() {
        bSoLoaded = true;
    }

    public void notifyBackKeyDown() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyBackKeyDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    /** Called when the SDK's splash has finished; the engine then shows its first scene. */
    public static void onSdkSplashFinished() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Cocos2dxHelper.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Cocos2dxHelper.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
