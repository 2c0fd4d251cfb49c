/*
 * A RelativeLayout that wraps a password field and an icon on its right; tapping the icon switches
 * the field between two input types. The wrapper is itself the field's TextWatcher: it first
 * forwards each callback to an optional OnTextChange listener, then shows or hides the icon and
 * re-applies the input type. The isClick flag holds the current visibility state and is shared by
 * the icon's click handler and afterTextChanged. The inner EditText must exist before
 * initWithAttrs runs, because that method adds it and registers the listeners on it.
 */
package com.obbedex.ft_sdk_tw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivel.foundation.utils.StringUtility;
import com.jalvivel.foundation.utils.Utility;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

/** EditTextWithVisPwd ， 带有 是否显示密码与清除 */
public class EditTextWithVisPwd extends RelativeLayout implements TextWatcher, View.OnClickListener {

    private Context mContext;
    private EditText editText;
    private ImageView clearImage;
    private TextView textView;
    private final String TAG = EditTextWithVisPwd.class.getSimpleName();
    /**
     * Pixel values (not dp) used for the icon's top and bottom padding and its right margin.
     */
    private final int PaddingTop = 10;
    private final int PaddingBottom = 16;
    private final int MarginRight = 10;
    /**
     * False pairs with input type 0x90 and the show_pwd icon; true pairs with 0x81 and the
     * hide_pwd icon.
     */
    private boolean isClick = false;
    /**
     * Text length seen by the last afterTextChanged that got past its early return; it lets edits
     * that keep the length skip re-applying the input type.
     */
    int textLength = 0;

