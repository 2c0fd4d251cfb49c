/*
 * Reuses the clearable box with a different icon name and click action, so the icon switches the
 * password between masked and shown; the shown field tracks the state and starts false.
 */
package com.jalvivel.foundation.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.jalvivel.foundation.utils.ReflectResourcer;

/**
 * The password box of the full-screen (activity) pages: masked, with an icon that shows or hides
 * the password.
 */
public class EditTextWithVisPwdFullScreen extends ClearEditTextAccHint {
    private static final int MASKED = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int VISIBLE_PWD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    private boolean shown;

    public EditTextWithVisPwdFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting the input type in code overrides any type from the layout attributes, so the box
        // always starts masked.
        editText.setInputType(MASKED);
    }

    @Override
    protected String iconName() {
        return "ft_foundation_show_pwd";
    }

    @Override
    protected void onIconClick() {
        shown = !shown;
        editText.setInputType(shown ? VISIBLE_PWD : MASKED);
        iconView.setImageResource(ReflectResourcer.getDrawableId(getContext(), shown ? "ft_foundation_hide_pwd" : "ft_foundation_show_pwd"));
        // Puts the cursor back at the end of the text after the input type change.
        editText.setSelection(editText.getText().length());
    }
}
