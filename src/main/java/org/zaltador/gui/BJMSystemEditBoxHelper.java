/*
 * Hosts one native text-input box over a game view and relays what the user types to native code.
 * The constructor stores the context, parent layout and activity in shared static fields. It also
 * builds the one box that every static call acts on, so it must run before any of them. Each
 * public static request is posted to a Handler, which rechecks whether the box is attached to the
 * parent before acting under one lock. Box callbacks encode text as UTF-8 and pass it to native
 * methods. They do this through a `runOnGLThread` method on the activity, found by reflection.
 */
package org.zaltador.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.zaltador.foundation.BJMFoundationDefine;

public class BJMSystemEditBoxHelper implements
		BJMSystemEditBox.EditBoxListener {

	/**
	 * Shared by every instance and static call; the most recent constructor call replaces it.
	 */
	private static BJMSystemEditBox sSystemEditBox;
	private static WeakReference<Context> sContext;
	private static WeakReference<FrameLayout> sParent;
	private static WeakReference<Activity> sActivity;
	/**
	 * Created when the class loads, so posted runnables run on the looper of the thread that first
	 * touches this class.
	 */
	private static Handler handler = new Handler();
	/**
	 * Guards changes to the box and its attachment to the parent, so posted UI work and dismissal
	 * do not interleave.
	 */
	private static Object sycObject = new Object();
	/**
	 * Set once the box has been added to the parent and cleared by dismiss(); checkEditBoxExist
	 * also treats an open soft keyboard as an existing box.
	 */
	private static boolean isExist = false;

	public BJMSystemEditBoxHelper(Context context, FrameLayout parent) {
		sContext = new WeakReference<Context>(context);
		sParent = new WeakReference<FrameLayout>(parent);
		sSystemEditBox = new BJMSystemEditBox(context);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		sActivity = new WeakReference<Activity>((Activity) context);
		sSystemEditBox.setListener(this);
		// Adjust-pan moves the window so the focused box stays visible instead of resizing the
		// layout.
		sActivity.get().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public static void setEditBoxText(final String text) {
		if (!checkEditBoxExist()) {
			return;
		}

		// The existence check above runs on the calling thread; the posted body checks attachment
		// again because the box may be removed before it runs.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (containsEditBox()) {
					synchronized (BJMSystemEditBoxHelper.sycObject) {
						BJMSystemEditBoxHelper.sSystemEditBox.setEditBoxText(text);
					}
				}
			}
		});
	}

	public static void closeEditTextBox() {
		if (!checkEditBoxExist()) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (containsEditBox()) {
					synchronized (BJMSystemEditBoxHelper.sycObject) {
						BJMSystemEditBoxHelper.sSystemEditBox.closeEditTextBox();
					}
				}
			}
		});
	}

	public static void setEditTextSize(int width, int height) {
		if (!checkEditBoxExist()) {
			return;
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (containsEditBox()) {
					synchronized (sycObject) {
						sSystemEditBox.setEditBoxSize(width, height);
					}
				}
			}
		});

	}

	public static void setEditTextPosition(int x, int y) {

		if (!checkEditBoxExist()) {
			return;
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (containsEditBox()) {
					synchronized (sycObject) {
						sSystemEditBox.setEditBoxPosition(x, y);
					}
				}
			}
		});

	}

	/**
	 * Returns 1 when a show request is queued and 0 when a box or keyboard is already up; a 1 does
	 * not mean the box was shown, since the posted runnable can still bail out.
	 */
	public static int showEditTextBox(final byte[] titleBytes, final byte[] contentBytes,
			final int inputMode, final int inputFlag, final int returnType,
			final int maxLength, final int x, final int y, final int width, final int height,
			final int isMultiline, final int isAuto, final int fontSizePx, final int hintFontSizePx,
			final int fontColor, final int hintFontColor, final int isReadOnly) {
		BJMFoundationDefine.LogD("showEditTextBox");
		if (checkEditBoxExist()) {
			BJMFoundationDefine
					.LogD("EditTextBox has existed you need close softkeyboard first");
			return 0;
		}

		handler.post(new Runnable() {

			@Override
			public void run() {

				// Guards against two queued show requests both adding the same view to the parent.
				if (containsEditBox()) {
					return;
				}

				synchronized (sycObject) {
					String title = "";// 标题
					if (titleBytes != null && titleBytes.length != 0) {
						// Decodes with the platform default charset; null or empty arrays leave
						// the string empty.
						title = new String(titleBytes);
					}

					String content = "";// 输入内容
					if (contentBytes != null && contentBytes.length != 0) {
						content = new String(contentBytes);
					}
					// Configures the box before it is attached. setSystemEditBox runs only after
					// addView, once the view is in the parent.
					sSystemEditBox.showEditBox(title, content, inputMode, inputFlag, returnType,
							maxLength, x, y, width, height, isMultiline, isAuto, fontSizePx, hintFontSizePx, fontColor, hintFontColor, isReadOnly);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					sParent.get().addView(sSystemEditBox, params);
					sSystemEditBox.setSystemEditBox();
					// Set last, so isExist is true only after the view is really in the parent.
					isExist = true;

					BJMFoundationDefine.LogD("EditTextBox create");
				}
			}
		});
		return 1;

	}

	@Override
	public void dismissEditBox(final String text, final int keyBoardType) {
		BJMFoundationDefine.LogD("dismissEditBox");

		// Waits 200 ms before reporting the result and removing the box; the close and the
		// return-key callbacks both use this same path.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A null text is reported to native code as an empty string.
				setEditBoxResult((text == null) ? "" : text, keyBoardType);

				dismiss();
			}
		}, 200);

	}

	@Override
	public void editBoxReturnText(final String text, final int keyboardType) {
		BJMFoundationDefine.LogD("editBoxReturnText = " + text);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setEditBoxResult((text == null) ? "" : text, keyboardType);

				dismiss();
			}
		}, 200);

	}

	
	private void setEditBoxResult(final String result, final int keyboardType) {
		try {
			// The native side receives UTF-8 bytes; the bytes are made here, on the callback
			// thread, and captured by the runnable.
			byte[] bytesUTF8 = result.getBytes("UTF8");
			BJMFoundationDefine.LogD("==>>setEditTextDialogResult = " + result);
			// If the method cannot be resolved, the result is dropped and the native side is not
			// told.
			Method method = getRunOnGLThreadMethod();
			if (method == null) {
				return ;
			}
			
			// Reflectively calls runOnGLThread on the activity, so the native call runs on the GL
			// thread and not on the UI thread.
			method.invoke(sActivity.get(), new Runnable() {
				public void run() {
					nativeSetEditBoxResult(bytesUTF8, keyboardType);
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public void notifyEditBoxChanged(final String text, final int keyboardType) {
		try {
			// Sent on every change, with no delay, unlike the dismiss path.
			byte[] bytesUTF8 = text.getBytes("UTF8");
			BJMFoundationDefine.LogD("==>>notifyEditBoxChanged = " + text);
			Method method = getRunOnGLThreadMethod();
			if (method == null) {
				return ;
			}
			
			method.invoke(sActivity.get(), new Runnable() {
				public void run() {
					nativeNotifyEditBoxChanged(bytesUTF8, keyboardType);
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
		}
	}

	private void dismissEditBoxNotify() {
		try {
			BJMFoundationDefine.LogD("==>>dismissEditBoxNotify");
			Method method = getRunOnGLThreadMethod();
			if (method == null) {
				return ;
			}
			
			method.invoke(sActivity.get(), new Runnable() {
				public void run() {
					nativeDismissEditBox();
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the method on the cocos2d-x activity class by name each time it is called; any
	 * lookup failure is logged and yields null.
	 */
	private Method getRunOnGLThreadMethod() {
		try {
			Class<?> cocos2d_x_class = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
			return cocos2d_x_class.getDeclaredMethod("runOnGLThread", Runnable.class);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return null;
	} 

	/**
	 * Must run on the parent's UI thread; it only acts if the box is still attached, so repeated
	 * dismiss calls do nothing.
	 */
	private void dismiss() {
		if (containsEditBox()) {
			synchronized (sycObject) {
				// Lets the box tear down its own state before it leaves the view tree.
				sSystemEditBox.removeEditBox();
				sParent.get().removeView(sSystemEditBox);
				BJMFoundationDefine.LogD("Softkeyboard has closed.");
				isExist = false;
			}
		}
	}

	private static boolean checkEditBoxExist() {

		return isExist || sSystemEditBox.isSoftkeyboardOpened();
	}

	/**
	 * Treats the box as present only while it is a child of the parent layout.
	 */
	private static boolean containsEditBox() {

		return (sParent.get().indexOfChild(sSystemEditBox) >= 0);
	}

	public static native void nativeNotifyKeyboardMoved(int keyboardHeight, float duration);

	private static native void nativeDismissEditBox();

	private static native void nativeNotifyEditBoxChanged(byte[] text, int boardType);

	private static native void nativeSetEditBoxResult(byte[] text, int boardType);

	@Override
	public void notifySoftkeyboardHeight(final int keyboardHeight) {
		
		try {
			BJMFoundationDefine.LogD("notifySoftkeyboardHeight = " + keyboardHeight);
			Method method = getRunOnGLThreadMethod();
			if (method == null) {
				return ;
			}
			
			method.invoke(sActivity.get(), new Runnable() {
				public void run() {
					// Passes a zero duration, so the native side gets the new keyboard height with
					// no animation time.
					nativeNotifyKeyboardMoved(keyboardHeight, 0);
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Returns the status bar height in pixels, or 0 when the window is fullscreen or the lookup
	 * fails.
	 */
	public static int getStatusBarHeight() {
		Window window = sActivity.get().getWindow();
		if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			return 0;
		}
		else {
			try {
				// Reads the framework's internal dimension id for the status bar by reflection and
				// resolves it through the activity's resources.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int statusBarHeightId = (Integer) field.get(obj);
				return sActivity.get().getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
