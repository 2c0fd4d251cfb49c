package com.dratetor.language.loader.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One language's strings and images, from a resource-only language file. */
public interface Loader {

    void install(Context context);

    void load(Context context, String language);

    /**
     * Strings and drawables are both looked up by key name.
     */
    String getString(String key);

    Drawable getDrawable(String key);
}
