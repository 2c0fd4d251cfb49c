/*
 * Wraps an EditText, built from the same XML attributes, in a RelativeLayout and lays a clickable
 * icon over its right edge. This view is the box's TextWatcher: afterTextChanged shows or hides
 * the icon and resets the right padding, and each callback is forwarded to the optional
 * OnTextChange listener. Subclasses change the icon through iconName and its action through
 * onIconClick.
 */
package com.jalvivel.foundation.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvivel.foundation.utils.ReflectResourcer;

/**
 * An input box with an icon at its right end that shows while it holds text; the icon clears it.
 * The inner EditText takes the layout's attributes (hint, input type, text size...).
 */
public class ClearEditTextAccHint extends RelativeLayout implements TextWatcher {
    protected final EditText editText;
    protected final ImageView iconView;
    private OnTextChange onTextChange;

    public interface OnTextChange {
        void onTextChange();

        void beforeTextChange();

        void afterTextChange();
    }

    public ClearEditTextAccHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attrs hands the layout's attributes to the inner box as well as to this layout.
        editText = new EditText(context, attrs);
        // The inner box must not share this view's id.
        editText.setId(View.NO_ID);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconView = new ImageView(context);
        // iconName runs inside this constructor, before a subclass's own fields are set, so an
        // override must not depend on them.
        iconView.setImageResource(ReflectResourcer.getDrawableId(context, iconName()));
        // Text set from the layout arrives before the watcher is attached, so the icon stays
        // hidden until the first change.
        iconView.setVisibility(GONE);
        iconView.setOnClickListener(v -> onIconClick());
        LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(ALIGN_PARENT_RIGHT);
        iconParams.addRule(CENTER_VERTICAL);
        // Uses the box's left padding as the icon's right margin, so the icon sits as far in from
        // the right edge as the text sits from the left.
        iconParams.rightMargin = editText.getPaddingLeft();
        addView(iconView, iconParams);
        // Attached last, after iconView exists, because afterTextChanged uses the icon.
        editText.addTextChangedListener(this);
    }

    /** The drawable name of the icon. */
    protected String iconName() {
        return "ft_foundation_clear";
    }

    protected void onIconClick() {
        editText.setText("");
    }

    public void setOnTextChange(OnTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    public EditText getEdit() {
        return editText;
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (onTextChange != null) {
            onTextChange.beforeTextChange();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (onTextChange != null) {
            onTextChange.onTextChange();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasText = s.length() > 0;
        iconView.setVisibility(hasText ? VISIBLE : GONE);
        // Keeps typed text clear of the icon.
        int iconWidth = iconView.getDrawable() == null ? 0 : iconView.getDrawable().getIntrinsicWidth();
        // The right padding is rebuilt from the left padding, so any right padding set in the
        // layout is replaced at the first change. With left padding 16 and a 24 px icon, it
        // becomes 16 + 48 = 64 while there is text and 16 when the box is empty.
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(),
                editText.getPaddingLeft() + (hasText ? iconWidth * 2 : 0), editText.getPaddingBottom());
        if (onTextChange != null) {
            onTextChange.afterTextChange();
        }
    }
}
