/*
 * Each public method resolves a name to a resource id of one type within the context's own
 * package. For example, getDrawableId(context, "icon") yields the id of drawable/icon.
 */
package org.zaltador.foundation;

import android.content.Context;

/**
 * Finds the app's resources by name; 0 when there is none.
 */
public class BJMReflectHelper {
    /**
     * getIdentifier returns 0 rather than throwing when the name is unknown, so a caller must
     * check for 0 before using the id.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }
}
