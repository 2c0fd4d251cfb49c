/*
 * Hosts a single WebView on top of an activity's frame layout and drives it only through messages
 * posted to one Handler, so callers on any thread can create, size, position, navigate and remove
 * it. Each Invoke method packs its arguments into a Bundle under the PARAM keys; the handler
 * unpacks them and calls the matching private method on the handler's thread. CreateWebView must
 * run before any other message, because the other handlers dereference the stored WebView without
 * a check. Page loads raise a progress overlay that is hidden when the WebChromeClient reports 100
 * percent. File inputs in the page start a system picker, and the picked Uris are returned to the
 * page from onActivityResult.
 */
package org.zaltador.gui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.zaltador.foundation.BJMFoundationDefine;
import org.zaltador.untils.UriUtil;

/**
 * All state is static, so a second instance replaces the activity, frame layout, progress overlay
 * and handler of the first one for every caller.
 */
public class BJMWebHelpler implements PreferenceManager.OnActivityResultListener {

	/**
	 * Message codes 0 to 8 are sent by the public Invoke methods; each value must stay unique,
	 * since the handler's switch dispatches on it.
	 */
	public static final int MSG_CREATE_WEB_VIEW = 0;
	public static final int MSG_SET_SIZE = 1;
	public static final int MSG_SET_POSITION = 2;
	public static final int MSG_JUMP_TO_URL = 3;
	public static final int MSG_SET_VISIBLE = 4;
	public static final int MSG_REMOVE_WEB_VIEW = 5;
	public static final int MSG_SET_BACKGROUND = 6;
	public static final int MSG_SET_SCALE = 7;
	public static final int MSG_SET_SIZE_HTML_WIDTH = 8;

	/**
	 * Codes 9 to 14 are raised internally by the load, navigation and file-chooser paths, as well
	 * as by a few public Invoke methods.
	 */
	public static final int MSG_LOAD_START = 9;
	public static final int MSG_LOAD_COMPLETE = 10;
	public static final int MSG_GO_BACK = 11;
	public static final int MSG_GO_FORWARD = 12;
	public static final int MSG_RELOAD = 13;
	public static final int MSG_FILE_PICK_ACTION = 14;

	private static final String BJM_GUI_OPEN_PAGE_STRING_NAME = "bjm_gui_open_page_string_name";
	private static final String BJM_GUI_LOADING_STRING_NAME = "bjm_gui_loading_string_name";

	/**
	 * The WebView and the frame layout are reached through weak references, while the LinearLayout
	 * that holds the WebView is strongly referenced.
	 */
	private static WeakReference<FrameLayout> sFrameLayout;
	private static LinearLayout sLinearLayout;// 添加WebView的LinearLayout
	private static WeakReference<WebView> sWebView;// WebView
	private static WeakReference<Activity> sActivity;

	// 加载进度缓冲
	private static RelativeLayout progress;

	// 浏览器参数名称
	private static final String PARAM_POS_X = "posx";
	private static final String PARAM_POS_Y = "posy";
	private static final String PARAM_WIDTH = "width";
	private static final String PARAM_HEIGHT = "height";
	private static final String PARAM_URL = "url";
	private static final String PARAM_VISIBLE = "visible";
	private static final String PARAM_USE_BACKGROUND = "usebackground";
	private static final String PARAM_SUPPORT_ZOOM = "zoom";
	private static final String PARAM_HTML_WIDTH = "htmlwidth";
	private static final String PARAM_SCALE = "scale";
	private static final String PARAM_USE_BULLTINMODE = "bulltinmode";
	private static final String PARAM_ACCEPT_TYPE = "accept-type";

	/**
	 * Initial scale in percent. SetScale only lets it grow, while bulletin mode and the html-width
	 * sizing assign it directly.
	 */
	private static float sScale;

	/**
	 * Created in InitHandler and bound to the looper of the thread that ran the constructor; every
	 * view change goes through it.
	 */
	private static Handler sWebViewHandler;
	/**
	 * Tri-state result slots for the blocking queries: -1 means no answer yet, 0 means false and 1
	 * means true.
	 */
	private static int sCanGoBack = -1;
	private static int sCanGoForward = -1;

