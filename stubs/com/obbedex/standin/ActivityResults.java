/*
 * Part of the sign-in and billing stand-ins (Facebook, Google sign-in, Google Play billing): hands a result to
 * an activity's onActivityResult on the main thread, as the system does when the service's screen closes.
 */
package com.obbedex.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityResults {
    private ActivityResults() {
    }

    public static void deliver(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // The system delivers results just before onResume; this runs whenever the main looper
        // gets to it.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, requestCode, resultCode, data);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Error) throw (Error) e.getCause();
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
