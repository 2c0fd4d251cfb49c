/*
 * Shows a title-less dialog that cannot be cancelled. Its layout and views are found by resource
 * name at run time. The constructor inflates the layout, sizes the window to the screen and shows
 * it at once, so later setters change a dialog that is already on screen. The window size is a
 * fraction of the display, using landscape fractions when width exceeds height, and each side is
 * capped at 850 pixels. setPositiveButton and setNegativeButton make a button and its container
 * visible and record that in a public flag; until then the layout decides what is shown.
 */
package org.zaltador.gui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BJMSystemDialog extends Dialog {
    private RelativeLayout mDialogLayout;
    private RelativeLayout mNegativeBtnLayout;
    private RelativeLayout mPositiveBtnLayout;
    private Window mDialogWindow = null;
    private WindowManager.LayoutParams mLayoutParams = null;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private TextView mTitleTextView;
    private TextView mMessageTextView;

    /**
     * Set true by the button setters and never reset here; callers can read them to see which
     * buttons were configured.
     */
    public boolean mIsPositiveButton = false;
    public boolean mIsNegativeButton = false;

    /**
     * Fractions of the display size; landscape uses a wider, taller box than portrait, whose
     * height is 40%.
     */
    private final float Landscape_Width_Percent_Normal = 0.6f;
    private final float Landscape_Height_Percent_Normal = 0.65f;
    private final float Portrait_Width_Percent_Normal = 0.8f;
    private final float Portrait_Height_Percent_Normal = 0.4f;

    /**
     * Cap in pixels applied to width and height separately, after the fractions.
     */
    private final int Size_Max = 850;

    public BJMSystemDialog(Context context) {
        super(context);
        // Back presses and outside touches will not dismiss the dialog; only the caller's button
        // handlers can close it.
        setCancelable(false);
        InitUI(context);
        show();
    }

    /**
     * getIdentifier returns 0 when the app package has no resource with that name and type.
     */
    private int GetResID(String res, String type) {
        return getContext().getResources().getIdentifier(res, type, getContext().getPackageName());
    }

    private void InitUI(Context context) {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogLayout = (RelativeLayout) View.inflate(context, GetResID("bjm_gui_dialog", "layout"), null);
        mTitleTextView = mDialogLayout.findViewById(GetResID("bjm_dialog_title", "id"));
        mMessageTextView = mDialogLayout.findViewById(GetResID("bjm_dialog_content", "id"));
        mPositiveBtnLayout = mDialogLayout.findViewById(GetResID("bjm_dialog_positive_btn_layout", "id"));
        mNegativeBtnLayout = mDialogLayout.findViewById(GetResID("bjm_dialog_negative_btn_layout", "id"));
        mPositiveButton = mDialogLayout.findViewById(GetResID("bjm_dialog_positive_btn", "id"));
        mNegativeButton = mDialogLayout.findViewById(GetResID("bjm_dialog_negative_btn", "id"));
        setContentView(mDialogLayout);
        // Runs after setContentView and stores mDialogWindow and mLayoutParams, which
        // setDialogSize depends on.
        fitScreen();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * 设置标题字号
     *
     * @param size
     */
    public void setTitleSize(float size) {
        mTitleTextView.setTextSize(size);
    }

    /**
     * 设置标题颜色
     *
     * @param color
     */
    public void setTitleColor(int color) {
        mTitleTextView.setTextColor(color);
    }

    /**
     * 设置消息
     *
     * @param message
     */
    public void setMessage(String message) {
        mMessageTextView.setText(message);
    }

    /**
     * 设置消息字号
     *
     * @param size
     */
    public void setMessageSize(float size) {
        mMessageTextView.setTextSize(size);
    }

    /**
     * 设置消息颜色
     *
     * @param color
     */
    public void setMessageColor(int color) {
        mMessageTextView.setTextColor(color);
    }

    /**
     * 设置正面按钮事件
     *
     * @param buttonText
     * @param onClickListener
     */
    public void setPositiveButton(String buttonText, View.OnClickListener onClickListener) {
        mPositiveButton.setText(buttonText);
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setOnClickListener(onClickListener);
        // Both the button and its container layout are made visible, because either one can hide
        // it.
        mPositiveBtnLayout.setVisibility(View.VISIBLE);
        mIsPositiveButton = true;
    }

    /**
     * 设置反面按钮事件
     *
     * @param buttonText
     * @param onClickListener
     */
    public void setNegativeButton(String buttonText, View.OnClickListener onClickListener) {
        mNegativeButton.setText(buttonText);
        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeButton.setOnClickListener(onClickListener);
        mNegativeBtnLayout.setVisibility(View.VISIBLE);
        mIsNegativeButton = true;
    }

    /**
     * 设置Dialog大小
     *
     * @param width
     * @param height
     */
    public void setDialogSize(int width, int height) {
        // Replaces the fitted size without the 850 cap; the values are in pixels or the usual
        // layout constants.
        mLayoutParams.width = width;
        mLayoutParams.height = height;
        mDialogWindow.setAttributes(mLayoutParams);
    }

    /**
     * 设置Dialog背景颜色
     *
     * @param color
     */
    public void setDialogBackgroundColor(int color) {
        // Colors the inflated root layout, not the window behind it.
        mDialogLayout.setBackgroundColor(color);
    }

    private void fitScreen() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        mDialogWindow = getWindow();
        mLayoutParams = mDialogWindow.getAttributes();

        boolean landscapeFlag = false;
        // A square display counts as portrait.
        if (dm.widthPixels > dm.heightPixels) {
            landscapeFlag = true;
        }
        Log.d("BJMSystemDialog", "landscapeFlag " + landscapeFlag);

        // The cast truncates toward zero. On a 1920x1080 landscape display, width 1920*0.6=1152 is
        // capped to 850 and height 1080*0.65=702. On a 1080x1920 portrait display, width 864
        // becomes 850 and height is 768.
        mLayoutParams.width = (int) (dm.widthPixels * (landscapeFlag ? Landscape_Width_Percent_Normal : Portrait_Width_Percent_Normal));
        mLayoutParams.height = (int) (dm.heightPixels * (landscapeFlag ? Landscape_Height_Percent_Normal : Portrait_Height_Percent_Normal));

        mLayoutParams.width = checkMax(mLayoutParams.width);
        mLayoutParams.height = checkMax(mLayoutParams.height);

        mDialogWindow.setGravity(Gravity.CENTER);
        mDialogWindow.setAttributes(mLayoutParams);
    }

    private int checkMax(int size) {
        // Values at or below 850 pass through unchanged.
        return size > Size_Max ? Size_Max : size;
    }
}