	/**
	 * Last top margin and height set through SetPosition and SetSizeOriginal, kept for
	 * movePositionY.
	 */
	private static float oriWebPosY = 0;
	private static float oriWebHeight = 0;

	/**
	 * Only one pending picker callback of each kind is held; a newer request overwrites the older
	 * one.
	 */
	private static ValueCallback<Uri> uploadMessage;

	private static ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Request code passed to startActivityForResult; onActivityResult ignores any result that
	 * carries another code.
	 */
	private static final int WEBVIEW_FILE_CHOOSER_RESULT_CODE = 10082;

	public BJMWebHelpler(Activity activity, FrameLayout mFrameLayout) {
		super();
		sActivity = new WeakReference<Activity>(activity);
		sFrameLayout = new WeakReference<FrameLayout>(mFrameLayout);
		// The loading text is read from the app's string resources, so a string named
		// bjm_gui_loading_string_name must exist in the package, or getString fails on the zero
		// id.
		initProgress(activity, getStringByIdentifier(activity, BJM_GUI_LOADING_STRING_NAME));
		InitHandler();
	}

	private static String getStringByIdentifier(Activity act, String idname) {
		if (act == null)
			return "";
		// getIdentifier returns 0 when no string of that name exists.
		int id = act.getResources().getIdentifier(idname, "string", act.getPackageName());
		return act.getString(id);
	}

