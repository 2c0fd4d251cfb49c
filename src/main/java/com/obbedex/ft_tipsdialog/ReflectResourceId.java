/*
 * Resolves resource ids by name at run time through the context's package. Plain resources go
 * through Resources.getIdentifier, and styleables are read by reflection on the package's
 * R$styleable class.
 */
package com.obbedex.ft_tipsdialog;

import android.content.Context;

/** Looks the app's resources up by name; 0 (or null for a styleable array) when there is none. */
public class ReflectResourceId {

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    /** The index of an attribute inside its styleable array (R.styleable.name). */
    public static int getStyleable(Context context, String name) {
        Object value = styleable(context, name);
        // A value of the wrong kind, such as the name of an array, also gives 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static int[] getStyleableArray(Context context, String name) {
        Object value = styleable(context, name);
        return value instanceof int[] ? (int[]) value : null;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Object styleable(Context context, String name) {
        try {
            // Reads the static field of that name on the package's R$styleable class: an Integer
            // is an attribute index and an int[] is the attribute array.
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            // A missing class or field, or any other reflection error, becomes null, which the two
            // callers turn into 0 or null.
            return null;
        }
    }
}
