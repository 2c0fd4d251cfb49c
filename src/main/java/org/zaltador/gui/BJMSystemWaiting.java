/*
 * A progress dialog that cannot be cancelled. It is built from layout and view ids looked up by
 * resource name, and it shows itself as soon as it is constructed. fitScreen centres the window,
 * lets it wrap its content and gives it 0.6 opacity. It keeps the window and its attributes in
 * fields so that setDialogSize can change them later.
 */
package org.zaltador.gui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 加载进度栏
 *
 */
public class BJMSystemWaiting extends Dialog {
	private RelativeLayout mProgressLayout;
	private TextView mTitleTextView;

	private WindowManager.LayoutParams mLayoutParams;
	private Window mDialogWindow;

	/**
	 * 系统加载进度栏,创建后立即显示
	 * @param context
	 */
	public BJMSystemWaiting(Context context) {
		super(context);
		setCancelable(false);
		// InitUI runs before show() so that the content view and window attributes are already in
		// place when the dialog first appears.
		InitUI(context);
		show();
	}

	/**
	 * 获取 R 文件中("id" or "layout")
	 * @param name
	 * @param type
	 * @return resID
	 */
	private int GetResID(String name, String type) {
		// getIdentifier resolves the name at run time and returns 0 when no resource of that name
		// and type exists in the app package.
		return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
	}

	private void InitUI(Context context){
		// The no-title feature must be requested before setContentView, or the platform rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressLayout = (RelativeLayout) View.inflate(context, GetResID("bjm_gui_progressbar", "layout"), null);
		mTitleTextView = mProgressLayout.findViewById(GetResID("bjm_progress_message", "id"));
		setContentView(mProgressLayout);
		fitScreen();
	}

	/**
	 * 设置进度栏标题
	 * @param title
	 */
	public void setTitle(String title) {
		// A null or empty title leaves the current text and visibility as they were.
		if (title != null && title.length() > 0){
			mTitleTextView.setText(title);
			mTitleTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置进度栏标题字号
	 * @param size
	 */
	public void setTitleSize(float size){
		mTitleTextView.setTextSize(size);
	}

	/**
	 * 设置进度栏标题字体颜色
	 * @param c
	 */
	public void setTitleColor(int c){
		mTitleTextView.setTextColor(c);
	}

	/**
	 * 设置背景颜色
	 * @param c
	 */
	public void setDialogBackgroundColor(int c){
		mProgressLayout.setBackgroundColor(c);
	}

	/**
	 * 设置对话框大小
	 * @param width 宽度
	 * @param height 高度
	 */
	public void setDialogSize(int width,int height){
		// This depends on mLayoutParams and mDialogWindow, which fitScreen assigns during
		// construction.
		mLayoutParams.width = width;
		mLayoutParams.height = height;
		mDialogWindow.setAttributes(mLayoutParams);
	}

	private void fitScreen(){
		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		mDialogWindow = this.getWindow();
		mLayoutParams = mDialogWindow.getAttributes();
		mDialogWindow.setGravity(Gravity.CENTER);
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT; //宽度随内容
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度随内容
		// Alpha applies to the whole dialog window, so it affects both its background and its
		// text.
		mLayoutParams.alpha = 0.6f; //设置窗口透明度
		mDialogWindow.setAttributes(mLayoutParams);
	}
}
