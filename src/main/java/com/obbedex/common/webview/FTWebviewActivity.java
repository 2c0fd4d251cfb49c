/*
 * Hosts a WebView page in a full-window Activity. The intent extras "orientation", "url_input" and
 * "theme_color" set the screen orientation, the start URL and the toolbar color. After the first
 * layout pass the web container and its progress bar are sized to the screen. While the soft
 * keyboard is open, the top margin of both is shifted so the focused input stays visible, and the
 * saved margin is restored when the keyboard closes. The WebView clients keep the toolbar,
 * progress bar, title and SSL dialog up to date. File uploads store the page's callback, check
 * storage permission, open a picker, and pass the chosen Uris back before clearing the callback.
 */
package com.obbedex.common.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.zaltador.ftintelligentservicelibrary.replugin.utils.WebViewResourceHelper;
import org.zaltador.gui.BJMSystemSoftKeyboardStateHelper;
import org.zaltador.untils.UriUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装且常见的问题
 * 1、标题、状态栏、安卓键盘的切换
 * 2、简单的回退、快进、刷新
 */
public class FTWebviewActivity extends Activity {

    /**
     * Log tag used by the file chooser and permission result paths.
     */
    private static final String TAG = "FTWebviewHelper";

    //landscape 模式、portrait模式下状态
    public static final int ORI_LANDSCAPE = 0;
    /**
     * Values for the "orientation" extra. Any other value matches none of the orientation branches
     * below, so no orientation, fullscreen, status bar or layout sizing is applied.
     */
    public static final int ORI_PORTRAIT = 1;

    /**
     * Request codes that pair startActivityForResult with onActivityResult, and requestPermissions
     * with onRequestPermissionsResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10082;
    private static final int REQUEST_CHECK_PERMISSION = 1008;

    /**
     * Built in code rather than inflated, then added to layout_webview by initView. The quit
     * button or onDestroy sets it to null, which is why updateWebviewToolbar and onProgressChanged
     * check for null.
     */
    private WebView mWebView;
    /**
     * Stays landscape when the intent carries no "orientation" extra.
     */
    private int mCurrentOrientation = ORI_LANDSCAPE;
    private String mUrlInput;
    /**
     * One color shared by the bottom toolbar, the top title bar and the fake status bar view.
     */
    private int mThemeColor;

    /**
     * Non-null only while the portrait fake status bar is attached to the decor view.
     */
    private View statusView;
    /**
     * Progress bar whose width follows load progress and whose top margin is kept equal to
     * layout_webview's top margin.
     */
    private View v_process;

    private LinearLayout layout_webview;
    private LinearLayout layout_toolbar;
    private ImageView iv_toolbar_back;
    private ImageView iv_toolbar_forward;
    private ImageView iv_toolbar_reload;

    private LinearLayout layout_toolbar_top;
    private ImageView layout_toolbar_quit_img;
    private TextView tv_title_toolbar_top;

    /**
     * Top margin set by updateLayoutViewParams (toolbar height in portrait, 0 in landscape).
     * revertMoveY restores it after a keyboard shift.
     */
    private int oriWebViewLayoutTopMargin = 0;

