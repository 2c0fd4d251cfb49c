/*
 * Static pass-throughs: each method forwards the context and name to the ReflectResourceId method
 * of the same kind and returns its id unchanged, with no caching or checks here.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;

import com.obbedex.ft_tipsdialog.ReflectResourceId;

/**
 * Finds the app's resources by name (0 when there is none), through the SDK's one lookup class,
 * ReflectResourceId.
 */
public class ReflectResourcer {

    public static int getLayoutId(Context context, String name) {
        return ReflectResourceId.getLayoutId(context, name);
    }

    public static int getViewId(Context context, String name) {
        return ReflectResourceId.getViewId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return ReflectResourceId.getStringId(context, name);
    }

    /**
     * The input box widgets load their icons by drawable name through this method.
     */
    public static int getDrawableId(Context context, String name) {
        return ReflectResourceId.getDrawableId(context, name);
    }

    public static int getColorId(Context context, String name) {
        return ReflectResourceId.getColorId(context, name);
    }
}
