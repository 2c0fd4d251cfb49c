package com.jalvivel.foundation.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clearable input box of the full-screen (activity) pages.
 */
public class ClearEditTextFullScreen extends ClearEditTextAccHint {

    /**
     * Same behaviour as the base; the type lets full-screen layouts name their own box.
     */
    public ClearEditTextFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
