package org.zaltador.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @ClassName: BJMSystemWaitingHelpler
 * @Description: 系统进度条帮助类
 */
public class BJMSystemWaitingHelpler {
	/**
	 * Held weakly, so the dialog can be collected once the window drops it. Callers of get() must
	 * expect null.
	 */
	private static WeakReference<BJMSystemWaiting> sSystemWaiting = null;

	private static WeakReference<Context> sContext;
	private static Handler sSystemHandler = null;

	public final static int MSG_CREATE_SYSTEM_WAITING = 0;
	public final static int MSG_SET_TITLE = 1;
	public final static int MSG_REMOVE_SYSTEM_WAITING = 2;

	private static final String PARAM_TITLE = "title";

	/**
	 * Each construction replaces the shared static context and handler. Messages queued on the
	 * previous handler still go to the old instance.
	 */
	public BJMSystemWaitingHelpler(Context context) {
		sContext = new WeakReference<Context>(context);
		InitHandler();
	}

	private static void InitHandler() {
		// The no-arg Handler binds to the looper of the constructing thread. The helper must be
		// built on the UI thread for the dialogs to be created there.
		sSystemHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Locks on the handler itself. All messages already run on one looper thread, so
				// this adds no ordering beyond the queue.
				synchronized(this) {
					switch (msg.what) {
					case MSG_CREATE_SYSTEM_WAITING: {
						String title = msg.getData().getString(PARAM_TITLE);
						CreateSystemWaiting(title);
						break;
					}
					case MSG_SET_TITLE: {
						String title = msg.getData().getString(PARAM_TITLE);
						SetContent(title);
						break;
					}
					case MSG_REMOVE_SYSTEM_WAITING: {
						RemoveSystemWaiting();
						break;
					}
					default:
						break;
					}
				}
			}
		};
	}

	/**
	 * 显示系统加载进度栏
	 * @param title
	 */
	public static void InvokeCreateSystemWaitingMessage(String title) {
		// Dialog work is posted rather than done inline, so any thread may call these Invoke
		// methods.
		Message msg = new Message();
		msg.what = MSG_CREATE_SYSTEM_WAITING;
		Bundle data = new Bundle();
		data.putString(PARAM_TITLE, title);
		msg.setData(data);
		sSystemHandler.sendMessage(msg);
	}

	/**
	 * 创建系统进度栏
	 */
	private static void CreateSystemWaiting(String title) {
		// If the context was collected, the dialog is built with a null context. A second create
		// without a remove first dismisses the earlier dialog, so only one is ever showing.
		RemoveSystemWaiting();
		sSystemWaiting = new WeakReference<BJMSystemWaiting>(new BJMSystemWaiting(sContext.get()));
		sSystemWaiting.get().setTitle(title);
	}
	/**
	 * 设置显示内容
	 */
	public static void SetContent(String title) {
		// SetContent before any create, or after the dialog was collected, does nothing.
		if (sSystemWaiting != null && sSystemWaiting.get() != null) {
			sSystemWaiting.get().setTitle(title);
		}
	}

	/**
	 * 设置系统加载进度栏显示内容
	 */
	public static void InvokeSetContentMessage(String title) {
		Message msg = new Message();
		msg.what = MSG_SET_TITLE;
		Bundle data = new Bundle();
		data.putString(PARAM_TITLE, title);
		msg.setData(data);
		sSystemHandler.sendMessage(msg);
	}

	/**
	 * 隐藏系统加载进度栏
	 */
	public static void InvokeRemoveSystemWaitingMessage() {
		sSystemHandler.obtainMessage(MSG_REMOVE_SYSTEM_WAITING).sendToTarget();
	}

	/**
	 * 移除系统加载进度栏
	 */
	private static void RemoveSystemWaiting() {
		// Removing when no dialog exists, or when it was already collected, does nothing.
		if (sSystemWaiting != null && sSystemWaiting.get() != null) {
			sSystemWaiting.get().dismiss();
		}
	}
}