    /**
     * Registered in initView. An open event above 250 px asks the page where its focused input is.
     * A smaller height only makes the bottom toolbar visible again.
     */
    private BJMSystemSoftKeyboardStateHelper.SoftKeyboardStateListener softKeyboardStateListener =
            new BJMSystemSoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(final int keyboardHeightInPx) {
                    // The 250 px cut-off decides whether a keyboard-open event is acted on.
                    if (keyboardHeightInPx > 250) {
                        //键盘挡住输入框的情况(上移后再错开)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The page itself must define getFocusInputPos(). When it returns
                            // nothing usable, the value is empty or "null" and the check below
                            // skips the shift.
                            mWebView.evaluateJavascript("getFocusInputPos();", new
                                    ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            // A string returned from JavaScript arrives
                                            // JSON-quoted. The length check makes substring(1,
                                            // len-1) valid. That call strips the outer quotes, and
                                            // replace drops every backslash, so "{\"top\":600}"
                                            // inside quotes becomes {"top":600}.
                                            if (!TextUtils.isEmpty(value) && !"null".equals(value.toLowerCase()) && value.length() >= 2) {
                                                try {
                                                    value = value.substring(1, value.length() - 1);
                                                    value = value.replace("\\", "");
                                                    JSONObject jsonObject = new JSONObject(value);
                                                    // optDouble gives NaN and optInt gives 0 when a key
                                                    // is missing.
                                                    Double dh = jsonObject.optDouble("height");
                                                    Double dt = jsonObject.optDouble("top");
                                                    int dsh = jsonObject.optInt("screenHeight");
                                                    // Passes the keyboard height in device pixels
                                                    // together with the input geometry the page reported
                                                    // in its own screen units.
                                                    moveY(keyboardHeightInPx, dsh, dh, dt);
                                                } catch (JSONException je) {
                                                    je.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                        }
                    } else {
                        //展开键盘去掉多余strbar带来的影响
                        layout_toolbar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSoftKeyboardClosed() {
                    //收起键盘去掉多余strbar带来的影响
                    layout_toolbar.setVisibility(View.VISIBLE);
                    // Puts the container back at its saved top margin, undoing any moveY shift.
                    revertMoveY();
                }
            };

    //--------------------------------------------------------------------------------

    private String mAcceptType = "";

    /**
     * uploadMessage serves the legacy openFileChooser overloads and uploadMessageAboveL serves
     * onShowFileChooser. onActivityResult prefers uploadMessageAboveL when both are set, and each
     * is nulled after it is answered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Checked on Android M and above before the picker opens.
     */
    private String[] requirePermissions = new String[]{Manifest.permission
            .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Order matters here. The orientation and theme color must be known before initView, because
     * initView reads them to set fullscreen, the status bar and the layout. The WebView must also
     * exist before initView attaches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //消除自身标题

        setContentView(R.layout.activity_ft_webview);

        // The requested orientation is fixed once here and never changes for the life of this
        // Activity.
        mCurrentOrientation = getIntent().getIntExtra("orientation", ORI_LANDSCAPE);
        if (mCurrentOrientation == ORI_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏(防止切屏)
        } else if (mCurrentOrientation == ORI_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏(防止切屏)
        }

        // Created before initView, which sets its layout params and adds it to the container.
        mWebView = new WebView(this);
        // Pan mode moves the window instead of resizing it, so container heights computed in
        // updateLayoutViewParams stay valid while the keyboard is up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mUrlInput = getIntent().getStringExtra("url_input");

        // Parsed with Color.parseColor, for example "#3366FF". A string it cannot parse throws
        // IllegalArgumentException.
        String theme_color = getIntent().getStringExtra("theme_color");
        if (!TextUtils.isEmpty(theme_color)) {
            mThemeColor = Color.parseColor(theme_color);
        } else {
            mThemeColor = getResources().getColor(R.color.toolbar_background);
        }

        // initWebview attaches the clients after initView has found the toolbar and progress views
        // they update.
        initView();
        initWebview();

        //添加chrome内核复用
        WebViewResourceHelper.addChromeResourceIfNeeded(this);
        layout_toolbar.setBackgroundColor(mThemeColor);
        layout_toolbar_top.setBackgroundColor(mThemeColor);
    }

    /**
     * Loads the URL after creation finishes. A null or empty "url_input" leaves the WebView blank.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (!TextUtils.isEmpty(mUrlInput)) {
            mWebView.loadUrl(mUrlInput);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unless the quit button already destroyed it, the WebView is blanked, its history cleared,
     * detached from its parent and destroyed before the Activity goes.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * The system back key is swallowed. Leaving goes through the quit image, and history is walked
     * with the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        //覆盖不执行super.onBackPressed()
    }

    /**
     * Finds the views, wires the toolbar buttons, applies orientation-specific window settings,
     * registers the keyboard listener and puts the WebView into its container.
     */
    private void initView() {
        v_process = findViewById(R.id.v_process);
        layout_webview = findViewById(R.id.layout_webview);
        layout_toolbar = findViewById(R.id.layout_toolbar);
        iv_toolbar_back = findViewById(R.id.iv_toolbar_back);
        iv_toolbar_forward = findViewById(R.id.iv_toolbar_forward);
        iv_toolbar_reload = findViewById(R.id.iv_toolbar_reload);
        layout_toolbar_top = findViewById(R.id.layout_toolbar_top);
        layout_toolbar_quit_img = findViewById(R.id.layout_toolbar_quit_img);
        tv_title_toolbar_top = findViewById(R.id.tv_title_toolbar_top);

        // Stay disabled until onPageFinished calls updateWebviewToolbar with real history state.
        iv_toolbar_back.setEnabled(false);
        iv_toolbar_forward.setEnabled(false);

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
            }
        });
        iv_toolbar_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goForward();
            }
        });
        iv_toolbar_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        // Tears the WebView down and finishes. Because mWebView becomes null, onDestroy skips its
        // own cleanup afterwards.
        layout_toolbar_quit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.stopLoading(); //停止加载当前页面
                    mWebView.getSettings().setJavaScriptEnabled(false); //js代码禁用
                    mWebView.clearHistory(); //清除历史
                    mWebView.clearView(); //清除当前WebView显示的内容
                    mWebView.removeAllViews(); //移除所有的view
                    mWebView.destroy(); //销毁webview
                    mWebView = null;
                }
                FTWebviewActivity.this.finish();
            }
        });
        // Both read mCurrentOrientation, so they rely on onCreate having read the extra first.
        updateToolbarStatus();
        updateTranslucentStatus();

        //添加软键盘弹出收起的监听
        FrameLayout content = findViewById(android.R.id.content);
        // Watches the root view of the inflated layout, the first child of the content frame.
        BJMSystemSoftKeyboardStateHelper helper = new BJMSystemSoftKeyboardStateHelper(content.getChildAt(0));
        helper.addSoftKeyboardStateListener(softKeyboardStateListener);

        //更新容器布局参数
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when layout_toolbar has a real position on
                // screen.
                updateLayoutViewParams();
            }
        });

        // LinearLayout params because the container layout_webview is a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lp);

        //容器添加webview
        if (mWebView.getParent() == null) {
            // ViewGroup rejects a child that already has a parent, so it is only added when
            // detached.
            layout_webview.addView(mWebView);
        }
    }

    /**
     * Sets the height and top margin of layout_webview and v_process for the current orientation,
     * and records the margin in oriWebViewLayoutTopMargin.
     */
    private void updateLayoutViewParams() {
        //状态栏高度
        int strbar_id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the framework's status_bar_height dimen by name to get the status bar height in
        // pixels.
        int sb_h = getResources().getDimensionPixelSize(strbar_id);
        int tb_h = getResources().getDimensionPixelSize(R.dimen.toolbar_bottom_height);
        int tbt_h = getResources().getDimensionPixelSize(R.dimen.toolbar_bottom_height);

        //保持竖屏模式的高度(必要时去掉状态栏的高度)
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        //横屏或竖屏webview容器高度差异化设置
        if (mCurrentOrientation == ORI_PORTRAIT) {
            //竖屏状态高度获取
            int landscape_transform_width = 0;
            int landscape_transform_height = 0;

            // Portrait fallback uses the long side of the display. With 2160 px, toolbars of 144
            // px and a 72 px status bar, the height is 2160 - 144 - 72 - 144 = 1800.
            landscape_transform_width = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            //目前toolbar_top标题栏固定高度
            landscape_transform_height = landscape_transform_width - tb_h - sb_h - tbt_h;

            int[] location = new int[2];
            // location[1] is the bottom toolbar's y on screen. Once laid out, the height is taken
            // up to it, so y = 2016 gives 2016 - 144 - 72 = 1800. Before layout, y is 0 and the
            // fallback is used.
            layout_toolbar.getLocationOnScreen(location);
            FrameLayout.LayoutParams flp = null;
            if (location.length >= 2 && location[1] > 0) {
                //高度可屏幕内容视图高度动态获得(因标题栏底部,顶部无差异高度需要抵消)
                flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, location[1] - tb_h - sb_h);
            } else {
                flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, landscape_transform_height);
            }
            // The margin clears the top title bar, and it is saved so revertMoveY can return to
            // it.
            flp.topMargin = tb_h;
            oriWebViewLayoutTopMargin = tb_h;
            layout_webview.setLayoutParams(flp);

            //FrameLayout可通过LayoutParams设置添加进度条上下的margin
            FrameLayout.LayoutParams flp_v = (FrameLayout.LayoutParams) v_process.getLayoutParams();
            // The progress bar follows the container so it sits on the web page's top edge.
            flp_v.topMargin = tb_h;
            v_process.setLayoutParams(flp_v);
        } else if (mCurrentOrientation == ORI_LANDSCAPE) {
            //横屏状态高度获取
            int portrait_transform_width = 0;
            int portrait_transform_height = 0;

            // Landscape uses the short side minus the bottom toolbar, so 1080 px gives 1080 - 144
            // = 936. The margin is 0 because the top bar is hidden.
            portrait_transform_width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            portrait_transform_height = portrait_transform_width - tbt_h;

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, portrait_transform_height);
            flp.topMargin = 0;
            oriWebViewLayoutTopMargin = 0;
            layout_webview.setLayoutParams(flp);

            //FrameLayout可通过LayoutParams设置添加进度条上下的margin
            FrameLayout.LayoutParams flp_v = (FrameLayout.LayoutParams) v_process.getLayoutParams();
            flp_v.topMargin = 0;
            v_process.setLayoutParams(flp_v);
        }
    }

    /**
     * Maps the focused input's position from page units to container pixels. If the input's bottom
     * would fall behind the keyboard, it pulls the container (and progress bar) up through a
     * negative top margin.
     */
    private void moveY(int key_h, int screen_h, double input_h, double input_top) {
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout_webview.getLayoutParams();

        //webview的layoutparams修改
        double ratio_input_h = input_h / (double) screen_h * (double) flp.height;
        double ratio_input_top = input_top / (double) screen_h * (double) flp.height;

        //上移距离(不能角框超过底部,被挡住)
        int pyNewTop = Math.min((int) ratio_input_top + (int) ratio_input_h, flp.height);

        //避免超过变高虚拟键盘高度
        int strbar_id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int sb_h = getResources().getDimensionPixelSize(strbar_id);

        //根据屏幕方向进行边界处理
        if (mCurrentOrientation == ORI_PORTRAIT) {
            // With a 2160 decor and an 800 keyboard, contentH is 1360. With sb_h 72 and margin and
            // title bar of 144 each, 1432 < 144 + 1440 + 144, so the margin becomes 1360 - 1440 =
            // -80.
            int contentH = Math.max(getWindow().getDecorView().getHeight(), getWindow().getDecorView().getWidth()) - key_h;
            int tThemeH = layout_toolbar_top.getHeight();
            if (contentH + sb_h < (flp.topMargin + pyNewTop + tThemeH)) {
                flp.topMargin = contentH - pyNewTop;
                //布局更改
                layout_webview.setLayoutParams(flp);
                //进度条同步
                FrameLayout.LayoutParams flp_v = (FrameLayout.LayoutParams) v_process.getLayoutParams();
                flp_v.topMargin = flp.topMargin;
                v_process.setLayoutParams(flp_v);
            }
        } else if (mCurrentOrientation == ORI_LANDSCAPE) {
            // Landscape ignores the status bar and title bar. With a 1080 decor, a 500 keyboard
            // and pyNewTop 700, 580 < 700, so the margin becomes -120.
            int contentH = Math.min(getWindow().getDecorView().getHeight(), getWindow().getDecorView().getWidth()) - key_h;
            if (contentH < (flp.topMargin + pyNewTop)) {
                flp.topMargin = contentH - pyNewTop;
                //布局更改
                layout_webview.setLayoutParams(flp);
                //进度条同步
                FrameLayout.LayoutParams flp_v = (FrameLayout.LayoutParams) v_process.getLayoutParams();
                flp_v.topMargin = flp.topMargin;
                v_process.setLayoutParams(flp_v);
            }
        }
    }

    /**
     * Restores the saved top margin on the container and copies it to the progress bar.
     */
    private void revertMoveY() {
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout_webview.getLayoutParams();
        flp.topMargin = oriWebViewLayoutTopMargin;
        //布局更改
        layout_webview.setLayoutParams(flp);
        //进度条同步
        FrameLayout.LayoutParams flp_v = (FrameLayout.LayoutParams) v_process.getLayoutParams();
        flp_v.topMargin = flp.topMargin;
        v_process.setLayoutParams(flp_v);
    }

    /**
     * 沉浸式状态栏
     */
    private void updateTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mCurrentOrientation == ORI_PORTRAIT && statusView == null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //沉浸式状态栏view
                statusView = createStatusView(mThemeColor);
                //添加view
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.addView(statusView);
                //设置根布局的参数
                ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                // Fitting system windows pads the root below the translucent status bar, so
                // content is not drawn under it.
                rootView.setFitsSystemWindows(true);
            } else if (mCurrentOrientation == ORI_LANDSCAPE && statusView != null) {
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.removeView(statusView);
                statusView = null;
                //设置根布局的参数
                ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                rootView.setFitsSystemWindows(true);
            }
        }
    }

    /**
     * 创建假的状态栏view
     */
    private View createStatusView(int color) {
        // Sized to the framework status bar height so it exactly covers the status bar area.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * 设置是否全屏
     */
    private void updateToolbarStatus() {
        if (mCurrentOrientation == ORI_LANDSCAPE) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            layout_toolbar_top.setVisibility(View.GONE);
        } else if (mCurrentOrientation == ORI_PORTRAIT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            layout_toolbar_top.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables the back and forward buttons only when history allows that step. It does nothing
     * once the WebView is torn down.
     */
    private void updateWebviewToolbar() {
        if (mWebView == null) {
            return;
        }

        if (mWebView.canGoBack()) {
            iv_toolbar_back.setEnabled(true);
        } else {
            iv_toolbar_back.setEnabled(false);
        }

        if (mWebView.canGoForward()) {
            iv_toolbar_forward.setEnabled(true);
        } else {
            iv_toolbar_forward.setEnabled(false);
        }
    }

    /**
     * Sets the WebView's settings and attaches the clients that drive the toolbar, progress bar,
     * SSL dialog, external links and file uploads.
     */
    private void initWebview() {
        //开启js(css)的交互
        WebSettings mWebSettings = mWebView.getSettings();

        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setBlockNetworkLoads(false);
        mWebSettings.setAllowFileAccess(true);

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);

        mWebSettings.setDomStorageEnabled(true); //localStore
        // Fixes text zoom at 100 percent.
        mWebSettings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page loads no http content.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //后退快进
        mWebView.setWebViewClient(new WebViewClient() {

            // History is final once a page finishes, so the back and forward buttons are refreshed
            // here.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //更新快进刷新等
                updateWebviewToolbar();
            }

            // Shown at start. onProgressChanged then sets its width and hides it when loading
            // completes.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //进度条开始显示
                v_process.setVisibility(View.VISIBLE);
            }

            // Both error overloads are kept so the progress bar hides whichever one the platform
            // calls.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //异常时隐藏进度条
                v_process.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //异常时隐藏进度条
                v_process.setVisibility(View.GONE);
            }

            // Shows a non-cancelable dialog. The positive button calls proceed, the negative
            // button calls cancel, and the neutral button opens certificate details.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                //异常时隐藏进度条
                v_process.setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(FTWebviewActivity.this);
                builder.setTitle(R.string.ssl_error_warning).setCancelable(false)
                        .setMessage(R.string.ssl_error_msg);

                //在创建AlertDialog之前指定BUTTON_NEUTRAL
                builder.setPositiveButton(R.string.ssl_error_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                // Builder buttons dismiss the dialog on click. The neutral listener is set on the
                // Button in onShow instead, so the details open while this dialog stays up.
                builder.setNeutralButton(R.string.ssl_error_scan, null); //点击监听在onShow中设置
                builder.setNegativeButton(R.string.ssl_error_return, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });

                final AlertDialog normalDialog = builder.create();
                normalDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // getButton only returns the button once the dialog is shown, which is why
                        // this runs inside onShow.
                        normalDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A second dialog over the first, with only a close
                                        // button.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(FTWebviewActivity.this);
                                        builder.setCancelable(false).setTitle(R.string.certificate_detail).setMessage
                                                (buildCertificateError(error));
                                        builder.setPositiveButton(R.string.close, null);
                                        builder.show();
                                    }

                                });
                    }
                });

                normalDialog.show();
            }

            // http: and https: URLs, matched case-sensitively, stay in the WebView. Any other
            // scheme, such as mailto:, goes to an ACTION_VIEW intent. Component and selector are
            // cleared so the intent resolves by its Uri alone.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;
                    }

                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        // If no app handles the Uri, the exception is caught and logged. Returning
                        // true keeps the WebView from loading the URL itself.
                        FTWebviewActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            // Sizes the bar as a fraction of the WebView width. At 40 percent of 1080 px the bar
            // is 432 px. Progress of 0 or 100 hides it.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (mWebView == null) {
                    return;
                }

                if (newProgress > 0 && newProgress != 100) {

                    // A width of 0 means the WebView is not laid out yet, so the bar is left
                    // untouched.
                    if (mWebView.getWidth() > 0) {
                        //显示进度条
                        v_process.setVisibility(View.VISIBLE);
                        //获取进度条容器布局(后期需要设置宽度)
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) v_process.getLayoutParams();
                        //根据进度百分比确定进度条的宽度
                        flp.width = (int) (((double) newProgress / (double) 100) * (double) mWebView.getWidth());
                        v_process.setLayoutParams(flp);
                    }
                } else {
                    //隐藏进度条
                    v_process.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is shown in the top title bar.
                tv_title_toolbar_top.setText(title);
            }

            // file upload callback (hidden method)
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Each legacy overload stores the single-Uri callback. The accept type is passed
                // on, and an empty type lets the picker offer any type.
                uploadMessage = uploadMsg;
                openFileChooserAction("");
            }

            // file upload callback (hidden method)
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openFileChooserAction(acceptType);
            }

            // file upload callback (hidden method)
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String
                    capture) {
                uploadMessage = uploadMsg;
                openFileChooserAction(acceptType);
            }


            // Stores the multi-Uri callback. Returning true tells the WebView this code will
            // answer the callback.
            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient
                    .FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                if (fileChooserParams.getAcceptTypes().length > 0) {
                    openFileChooserAction(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    openFileChooserAction("");
                }
                return true;
            }
        });
    }

    /**
     * Saves the type for filePicker. Without permission, the picker opens later from
     * onRequestPermissionsResult.
     */
    private void openFileChooserAction(String acceptType) {
        mAcceptType = acceptType;
        if (checkPermission()) {
            filePicker();
        }
    }

    private void filePicker() {
        //android 库中 ACTION_GET_CONTENT 可以带出系统所有的共享文件组件，由用户选择来源
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (!TextUtils.isEmpty(mAcceptType)) {
            intent.setType(mAcceptType);
        } else {
            intent.setType("*/*");
        }
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A result with no pending callback is dropped.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
                return;
            } else if (uploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // A non-file Uri is handed to UriUtil.getFileURI. If that gives null, the page
                    // receives null.
                    Uri result = intent == null ? null : intent.getData();
                    if (null != result) {
                        if (!"file".equalsIgnoreCase(result.getScheme())) {
                            result = UriUtil.getFileURI(this, result);
                            if (result == null) {
                                Log.e(TAG, "Convert to File Uri Failed !");
                                result = null;
                            }
                        }

                        if (result == null) {
                            Log.e(TAG, "result Uri null !");
                        }
                    }

                    // Every branch answers the callback exactly once, with null on cancel, other
                    // codes or failed conversion.
                    uploadMessage.onReceiveValue(result);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "user cancel", Toast.LENGTH_LONG).show();
                    uploadMessage.onReceiveValue(null);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
                // Cleared so a later picker result cannot reach a callback that was already
                // answered.
                uploadMessage = null;
            }
        }
    }


    /**
     * 检查权限,用于选择文件
     **/
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = new ArrayList<>();
            for (String permission : requirePermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }
            if (requestPermissions.size() > 0) {
                requestPermissions(requestPermissions.toArray(new String[requestPermissions
                                .size()]),
                        REQUEST_CHECK_PERMISSION);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CHECK_PERMISSION) {
            // Only the first result is checked, and it belongs to the first missing permission. If
            // only WRITE was missing, grantResults[0] is WRITE's.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult : success");
                filePicker();
            } else {
                Log.d(TAG, "onRequestPermissionsResult : denied");
                Toast.makeText(this, "user denied", Toast.LENGTH_LONG).show();
                // Denial answers the pending callback with null so the page's upload request
                // completes.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            }
        }
    }

    /**
     * Builds the Uri array for onShowFileChooser from either multi-select ClipData or a single
     * data Uri.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            List<Uri> converResultUriList = new ArrayList<>();
            if (intent != null) {
                Uri[] results = null;
                // A multi-select pick arrives as ClipData. A single pick arrives in getData.
                // Neither gives an empty array.
                if (null != intent.getClipData()) {
                    //clipdata: represents the row of structures of a clipboard
                    ClipData clipData = intent.getClipData();
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else {
                    results = intent.getData() == null ? new Uri[0] : new Uri[]{intent.getData()};
                }

                // Uris that already use the file scheme are passed on as they are. A result with
                // no Uri reports null.
                for (Uri uri : results) {
                    if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
                        converResultUriList.add(uri);
                        continue;
                    }

                    Uri convertUri = UriUtil.getFileURI(this, uri);
                    if (convertUri == null) {
                        Log.e(TAG, "Convert to File Uri Failed !");
                        // One Uri that cannot be converted fails the whole pick: the page gets null.
                        converResultUriList.clear();
                        break;
                    } else {
                        converResultUriList.add(convertUri);
                    }
                }

                // An empty pick and a list cleared after a failed conversion both land here, so
                // the page gets null rather than an empty array.
                if (converResultUriList.size() <= 0) {
                    Log.e(TAG, "fileUriList null !");
                    uploadMessageAboveL.onReceiveValue(null);
                } else {
                    uploadMessageAboveL.onReceiveValue(converResultUriList.toArray(new Uri[converResultUriList.size()]));
                }
            } else {
                Log.e(TAG, "intent null !");
                uploadMessageAboveL.onReceiveValue(null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(this, "user cancel", Toast.LENGTH_LONG).show();
            uploadMessageAboveL.onReceiveValue(null);
        } else {
            uploadMessageAboveL.onReceiveValue(null);
        }

        // Cleared after every result so the next chooser starts fresh.
        uploadMessageAboveL = null;
    }


    /**
     * Eleven placeholders: the error text, four issuer fields, four subject fields, then the start
     * and end dates formatted by %tF.
     */
    private final String CERT_DETAIL_FORMAT = "%s\n\n" +
            "IssuedBy:\n\n" +
            "Common Name:\n%s\n\n" +
            "Distinguished Name:\n%s\n\n" +
            "Organization:\n%s\n\n" +
            "Organization Unit:\n%s\n\n" +
            "IssuedTo:\n\n" +
            "Common Name:\n%s\n\n" +
            "Distinguished Name:\n%s\n\n" +
            "Organization:\n%s\n\n" +
            "Organization Unit:\n%s\n\n" +
            "Validity Period:\n%tF To %tF"; // yyyy-MM-dd;

    /**
     * Picks a message for the primary SSL error, falling back to an unknown-error string, then
     * fills the certificate format with the issuer, subject and validity dates.
     */
    private String buildCertificateError(SslError error) {
        int errorMsgId = R.string.ssl_error_SSL_unknown;
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                errorMsgId = R.string.ssl_error_SSL_NOTYETVALID;
                break;
            case SslError.SSL_UNTRUSTED:
                errorMsgId = R.string.ssl_error_SSL_UNTRUSTED;
                break;
            case SslError.SSL_EXPIRED:
                errorMsgId = R.string.ssl_error_SSL_INVALID;
                break;
            case SslError.SSL_IDMISMATCH:
                errorMsgId = R.string.ssl_error_SSL_IDMISMATCH;
                break;
            case SslError.SSL_DATE_INVALID:
                errorMsgId = R.string.ssl_error_SSL_DATE_INVALID;
                break;
            default:
                break;
        }

        // The issuer and subject names and both validity dates come from the certificate attached
        // to the error.
        SslCertificate cert = error.getCertificate();
        SslCertificate.DName issuedTo = cert.getIssuedTo();
        SslCertificate.DName issuedBy = cert.getIssuedBy();
        String errorMsg = this.getString(errorMsgId);

        return String.format(CERT_DETAIL_FORMAT, errorMsg, issuedBy.getCName(),
                issuedBy.getDName(), issuedBy.getOName(), issuedBy.getUName(),
                issuedTo.getCName(), issuedTo.getDName(), issuedTo.getOName(),
                issuedTo.getUName(), cert.getValidNotBeforeDate(), cert.getValidNotAfterDate()
        );
    }
}
