/*
 * Stand-in for the cocos2d-x engine's GL view. No renderer is attached (the engine is not here);
 * queued events run in order on one thread that plays the engine's GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Handler sGLHandler;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * Unlike GLSurfaceView, this runs events with no renderer set.
     */
    @Override
    public void queueEvent(Runnable runnable) {
        synchronized (Cocos2dxGLSurfaceView.class) {
            if (sGLHandler == null) {
                HandlerThread thread = new HandlerThread("GLThread");
                thread.start();
                sGLHandler = new Handler(thread.getLooper());
            }
        }
        sGLHandler.post(runnable);
    }
}