    public EditTextWithVisPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        onTextChange = null;
        // The inner field is built from the same attributes as the wrapper, so attributes set in
        // XML also reach the EditText.
        editText = new EditText(context, attrs);
        mContext = context;
        initWithAttrs(context, attrs);
        Log.i(TAG,"init success");
    }

    public EditTextWithVisPwd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onTextChange = null;
        // Same setup as the two-argument constructor, with defStyle also passed to the inner
        // field.
        editText = new EditText(context, attrs, defStyle);
        mContext = context;
        initWithAttrs(context, attrs);
        Log.i(TAG,"init success uck");
    }

    /**
     * Optional; when it is null, the watcher callbacks only run the widget's own handling.
     */
    OnTextChange onTextChange;

    public void setOnTextChange(OnTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    public interface OnTextChange {
        void onTextChange(CharSequence s, int start, int before, int count);

        void beforeTextChange(CharSequence s, int start, int count, int after);

        void afterTextChange(Editable s);
    }
    ////////////////////////// 与清除密码相关处理

    private void initWithAttrs(final Context context, AttributeSet attrs) {
        LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(editText, param1);
        String warnTitle = "";
        int src = 0;
        // The styleable is looked up by name at runtime. When it is not found, no attributes are
        // read: warnTitle stays "" and the show_pwd drawable is used.
        int[] clearEdit = ReflectResourceId.getStyleableArray(context, "bjmgf_sdk_clearEdit");

        if (clearEdit != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, clearEdit);
            src = a.getResourceId(ReflectResourceId.getStyleable(context, "bjmgf_sdk_clearEdit_clear_src"), 0);
            warnTitle = a.getString(ReflectResourceId.getStyleable(context, "bjmgf_sdk_clearEdit_warn_title"));
            if (warnTitle == null) {
                warnTitle = "";
            }
            a.recycle();
        } else {
            src = ReflectResourceId.getDrawableId(context, "bjmgf_sdk_show_pwd");
        }
        clearImage = new ImageView(context);
        clearImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        clearImage.setPadding(0, PaddingTop, 0, PaddingBottom);

        // An empty warnTitle gives the text a margin5 left inset; otherwise the left inset is 0.
        // Both cases use margin10 at top and bottom.
        if (warnTitle.equals("")) {
            editText.setPadding((int) context.getResources().getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_margin5")), (int) context.getResources().getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_margin10")), 0, (int) context.getResources().getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_margin10")));
        } else {
            editText.setPadding(0, (int) context.getResources().getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_margin10")), 0, (int) context.getResources().getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_margin10")));
        }
        // A src of 0 means no drawable was found, so the icon stays blank.
        if (src > 0) {
            clearImage.setImageResource(src);
        }

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = MarginRight;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_TOP, editText.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, editText.getId());
        // setMargins replaces the rightMargin set above with the margin10 dimension, and adds a
        // margin2 top margin.
        params.setMargins(0, (int) getResources().getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_margin2")), (int) getResources().getDimension(ReflectResourceId.getDimenId(context, "bjmgf_sdk_margin10")), 0);
        addView(clearImage, params);
        editText.addTextChangedListener(this);
        // Starts in the isClick false state. setText("") runs the watcher: length 0 equals
        // textLength, so afterTextChanged returns early, and onTextChanged hides the icon.
        editText.setInputType(0x90);
        editText.setText("");
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon hides whenever the field loses focus, and on gaining focus it shows
                // again only if there is text.
                if (!editText.hasFocus()) {
                    clearImage.setVisibility(GONE);
                } else if (editText.getText().length() != 0) {
                    clearImage.setVisibility(VISIBLE);
                }
            }
        });

        clearImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置显示位数组后的游标
                if (isClick) {
                    editText.setInputType(0x90);
                    clearImage.setImageResource(ReflectResourceId.getDrawableId(mContext, "bjmgf_sdk_show_pwd"));
                    isClick = false;
                } else {
                    editText.setInputType(0x81);
                    clearImage.setImageResource(ReflectResourceId.getDrawableId(mContext, "bjmgf_sdk_hide_pwd"));
                    isClick = true;
                }
                editText.setSelection(editText.getText().length());
            }
        });

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (onTextChange != null) {
            onTextChange.afterTextChange(s);
        }
        if(textLength == editText.getText().length()){
            return;
        }
        textLength = editText.getText().length();
        if(TextUtils.isEmpty(editText.getText().toString())){
            editText.setInputType(0x90);
        }else if(!isClick){
            editText.setInputType(0x90);
        }else{
            editText.setInputType(0x81);
        }
        //设置显示位数组后的游标
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (onTextChange != null) {
            onTextChange.beforeTextChange(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (onTextChange != null) {
            onTextChange.onTextChange(s, start, before, count);
        }
        // Empty text hides the icon. The first change that makes the text non-empty shows the icon
        // and widens the right padding to the first value from Utility.getViewSize plus 20 (an
        // icon size of 40 gives 60). That padding is not reduced when the icon hides again.
        if (StringUtility.isEmpty(editText.getText().toString())) {
            clearImage.setVisibility(View.GONE);
            Log.i(TAG, "onTextChanged: is empty");
        } else {
            Log.i(TAG, "onTextChanged: not empty");
            if (clearImage.getVisibility() != View.VISIBLE) {
                clearImage.setVisibility(View.VISIBLE);
                //右侧留出图标的宽度，避免文字被遮挡
                int[] rect = Utility.getViewSize(clearImage);
                int paddingEnd = rect[0] + 20;
                int paddingTop = editText.getPaddingTop();
                int paddingLeft=editText.getPaddingLeft();
                int paddingBottom=editText.getPaddingBottom();
                editText.setPadding(paddingLeft, paddingTop, paddingEnd, paddingBottom);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public String getEditText() {
        // Returns a String copy of the current text.
        return editText.getText().toString();
    }

    /**
     * Setting text runs all three watcher callbacks and the forwarding listener; the return value
     * is always null.
     */
    public String setEditText(String text) {
        editText.setText(text);
        return null;
    }

    /**
     * Gives direct access to the inner field. An input type set through it is replaced the next
     * time the text length changes.
     */
    public EditText getEdit() {
        return editText;
    }

}
