/*
 * Shows one non-cancelable AlertDialog at a time and reports its button presses to native code.
 * Each public Invoke* method packs its arguments into a Bundle and sends a Message to a shared
 * static Handler. handleMessage then dispatches on the message code to the methods that build,
 * update or dismiss the dialog. The constructor must run first, because it stores the context and
 * creates that Handler. The Handler belongs to the Looper of the thread that constructs it, so all
 * dialog work runs on that thread in the order the messages were sent.
 */
package org.zaltador.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class BJMSystemDialogHelpler {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final String PARAM_TITLE = "title";
	/**
	 * These Bundle keys are shared by the Invoke* senders and handleMessage, so a sender and its
	 * receiving case must use the same key or the value arrives as null.
	 */
	private static final String PARAM_CONTENT = "content";
	private static final String PARAM_TITLE_POSITIVE = "button_title_positive";
	private static final String PARAM_TITLE_NEGATIVE = "button_title_negtive";

	// ===========================================================
	// Fields
	// ===========================================================
	private static WeakReference<Context> sContext;
	/**
	 * Created by InitHandler; every Invoke* method dereferences it, so none of them works before
	 * an instance is constructed.
	 */
	private static Handler sSystemHandler;
	/**
	 * Holds the dialog most recently returned by show(); the Set* methods and RemoveSystemDialog
	 * act on whatever this still references.
	 */
	private static WeakReference<AlertDialog> sSystemDialog;

	/**
	 * Message codes stored in Message.what; handleMessage switches on them and ignores any other
	 * code.
	 */
	public static final int MSG_CREATE_SYSTEM_DIALOG = 0;
	public static final int MSG_SET_TITLE = 1;
	public static final int MSG_SET_CONTENT = 2;
	public static final int MSG_REMOVE_SYSTEM_DIALOG = 3;
	public static final int MSG_SET_TITLE_POSITIVE = 4;
	public static final int MSG_SET_TITLE_NEGATIVE = 5;

	/**
	 * Each construction replaces the shared context and creates a new Handler, so later messages
	 * are handled on the thread that built the newest instance.
	 */
	public BJMSystemDialogHelpler(final Context context) {
		BJMSystemDialogHelpler.sContext = new WeakReference<Context>(context);
		BJMSystemDialogHelpler.InitHandler();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private static void InitHandler() {
		// The no-argument Handler constructor binds to the current thread's Looper, so InitHandler
		// must run on a thread that has one.
		BJMSystemDialogHelpler.sSystemHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// Locks the Handler instance itself while one message is processed.
				synchronized (this) {
					switch (msg.what) {
					case MSG_CREATE_SYSTEM_DIALOG:
						// Unpacks the four strings stored by InvokeCreateSystemDialogMessage.
						final String title = msg.getData().getString(PARAM_TITLE);
						final String content = msg.getData().getString(PARAM_CONTENT);
						final String titlePositive = msg.getData().getString(PARAM_TITLE_POSITIVE);
						final String titleNegative = msg.getData().getString(PARAM_TITLE_NEGATIVE);
						CreateSystemDialog(title, content, titlePositive, titleNegative);
						break;
					case MSG_SET_TITLE:
						SetTitle(msg.getData().getString(PARAM_TITLE));
						break;
					case MSG_SET_CONTENT:
						SetContent(msg.getData().getString(PARAM_CONTENT));
						break;
					case MSG_SET_TITLE_POSITIVE:
						SetTitlePositive(msg.getData().getString(PARAM_TITLE_POSITIVE));
						break;
					case MSG_SET_TITLE_NEGATIVE:
						SetTitleNegtive(msg.getData().getString(PARAM_TITLE_NEGATIVE));
						break;
					case MSG_REMOVE_SYSTEM_DIALOG:
						RemoveSystemDialog();
						break;
					}
				}
			}
		};
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public static void InvokeCreateSystemDialogMessage(final String title, final String content, final String titlePositive, final String titleNegative) {
		// Queues the four texts under the PARAM_* keys; the dialog is built later, when the
		// Handler's thread processes the message, not during this call.
		final Message msg = new Message();
		msg.what = MSG_CREATE_SYSTEM_DIALOG;
		final Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE, title);
		bundle.putString(PARAM_CONTENT, content);
		bundle.putString(PARAM_TITLE_POSITIVE, titlePositive);
		bundle.putString(PARAM_TITLE_NEGATIVE, titleNegative);
		msg.setData(bundle);
		BJMSystemDialogHelpler.sSystemHandler.sendMessage(msg);
	}

	private static void CreateSystemDialog(final String title, final String content, final String titlePositive,
			final String titleNegative) {
		final AlertDialog.Builder dialog;
		// The two-argument Builder constructor that takes a theme exists only from Honeycomb on,
		// so older releases use the default theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialog = new AlertDialog.Builder(BJMSystemDialogHelpler.sContext.get(), AlertDialog.THEME_HOLO_LIGHT);
		} else {
			dialog = new AlertDialog.Builder(BJMSystemDialogHelpler.sContext.get());
		}
		dialog.setTitle(title);
		dialog.setMessage(content);
		// Because the dialog is not cancelable, it closes only through a button or
		// RemoveSystemDialog.
		dialog.setCancelable(false);
		// An empty positive title skips both buttons, because the negative button is only added
		// inside this branch.
		if (!titlePositive.equalsIgnoreCase("")) {
			dialog.setPositiveButton(titlePositive, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					// Native code receives 1 for the positive button and 2 for the negative one.
					BJMSystemDialogHelpler.nativeButtonClick(1);
				}
			});
			if (!titleNegative.equalsIgnoreCase("")) {
				dialog.setNegativeButton(titleNegative, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						BJMSystemDialogHelpler.nativeButtonClick(2);
					}
				});
			}
		}

		// show() creates and displays the dialog; storing it replaces any earlier reference
		// without dismissing the earlier dialog.
		BJMSystemDialogHelpler.sSystemDialog = new WeakReference<AlertDialog>(dialog.show());
	}

	/**
	 * Expects a dialog from CreateSystemDialog to still be referenced; from other threads, call it
	 * through InvokeSetTitleMessage.
	 */
	public static void SetTitle(final String title) {
		BJMSystemDialogHelpler.sSystemDialog.get().setTitle(title);
	}

	public static void InvokeSetTitleMessage(final String title) {
		final Message msg = new Message();
		msg.what = MSG_SET_TITLE;
		final Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE, title);
		msg.setData(bundle);
		BJMSystemDialogHelpler.sSystemHandler.sendMessage(msg);
	}

	public static void SetContent(final String content) {
		BJMSystemDialogHelpler.sSystemDialog.get().setMessage(content);
	}

	public static void InvokeSetContentMessage(final String content) {
		final Message msg = new Message();
		msg.what = MSG_SET_CONTENT;
		final Bundle bundle = new Bundle();
		bundle.putString(PARAM_CONTENT, content);
		msg.setData(bundle);
		BJMSystemDialogHelpler.sSystemHandler.sendMessage(msg);
	}

	/**
	 * getButton returns null when the dialog was built without that button, and in that case the
	 * text change is skipped.
	 */
	public static void SetTitlePositive(final String titlePositive) {
		final Button button = BJMSystemDialogHelpler.sSystemDialog.get().getButton(DialogInterface.BUTTON_POSITIVE);
		if (button != null) {
			button.setText(titlePositive);
		}
	}

	public static void InvokeSetPositiveMessage(final String titlePositive) {
		final Message msg = new Message();
		msg.what = MSG_SET_TITLE_POSITIVE;
		final Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE_POSITIVE, titlePositive);
		msg.setData(bundle);
		BJMSystemDialogHelpler.sSystemHandler.sendMessage(msg);
	}

	public static void SetTitleNegtive(final String titleNegative) {
		final Button button = BJMSystemDialogHelpler.sSystemDialog.get().getButton(DialogInterface.BUTTON_NEGATIVE);
		if (button != null) {
			button.setText(titleNegative);
		}
	}

	public static void InvokeSetNegtiveMessage(final String titleNegtive) {
		final Message msg = new Message();
		msg.what = MSG_SET_TITLE_NEGATIVE;
		final Bundle bundle = new Bundle();
		bundle.putString(PARAM_TITLE_NEGATIVE, titleNegtive);
		msg.setData(bundle);
		BJMSystemDialogHelpler.sSystemHandler.sendMessage(msg);
	}

	/**
	 * obtainMessage is enough here because the message carries only the code and no data.
	 */
	public static void InvokeRemoveSystemDialogMessage() {
		BJMSystemDialogHelpler.sSystemHandler.obtainMessage(MSG_REMOVE_SYSTEM_DIALOG).sendToTarget();
	}

	/**
	 * Does nothing when no dialog was ever created or its reference has already been cleared.
	 */
	private static void RemoveSystemDialog() {
		if (BJMSystemDialogHelpler.sSystemDialog != null) {
			if (BJMSystemDialogHelpler.sSystemDialog.get() != null) {
				BJMSystemDialogHelpler.sSystemDialog.get().dismiss();
			}
		}
	}

	// ===========================================================
	// Native Methods
	// ===========================================================
	private static native void nativeButtonClick(int buttonID);

}