	// handler 的设置必须是主线程，一般都在UI线程去处理。
	private static void InitHandler() {
		// The no-argument Handler constructor takes the current thread's Looper, so this line
		// fails on a thread without one.
		sWebViewHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// The lock is the Handler object itself, and the messages all run on one looper
				// thread.
				synchronized (this) {
					switch (msg.what) {
					case MSG_CREATE_WEB_VIEW:
						System.out.println("create");
						CreateWebView(msg.getData().getBoolean(PARAM_USE_BULLTINMODE));
						break;
					case MSG_SET_SIZE:
						SetSize(msg.getData().getFloat(PARAM_WIDTH), msg.getData().getFloat(PARAM_HEIGHT));
						break;
					case MSG_SET_SIZE_HTML_WIDTH:
						SetSizeHtmlWidth(msg.getData().getFloat(PARAM_WIDTH), msg.getData().getFloat(PARAM_HEIGHT),
								msg.getData().getFloat(PARAM_HTML_WIDTH));
						break;
					case MSG_SET_POSITION:
						SetPosition(msg.getData().getFloat(PARAM_POS_X), msg.getData().getFloat(PARAM_POS_Y));
						break;
					case MSG_SET_VISIBLE:
						SetVisible(msg.getData().getBoolean(PARAM_VISIBLE));
						break;
					case MSG_SET_BACKGROUND:
						SetUseBackground(msg.getData().getBoolean(PARAM_USE_BACKGROUND));
						break;
					case MSG_SET_SCALE:
						SetScale(msg.getData().getFloat(PARAM_SCALE));
						break;
					case MSG_JUMP_TO_URL:
						JumpToUrl(msg.getData().getString(PARAM_URL));
						System.out.println("url");
						break;
					case MSG_REMOVE_WEB_VIEW:
						RemoveWebView();
						break;
					case MSG_LOAD_START:
						showProgress();
						break;
					case MSG_LOAD_COMPLETE:
						dismissProgress();
						break;
					case MSG_GO_BACK:
						GoBack();
						break;
					case MSG_GO_FORWARD:
						GoForward();
						break;
					case MSG_RELOAD:
						Reload();
						break;
					case MSG_FILE_PICK_ACTION:
						openFileChooserAction(msg.getData().getString(PARAM_ACCEPT_TYPE));
						break;

					default:
						break;
					}
				}
			};
		};
	}

	/**
	 * Keeps the larger of the new and the stored value. For example, a stored 100 and a request
	 * for 80 leave 100, which is passed on as the initial scale.
	 */
	public static void SetScale(float scale) {
		sScale = (scale < sScale) ? sScale : scale;
		BJMFoundationDefine.LogD("SetScale " + scale + ", scale " + sScale);
		// The float is truncated to an int percentage, so 133.9 becomes 133.
		sWebView.get().setInitialScale((int) sScale);
	}

	/**
	 * Both navigation calls do nothing when there is no history in that direction.
	 */
	public static void GoBack() {
		if (sWebView.get().canGoBack())
			sWebView.get().goBack();
	}

	public static void GoForward() {
		if (sWebView.get().canGoForward())
			sWebView.get().goForward();
	}

	public static void Reload() {
		sWebView.get().reload();
	}

	public static void SetUseBackground(boolean use) {
		if (use) {
			sWebView.get().setBackgroundColor(Color.WHITE);
		} else {
			sWebView.get().setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * The bulletin flag picks between the two WebView setups in CreateWebView.
	 */
	public static void InvokeCreateWebViewMessage(boolean isbulltinmode) {
		Message msg = new Message();

		msg.what = MSG_CREATE_WEB_VIEW;
		Bundle b = new Bundle();
		b.putBoolean(PARAM_USE_BULLTINMODE, isbulltinmode);// 公告模式
		msg.setData(b);

		sWebViewHandler.sendMessage(msg);
	}

	// Blocks the calling thread until the handler thread reports the result.
	public static boolean InvokeCanGoBackMessage() {
		// Resets the slot before posting, so a value left over from an earlier query is not read
		// as this answer.
		sCanGoBack = -1;
		final Object lock = new Object();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					sCanGoBack = sWebView.get().canGoBack() ? 1 : 0;
					lock.notify();// at handler thread to notify the waiting thread
				}
			}
		};

		sWebViewHandler.post(runnable);
		synchronized (lock) {
			try {
				// the calling thread waits here until the handler thread notifies it.
				if (sCanGoBack == -1) {
					// The runnable may already have stored the result and notified before this
					// thread takes the lock; checking for -1 first keeps the thread from waiting
					// for a notify that has already happened.
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// If the wait is interrupted before an answer arrives, the slot is still -1 and the method
		// returns true.
		return (sCanGoBack != 0);
	}

	public static void InvokeGoBackMessage() {
		Message msg = new Message();
		msg.what = MSG_GO_BACK;

		sWebViewHandler.sendMessage(msg);
	}

	/**
	 * Works the same way as InvokeCanGoBackMessage, using the forward slot.
	 */
	public static boolean InvokeCanGoForwardMessage() {
		sCanGoForward = -1;
		final Object lock = new Object();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					sCanGoForward = sWebView.get().canGoForward() ? 1 : 0;
					lock.notify();// at handler thread to notify the waiting thread
				}
			}
		};

		sWebViewHandler.post(runnable);
		synchronized (lock) {
			try {
				// the calling thread waits here until the handler thread notifies it.
				if (sCanGoForward == -1) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return (sCanGoForward != 0);
	}

	public static void InvokeGoForwardMessage() {
		Message msg = new Message();
		msg.what = MSG_GO_FORWARD;

		sWebViewHandler.sendMessage(msg);
	}

	public static void InvokeReloadMessage() {
		Message msg = new Message();
		msg.what = MSG_RELOAD;

		sWebViewHandler.sendMessage(msg);
	}

	public static void InvokeSetSizeMessage(float width, float height) {
		Message msg = new Message();

		msg.what = MSG_SET_SIZE;
		Bundle b = new Bundle();
		b.putFloat(PARAM_WIDTH, width);
		b.putFloat(PARAM_HEIGHT, height);
		msg.setData(b);

		sWebViewHandler.sendMessage(msg);
	}

	public static void InvokeSetSizeHtmlWidthMessage(float width, float height, float htmlWidth) {
		Message msg = new Message();

		msg.what = MSG_SET_SIZE_HTML_WIDTH;
		Bundle b = new Bundle();
		b.putFloat(PARAM_WIDTH, width);
		b.putFloat(PARAM_HEIGHT, height);
		b.putFloat(PARAM_HTML_WIDTH, htmlWidth);
		msg.setData(b);

		sWebViewHandler.sendMessage(msg);
	}

	public static void InvokeSetPositionMessage(float posx, float posy) {
		Message msg = new Message();

		msg.what = MSG_SET_POSITION;
		Bundle b = new Bundle();
		b.putFloat(PARAM_POS_X, posx);
		b.putFloat(PARAM_POS_Y, posy);
		msg.setData(b);

		sWebViewHandler.sendMessage(msg);
	}

	public static void InvokeJumpToUrlMessage(String url) {
		Message msg = new Message();

		msg.what = MSG_JUMP_TO_URL;
		Bundle b = new Bundle();
		b.putString(PARAM_URL, url);
		msg.setData(b);

		sWebViewHandler.sendMessage(msg);
	}

	public static void InvokeSetVisibleMessage(boolean visible) {
		Message msg = new Message();

		msg.what = MSG_SET_VISIBLE;
		Bundle b = new Bundle();
		b.putBoolean(PARAM_VISIBLE, visible);
		msg.setData(b);

		sWebViewHandler.sendMessage(msg);
	}

	public static void InvokeSetScaleMessage(float scale) {
		Message msg = new Message();

		msg.what = MSG_SET_SCALE;
		Bundle b = new Bundle();
		b.putFloat(PARAM_SCALE, scale);
		msg.setData(b);

		sWebViewHandler.sendMessage(msg);
	}

	public static void InvokeRemoveWebViewMessage() {
		// obtainMessage takes the message from the shared pool and sets this handler as its
		// target. No Bundle is needed.
		sWebViewHandler.obtainMessage(MSG_REMOVE_WEB_VIEW).sendToTarget();
	}

	public static void InvokeSetBackgroundMessage(boolean usebackground) {
		Message msg = new Message();

		msg.what = MSG_SET_BACKGROUND;
		Bundle b = new Bundle();
		b.putBoolean(PARAM_USE_BACKGROUND, usebackground);
		msg.setData(b);

		sWebViewHandler.sendMessage(msg);
	}

	/**
	 * Replaces any earlier WebView and LinearLayout references without removing the old ones from
	 * the screen. The new view is not attached to the frame layout until the first size message.
	 */
	@SuppressWarnings("deprecation")
	private static void CreateWebView(boolean bulltinMode) {
		// Only the weak reference is kept here; the view stays alive because it is added to the
		// linear layout below, which is held strongly.
		sWebView = new WeakReference<WebView>(new WebView(sActivity.get()) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return true;
			} // 拦截所有按键事件
		});

		// In bulletin mode the initial scale is reset to 100, zoom is off, and every link is
		// handed to an external browser instead of loading in place.
		if (bulltinMode) {
			System.out.println("公告板模式");
			sScale = 100.f;// set scale value
			sWebView.get().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			sWebView.get().setHorizontalScrollbarOverlay(true);
			sWebView.get().getSettings().setJavaScriptEnabled(true);
			sWebView.get().getSettings().setSupportZoom(false);
			sWebView.get().getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			// Returning true cancels the in-view navigation after the external chooser has been
			// started.
			sWebView.get().setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					OpenBrowser(url);
					// 返回true表示不在当前webview中打开
					return true;
				}
			});
		} else {
			// In the normal mode JavaScript, DOM storage, file access and network images are
			// enabled, and text zoom is fixed at 100 percent. A plain WebViewClient keeps link
			// navigation inside the view.
			WebSettings webSettings = sWebView.get().getSettings();
			webSettings.setBlockNetworkImage(false);
			webSettings.setBlockNetworkLoads(false);
			webSettings.setAllowFileAccess(true);
			webSettings.setJavaScriptEnabled(true); // 支持js
			webSettings.setBuiltInZoomControls(false);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setTextZoom(100);
			sWebView.get().setWebViewClient(new WebViewClient());
			System.out.println("java set bulltin mode");
		}

		// Back pops the WebView history when it can. Any other key, and Back with no history,
		// clears focus and returns false, so the event passes on.
		sWebView.get().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && sWebView.get().canGoBack()) {
						sWebView.get().goBack();
						return true;
					}
				}
				sWebView.get().clearFocus();
				return false;
			}
		});

		// Downloads are not handled in the view; the URL goes to the external browser chooser.
		sWebView.get().setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				OpenBrowser(url);
			}
		});

		// Completion is posted as a message rather than handled inline, so the overlay is hidden
		// in queue order after the MSG_LOAD_START that JumpToUrl queued.
		sWebView.get().setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					sWebViewHandler.sendEmptyMessage(MSG_LOAD_COMPLETE);
				}
				super.onProgressChanged(view, newProgress);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				// callback javaScript
				uploadMessage = valueCallback;
				Message msg = new Message();
				msg.what = MSG_FILE_PICK_ACTION;
				Bundle b = new Bundle();
				b.putString(PARAM_ACCEPT_TYPE, "");
				msg.setData(b);
				sWebViewHandler.sendMessage(msg);
			}

			public void openFileChooser(ValueCallback valueCallback, String acceptType) {
				uploadMessage = valueCallback;
				Message msg = new Message();
				msg.what = MSG_FILE_PICK_ACTION;
				Bundle b = new Bundle();
				b.putString(PARAM_ACCEPT_TYPE, acceptType);
				msg.setData(b);
				sWebViewHandler.sendMessage(msg);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				// callback javaScript
				uploadMessage = valueCallback;
				Message msg = new Message();
				msg.what = MSG_FILE_PICK_ACTION;
				Bundle b = new Bundle();
				b.putString(PARAM_ACCEPT_TYPE, acceptType);
				msg.setData(b);
				sWebViewHandler.sendMessage(msg);
			}

			// Returning true tells the WebView that this code will answer filePathCallback.
			// onActivityResultAboveL answers it, with null on cancel or failure.
			@SuppressLint("NewApi")
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// callback javaScript
				uploadMessageAboveL = filePathCallback;
				Message msg = new Message();
				msg.what = MSG_FILE_PICK_ACTION;
				Bundle b = new Bundle();
				if (fileChooserParams.getAcceptTypes().length > 0) {
					b.putString(PARAM_ACCEPT_TYPE, fileChooserParams.getAcceptTypes()[0]);
				} else {
					b.putString(PARAM_ACCEPT_TYPE, "");
				}
				msg.setData(b);
				sWebViewHandler.sendMessage(msg);
				return true;
			}
		});

		// Adding the view to a LinearLayout gives it LinearLayout.LayoutParams, which the size,
		// position and progress methods cast to.
		sLinearLayout = new LinearLayout(sActivity.get());
		sLinearLayout.addView(sWebView.get());
		// Adjust-pan shifts the window so a focused input in the page stays above the soft
		// keyboard.
		sActivity.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	// 调用系统浏览器
	public static final void OpenBrowser(String url) {
		// Wraps the intent in a chooser whose title comes from the bjm_gui_open_page_string_name
		// resource, so the user picks the app that opens the URL.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		String chooserTitle = getStringByIdentifier(sActivity.get(), BJM_GUI_OPEN_PAGE_STRING_NAME);
		sActivity.get().startActivity(Intent.createChooser(intent, chooserTitle)); // 让用户选择哪个浏览器
	}

	/**
	 * Re-applying the stored scale after resizing keeps the page zoom in step with the new size.
	 */
	private static void SetSize(float width, float height) {
		SetSizeOriginal(width, height);
		SetScale(sScale);
	}

	private static void SetSizeHtmlWidth(float width, float height, float htmlWidth) {
		// An html width of zero means the page width is unknown, so the plain resize is used.
		if (htmlWidth == 0.0f) {
			SetSize(width, height);
		} else {
			SetSizeOriginal(width, height);

			// Scale is the view width as a percentage of the page width. For example, a width of
			// 1080 with an html width of 720 gives 150. Assigning it directly bypasses the
			// only-grow rule in SetScale, so the scale can also shrink here.
			sScale = (width / htmlWidth) * 100;
			BJMFoundationDefine.LogD("html scal " + sScale);
			SetScale(sScale);
		}
	}

	/**
	 * The first size call attaches the LinearLayout to the frame layout; later calls find it
	 * already has a parent and only change the size.
	 */
	private static void SetSizeOriginal(float width, float height) {
		if (sFrameLayout != null) {
			if (sLinearLayout.getParent() == null) {
				sFrameLayout.get().addView(sLinearLayout);
			}
		}

		// The float sizes are truncated to whole pixels, and oriWebHeight is recorded even when
		// there are no layout params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sWebView.get().getLayoutParams();
		oriWebHeight = height;
		if (params != null) {
			params.width = (int) width;
			params.height = (int) height;
			sWebView.get().setLayoutParams(params);
		}
	}

	/**
	 * Position is applied as left and top margins inside the LinearLayout, not as view
	 * translation.
	 */
	private static void SetPosition(float x, float y) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sWebView.get().getLayoutParams();
		oriWebPosY = y;
		if (params != null) {
			params.leftMargin = (int) x;
			params.topMargin = (int) y;
			sWebView.get().setLayoutParams(params);
		}
	}

	/**
	 * A y of 0 restores the top margin from the last SetPosition. Any other value places the
	 * view's bottom edge y pixels above the bottom of the window. For example, a window height of
	 * 1920, a view height of 600 and y = 400 give a top margin of 920.
	 */
	private static void movePositionY(int y) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sWebView.get().getLayoutParams();
		int screenHeight = sActivity.get().getWindow().getDecorView().getHeight();
		if (params != null) {
			if (y == 0) {
				params.topMargin = (int) oriWebPosY;
			} else {
				params.topMargin = screenHeight - (int) oriWebHeight - y;
			}
			sWebView.get().setLayoutParams(params);
		}
	}

	/**
	 * loadUrl returns before the page is fetched, so the overlay is requested as a queued message
	 * and is later hidden by the progress callback.
	 */
	private static void JumpToUrl(String url) {
		sWebView.get().loadUrl(url);
		sWebViewHandler.sendEmptyMessage(MSG_LOAD_START);
	}

	private static void SetVisible(boolean visible) {
		if (visible)
			sWebView.get().setVisibility(View.VISIBLE);
		else {
			sWebView.get().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Destroys the WebView and detaches both the LinearLayout and the progress overlay. A later
	 * CreateWebView builds fresh views.
	 */
	private static void RemoveWebView() {
		if (sFrameLayout != null) {
			if (sLinearLayout != null) {
				sLinearLayout.removeView(sWebView.get());
				if (sWebView.get() != null) {
					sWebView.get().destroy();
				}
				sFrameLayout.get().removeView(sLinearLayout);
				if (sFrameLayout.get().indexOfChild(progress) >= 0) {
					BJMFoundationDefine.LogD("remove pogress");
					sFrameLayout.get().removeView(progress);
				}
			}
		}
	}

	/**
	 * Builds the overlay once per constructor call: a horizontal strip of spinner and text,
	 * centred in a RelativeLayout.
	 */
	private static void initProgress(Context context, String tip) {
		progress = new RelativeLayout(context);

		LinearLayout bk = new LinearLayout(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// ARGB colour with alpha 0x10, giving a nearly transparent black backing.
		bk.setBackgroundColor(0x10000000);
		bk.setLayoutParams(llp);
		bk.setPadding(10, 10, 20, 10);
		bk.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar pb = new ProgressBar(context);
		TextView txt = new TextView(context);
		txt.setTextColor(Color.WHITE);
		txt.setText(tip);
		txt.setGravity(Gravity.CENTER_VERTICAL);
		bk.addView(pb, llp);
		// The same params object is adjusted for the text so that it fills the strip's height and
		// sits 10 pixels to the right of the spinner.
		llp.height = LayoutParams.MATCH_PARENT;
		llp.leftMargin = 10;
		bk.addView(txt, llp);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progress.addView(bk, lp);

		// The listener returns false, so it does not consume touches itself.
		progress.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// do nothing

				return false;
			}

		});
	}

	/**
	 * The overlay is added to the frame layout only once. Later calls just make it visible again,
	 * keeping the geometry from the first call.
	 */
	private static void showProgress() {

		if (sFrameLayout.get().indexOfChild(progress) < 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sWebView.get().getLayoutParams();
			// 与WebView的大小和位置保持一致
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Copies the WebView's size and margins so the overlay covers exactly the area of the
			// web content.
			flp.width = params.width;
			flp.height = params.height;
			flp.leftMargin = params.leftMargin;
			flp.topMargin = params.topMargin;
			sFrameLayout.get().addView(progress, flp);
			BJMFoundationDefine.LogD("show pogress");
		}

		if (progress.getVisibility() != View.VISIBLE) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the overlay with GONE but leaves it in the frame layout, so the next showProgress only
	 * needs to change its visibility.
	 */
	private static void dismissProgress() {
		if (sFrameLayout.get().indexOfChild(progress) >= 0) {
			if (progress.getVisibility() == View.VISIBLE) {
				BJMFoundationDefine.LogD("dismiss pogress");
				progress.setVisibility(View.GONE);
			}
		}
	}

	// MARK: - file chooser 相关操作

	private static void openFileChooserAction(String acceptType) {
		// Requests an openable document of the accepted MIME type, or any type when the page gave
		// none, inside a system chooser.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		if (!TextUtils.isEmpty(acceptType)) {
			intent.setType(acceptType);
		} else {
			intent.setType("*/*");
		}
		// The activity receives the result under WEBVIEW_FILE_CHOOSER_RESULT_CODE and must pass it
		// to onActivityResult below for the page's callback to be answered.
		sActivity.get().startActivityForResult(Intent.createChooser(intent, "File Chooser"), WEBVIEW_FILE_CHOOSER_RESULT_CODE);
	}

	// 处理文件选择结果，非file协议的Uri转换为文件Uri后回传给网页
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code fall through to return false.
		if (requestCode == WEBVIEW_FILE_CHOOSER_RESULT_CODE) {
			// Returns false when no picker callback is pending, such as after a result has already
			// been delivered.
			if (uploadMessage == null && uploadMessageAboveL == null) {
				return false;
			}

			// The array callback takes precedence when both kinds are pending; in that case the
			// single-Uri callback is left untouched.
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else if (uploadMessage != null) {
				if (resultCode == Activity.RESULT_OK) {
					Uri result = data == null ? null : data.getData();
					if (result != null) {
						// content and other non-file Uris are converted through
						// UriUtil.getFileURI. If the conversion fails, the page receives null.
						if (!"file".equalsIgnoreCase(result.getScheme())) {
							result = UriUtil.getFileURI(sActivity.get(), result);
							if (result == null) {
								Log.e("BJMWebHelpler", "Convert to File Uri Failed !");
							}
						}

						if (result == null) {
							Log.e("BJMWebHelpler", "result Uri null !");
						}
					}

					// The page always receives exactly one value, a Uri or null, on every result
					// code.
					uploadMessage.onReceiveValue(result);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					Toast.makeText(sActivity.get(), "user cancel", Toast.LENGTH_LONG).show();
					uploadMessage.onReceiveValue(null);
				} else {
					uploadMessage.onReceiveValue(null);
				}

				// Clearing the callback lets the next file input start a new request.
				uploadMessage = null;
			}

		}
		// Returns false on every path, including a handled result.
		return false;
	}

	/**
	 * ClipData and the Uri-array callback are used here, so this runs only on the path where
	 * onShowFileChooser stored a callback.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if (requestCode != WEBVIEW_FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
			return;
		}

		if (resultCode == Activity.RESULT_OK) {

			List<Uri> fileUriList = new ArrayList<Uri>();
			if (data != null) {

				Uri[] dataUris;

				// Multiple selection arrives as ClipData. A single pick arrives in getData, which
				// may itself be null.
				ClipData clipData = data.getClipData();

				if (clipData != null) {
					dataUris = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						dataUris[i] = clipData.getItemAt(i).getUri();
					}
				} else {
					dataUris = new Uri[] { data.getData() };
				}

				// Null entries are skipped, and entries that fail conversion are dropped. For
				// example, three picks with one failed conversion deliver an array of two Uris.
				for (Uri uri : dataUris) {
					if (uri == null) {
						continue;
					}
					if (!"file".equalsIgnoreCase(uri.getScheme())) {
						Uri resultNew = UriUtil.getFileURI(sActivity.get(), uri);

						if (resultNew == null) {
							Log.e("MainActivity", "Convert to File Uri Failed !");
						} else {
							fileUriList.add(resultNew);
						}
					} else {
						fileUriList.add(uri);
					}
				}

				// When nothing usable remains, the callback receives null instead of an empty
				// array.
				if (fileUriList.size() <= 0) {
					Log.e("MainActivity", "fileUriList null !");
					uploadMessageAboveL.onReceiveValue(null);
				} else {
					uploadMessageAboveL.onReceiveValue(fileUriList.toArray(new Uri[fileUriList.size()]));
				}
			} else {
				Log.e("MainActivity", "intent null !");
				uploadMessageAboveL.onReceiveValue(null);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(sActivity.get(), "user cancel", Toast.LENGTH_LONG).show();
			uploadMessageAboveL.onReceiveValue(null);
		} else {
			uploadMessageAboveL.onReceiveValue(null);
		}

		// Cleared after every delivery so a stale callback is never answered twice.
		uploadMessageAboveL = null;
	}
}
