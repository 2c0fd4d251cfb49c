/*
 * Hosts a full-screen WebView that loads the URL passed in the launching Intent, with a bottom
 * back/forward/reload bar and, in portrait, a top bar showing the page title and a close button.
 * Layout is computed by hand: layoutView sizes the WebView container from screen metrics once the
 * first layout has happened, and again after a rotation. When the soft keyboard opens, a script in
 * the page reports where the focused input sits, and moveY shifts the container's top margin so
 * that input stays visible; revertMoveY restores it when the keyboard closes. File inputs in the
 * page go through a storage permission check and a system content picker. The chosen Uris are
 * converted to file Uris and handed back through whichever WebView callback was stored.
 */
package org.zaltador.ftintelligentservicelibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.zaltador.ftintelligentservicelibrary.replugin.utils.WebViewResourceHelper;
import org.zaltador.gui.BJMSystemSoftKeyboardStateHelper;
import org.zaltador.untils.UriUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服网页界面，支持文件上传
 */
public class FTIntelligentServiceActivity extends Activity {
    /**
     * Log tag used for the file-upload and permission messages below.
     */
    private final static String TAG = "FTIntelligentService";

    /**
     * Request code for the picker started in filePicker; onActivityResult ignores results carrying
     * any other code.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10082;
    /**
     * Request code for requestPermissions in checkPermission, matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CHECK_PERMISSION = 1008;

    private WebView mWebView;

    private String mUrlInput;
    private LinearLayout layout_webview;
    private LinearLayout layout_toolbar;
    private ImageView iv_toolbar_back;
    private ImageView iv_toolbar_forward;
    private ImageView iv_toolbar_reload;
    private LinearLayout layout_toolbar_top;
    private ImageView layout_toolbar_quit_img;
    private TextView tv_title_toolbar_top;

    private View statusView;

    /**
     * Colour for both toolbars and the portrait status-bar strip, taken from the "theme_color"
     * extra or a resource default.
     */
    private int mThemeColor;

    /**
     * Top margin that layoutView last gave layout_webview (toolbar height in portrait, 0 in
     * landscape); moveY may change the live margin and revertMoveY restores this value.
     */
    private int oriWebViewLayoutTopMargin = 0;

    // 系统软键盘状态监控
    private BJMSystemSoftKeyboardStateHelper.SoftKeyboardStateListener softKeyboardStateListener = new BJMSystemSoftKeyboardStateHelper.SoftKeyboardStateListener() {
        // Heights of 250 px or less are not treated as a real keyboard, so no repositioning
        // happens; the bottom toolbar is just made visible.
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            if (keyboardHeightInPx > 250) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript needs API 19, so on older devices the keyboard never
                    // shifts the page.
                    mWebView.evaluateJavascript("getFocusInputPos();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String result) {
                            // The callback receives the script's return value JSON-encoded, so a
                            // returned string arrives wrapped in quotes with its inner quotes
                            // escaped; a missing result arrives as "null" and is skipped.
                            if (!TextUtils.isEmpty(result) && !"null".equals(result.toLowerCase()) && result.length()>=2) {
                                try {
                                    // Stripping the outer quotes and every backslash turns
                                    // "{\"top\":600}" into {"top":600}, which JSONObject can
                                    // parse.
                                    String value = result.substring(1,result.length()-1);//处理结果字符串
                                    value = value.replace("\\", "");
                                    JSONObject jsonObject = new JSONObject(value); //返回的是json类型，第一次转jsonobj
                                    // optDouble yields NaN when a key is absent, and optInt yields
                                    // 0 for screenHeight; either then flows into moveY's
                                    // arithmetic.
                                    Double height = jsonObject.optDouble("height");
                                    Double top = jsonObject.optDouble("top");
                                    int screenHeight = jsonObject.optInt("screenHeight");
                                    moveY(keyboardHeightInPx, screenHeight, height, top);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                }

            } else {
                layout_toolbar.setVisibility(LinearLayout.VISIBLE);
            }
        }

        @Override
        public void onSoftKeyboardClosed() {
            // The margin is restored whether or not moveY changed it, so closing the keyboard
            // always returns to the layout from layoutView.
            layout_toolbar.setVisibility(LinearLayout.VISIBLE);
            revertMoveY();
        }
    };
    /** Callback handed in by the legacy openFileChooser entry points. */
    private ValueCallback<Uri> uploadMessage;

    /** Callback handed in by {@link WebChromeClient#onShowFileChooser}. */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Kept in a field because the picker may only open later, from onRequestPermissionsResult,
     * after the request that supplied the type has returned.
     */
    private String mAcceptType = "";

    /**
     * onRequestPermissionsResult reads only grantResults[0] and requirePermissions[0], so it
     * relies on this list having one entry.
     */
    private String[] requirePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Cleared in checkPermission just before permissions are requested, and read when a denial
     * comes back.
     */
    private  boolean isFirstRequest = true;

    /**
     * requestWindowFeature has to run before setContentView, or the platform throws. A malformed
     * "theme_color" makes Color.parseColor throw and ends creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_intelligent_service);
        // The WebView is built in code, not inflated, and initView attaches it to layout_webview,
        // so initView must run after this line.
        mWebView = new WebView(this);
        // ADJUST_PAN keeps the window size fixed when the keyboard opens, so moveY can place the
        // page itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mUrlInput = getIntent().getStringExtra("url_input");
        String themeColor = getIntent().getStringExtra("theme_color");
        if (!TextUtils.isEmpty(themeColor)) {
            mThemeColor = Color.parseColor(themeColor);
        } else {
            mThemeColor = getResources().getColor(R.color.toolbar_background);
        }

        initView();
        initWebview();
        // Runs after initWebview, once the WebView exists.
        WebViewResourceHelper.addChromeResourceIfNeeded(this);

        layout_toolbar.setBackgroundColor(mThemeColor);
        layout_toolbar_top.setBackgroundColor(mThemeColor);


    }

    /**
     * The URL loads here, after onCreate has attached the WebView and set its clients. With no
     * "url_input" extra, the view stays blank.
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
     * Back presses are swallowed, so the quit image in the top toolbar is the only way out.
     */
    @Override
    public void onBackPressed () {
        // 返回键不做处理，通过顶部关闭按钮退出
    }

    /**
     * The WebView is emptied and its history dropped, then detached from its parent before
     * destroy(). Removing it first is the usual order, because destroy() expects a view no longer
     * in the hierarchy.
     */
    @Override
    protected void onDestroy () {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            // Nulling the field makes updateWebviewToolbar return early if a page callback still
            // arrives.
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    /**
     * Finds the toolbar views and wires their buttons, applies orientation-dependent chrome,
     * registers the keyboard listener on the root content view, and attaches the WebView.
     */
    private void initView() {
        // 设置webview
        layout_webview = findViewById(R.id.layout_webview);

        layout_toolbar = findViewById(R.id.layout_toolbar);
        iv_toolbar_back = findViewById(R.id.iv_toolbar_back);
        iv_toolbar_forward = findViewById(R.id.iv_toolbar_forward);
        iv_toolbar_reload = findViewById(R.id.iv_toolbar_reload);

        layout_toolbar_top = findViewById(R.id.layout_toolbar_top);
        layout_toolbar_quit_img = findViewById(R.id.layout_toolbar_quit_img);
        tv_title_toolbar_top = findViewById(R.id.tv_title_toolbar_top);

        // Both buttons start disabled; updateWebviewToolbar enables them from the WebView's
        // history after each page finishes.
        iv_toolbar_back.setEnabled(false);
        iv_toolbar_forward.setEnabled(false);

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button shares one static debounce, so a tap on any of them blocks the
                // others for a second.
                if (isFastClick()) return;
                mWebView.goBack();
            }
        });
        iv_toolbar_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                mWebView.goForward();
            }
        });
        iv_toolbar_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                mWebView.reload();
            }
        });
        layout_toolbar_quit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                finish();
            }
        });


        final int orientation = getResources().getConfiguration().orientation;
        setToolbarStatus(orientation);
        setTranslucentStatus(orientation);

        //获取当前界面的根布局而不传布局id，这样所有界面都可以用此方法获取根布局
        FrameLayout content = findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the layout set by setContentView,
        // so the keyboard helper watches the whole screen.
        View childOfContent = content.getChildAt(0);
        BJMSystemSoftKeyboardStateHelper softKeyboardStateHelper = new BJMSystemSoftKeyboardStateHelper(childOfContent);
        softKeyboardStateHelper.addSoftKeyboardStateListener(softKeyboardStateListener);

        // Posted to the decor view so layoutView runs after the first layout pass, when
        // layout_toolbar has a real on-screen position to measure.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                layoutView(orientation);
            }
        });


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        // The parent check avoids adding the same WebView twice, which would throw.
        if (mWebView.getParent() == null) {
            layout_webview.addView(mWebView);
        }
    }

    /**
     * Gives layout_webview an explicit height and top margin from the status bar height, the
     * toolbar dimension and the display size. toolbarHeight and bottom_height read the same
     * dimension.
     */
    private void layoutView(int orientation) {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looked up by name because the status bar height is a framework dimen, not public in R. A
        // lookup that finds nothing returns 0, which getDimensionPixelSize rejects with an
        // exception.
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_bottom_height);
        int bottom_height = getResources().getDimensionPixelSize(R.dimen.toolbar_bottom_height);

        //获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        // The larger and smaller of width and height are used below, so the result does not depend
        // on which axis the display reports as width.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // when port, toolbar top is visibility.
            int px_height = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            int[] locations = new int[2];
            layout_toolbar.getLocationOnScreen(locations);

            // 底部toolbar位置已知时，以其位置计算webview高度
            FrameLayout.LayoutParams layoutParams;
            // Example: the bottom toolbar's top edge at y=2000, bottom_height 150 and status bar
            // 60 give a height of 2000-150-60 = 1790. Before the toolbar is placed, y is 0 and the
            // screen-size fallback is used.
            if (locations.length>=2 && locations[1]>0) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, locations[1] - bottom_height - statusBarHeight );
            } else {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px_height - bottom_height - toolbarHeight - statusBarHeight);
            }
            layoutParams.topMargin = bottom_height;
            // Remembered so revertMoveY can undo moveY's margin changes.
            oriWebViewLayoutTopMargin = bottom_height;
            layout_webview.setLayoutParams(layoutParams);

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // when land, toolbat top is gone.
            int minpx = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
            // In landscape the top toolbar is gone and the window is full-screen, so only the
            // bottom toolbar's height is subtracted from the shorter screen side.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minpx - bottom_height);
            layoutParams.topMargin = 0;
            oriWebViewLayoutTopMargin = 0;
            layout_webview.setLayoutParams(layoutParams);

        }
    }

    /**
     * webViewHeight is the page's own screenHeight, so inputTop/webViewHeight and
     * inputHeight/webViewHeight are ratios that rescale page coordinates to the container's pixel
     * height.
     */
    private void moveY(int keyboardHeightInPx, int webViewHeight, double inputHeight, double inputTop) {
        final int orientation = getResources().getConfiguration().orientation;

        // 输入框高度所占webview的高度比例
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_webview.getLayoutParams();
        // Example: input height 50 and top 800 on a page height 1000, with a container 1500 px
        // tall, give 75 and 1200, so the input's bottom lands at 1275.
        double heightProportion = inputHeight / webViewHeight * layoutParams.height;
        // 输入框顶部距离webview顶部距离所占高度
        double topProportion = inputTop / webViewHeight * layoutParams.height;
        // 输入框底部距离webview顶部的距离
        int inputBottomToWebviewBottom = (int)heightProportion + (int)topProportion;

        // 如果inputBottomToWebviewBottom大于layoutParams.height，移动距离取layoutParams.height。
        if (inputBottomToWebviewBottom > layoutParams.height) {
            // Caps the input's bottom at the container height, so an input reported past the page
            // end moves the view no more than a full container.
            inputBottomToWebviewBottom = layoutParams.height;
        }

        //获取状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // As in layoutView, the status bar height is read from the framework dimen by name.
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int screenHeight = Math.max(getWindow().getDecorView().getHeight(), getWindow().getDecorView().getWidth());
            int toolbarTopHeight = layout_toolbar_top.getHeight();
            //输入框可以显示的位置
            int maxBottom = screenHeight - keyboardHeightInPx + statusBarHeight;
            // Continuing the example with decor height 2000, keyboard 800, status bar 60, margin
            // 150 and top toolbar 150: maxBottom = 1260 and maxInputBottom = 960. Since 960 <
            // 1275, the new margin is 2000-800-1275 = -75, pulling the page up.
            int maxInputBottom = maxBottom - layoutParams.topMargin - toolbarTopHeight;
            // 判断focus状态的输入框是否会被键盘遮挡
            if ( maxInputBottom <  inputBottomToWebviewBottom) {
                // A negative margin is expected here; it lifts the container's top above its
                // normal place so the input's bottom meets the keyboard's top edge.
                layoutParams.topMargin = screenHeight - keyboardHeightInPx - inputBottomToWebviewBottom;
                layout_webview.setLayoutParams(layoutParams);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screenHeight = Math.min(getWindow().getDecorView().getHeight(), getWindow().getDecorView().getWidth());
            int maxBottom = screenHeight - keyboardHeightInPx;
            int maxInputBottom = maxBottom - layoutParams.topMargin;
            // 判断focus状态的输入框是否会被键盘遮挡
            if (maxInputBottom < inputBottomToWebviewBottom) {
                // Landscape has no top toolbar or status bar term, so the input bottom is aligned
                // directly to the keyboard's top edge.
                layoutParams.topMargin = maxBottom - inputBottomToWebviewBottom;
                layout_webview.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Only the top margin is restored. The height layoutView set is never changed by moveY.
     */
    private void revertMoveY() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_webview.getLayoutParams();
        layoutParams.topMargin = oriWebViewLayoutTopMargin;
        layout_webview.setLayoutParams(layoutParams);
    }
    /**
     * From API 19, portrait gets a translucent status bar with a theme-coloured strip drawn behind
     * it; landscape removes the strip. The statusView null checks make repeat calls with the same
     * orientation do nothing.
     */
    private void setTranslucentStatus(int orientation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (orientation == Configuration.ORIENTATION_PORTRAIT && statusView == null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                statusView = createStatusView(mThemeColor);
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.addView(statusView);
                ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                // fitsSystemWindows pads the root layout by the status bar inset, so the content
                // starts below the added strip rather than under it.
                rootView.setFitsSystemWindows(true);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && statusView != null) {
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.removeView(statusView);
                statusView = null;
                ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                rootView.setFitsSystemWindows(true);
            }
        }
    }


    /**
     * Builds an uncoloured-height View sized to the status bar and filled with the given colour,
     * for the decor view to overlay behind the translucent bar.
     */
    private View createStatusView(int color) {

        // 与状态栏等高的着色View
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * when port, toolbar top is visibility.
     * when land, toolbat top is gone.
     */
    private void setToolbarStatus(int orientation) {

        // Landscape sets FLAG_FULLSCREEN and hides the top bar; portrait clears that bit and shows
        // it. The flag is toggled on a copy of the window attributes, then applied with
        // setAttributes.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            layout_toolbar_top.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            layout_toolbar_top.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Static, so the timestamp is shared by every instance and every button.
     */
    private static long lastClickTime;

    private static long MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms

    /**
     * 是否快速点击
     */
    public static boolean isFastClick() {
        // A click within 1000 ms of the previous one is rejected. Example: clicks at 5000 and 5600
        // differ by 600, so the second returns true. The time is updated even for rejected clicks,
        // so steady rapid tapping keeps being rejected.
        boolean ret = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < MIN_DELAY_TIME) {
            ret = true;
        }
        lastClickTime = curClickTime;
        return ret;
    }

    /**
     * Called from onPageFinished, so button states follow the WebView's history as each page
     * loads.
     */
    private void updateWebviewToolbar() {
        if (mWebView == null) return;
        if (mWebView.canGoBack()) iv_toolbar_back.setEnabled(true);
        else iv_toolbar_back.setEnabled(false);
        if (mWebView.canGoForward()) iv_toolbar_forward.setEnabled(true);
        else iv_toolbar_forward.setEnabled(false);
    }

    /**
     * Runs only when the activity handles the change itself instead of being recreated. The
     * listener waits for the next global layout and then removes itself, so layoutView runs once,
     * after the bars have taken their new sizes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int orientation = getResources().getConfiguration().orientation;
        setToolbarStatus(orientation);
        setTranslucentStatus(orientation);
        if( layout_toolbar != null) {
            layout_toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    layout_toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutView(orientation);
                }
            });
        }

    }

    /**
     * 系统浏览器的初始化
     */
    private void initWebview() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        // JavaScript is needed for getFocusInputPos, and DOM storage for pages that keep data
        // locally.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // A fixed 100% text zoom stops the system font-size setting from scaling page text.
        webSettings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, HTTP subresources on HTTPS pages are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // webview client
        mWebView.setWebViewClient(new WebViewClient(){
            // Refreshes the back/forward buttons once a load completes, not on every navigation
            // start.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                updateWebviewToolbar();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Keeps the default handling, so links load inside this WebView.
                return super.shouldOverrideUrlLoading(webView, request);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            // The top toolbar shows whatever title the page reports.
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                tv_title_toolbar_top.setText(title);
            }

            /**
             * Java上传文件的入口
             */
            public void openFileChooser( ValueCallback<Uri> valueCallback ) {
                // These three overloads carry no @Override because the public WebChromeClient API
                // has no such methods. Each stores a single-Uri callback that onActivityResult
                // answers.
                uploadMessage = valueCallback;
                openFileChooserAction("");
            }

            public void openFileChooser( ValueCallback valueCallback , String acceptType ) {
                uploadMessage = valueCallback;
                openFileChooserAction(acceptType);
            }

            public void openFileChooser( ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openFileChooserAction(acceptType);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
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
     * When permission is still missing, the picker does not open now; onRequestPermissionsResult
     * opens it after a grant.
     */
    private void openFileChooserAction(String acceptType) {
        mAcceptType = acceptType;
        if (checkPermission()) {
            filePicker();
        }
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a stream,
     * and an empty accept type widens the filter to every MIME type.
     */
    private void filePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (!TextUtils.isEmpty(mAcceptType)){
            intent.setType(mAcceptType);
        } else {
            intent.setType("*/*");
        }
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * A non-null uploadMessageAboveL takes precedence, so at most one stored callback receives a
     * value per result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == this.uploadMessage && null == this.uploadMessageAboveL) {
                return;
            }

            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri result = (intent == null) ? null : intent.getData();
                    if (result != null) {
                        // Convert content:// Uri to file:// Uri
                        if (!"file".equalsIgnoreCase(result.getScheme())) {
                            result = UriUtil.getFileURI(this, result);
                            if (result == null) {
                                Log.e(TAG, "Convert to File Uri Failed !");
                            }
                        }
                        if (result == null) {
                            Log.e(TAG, "result Uri null !");
                        }
                    }
                    uploadMessage.onReceiveValue(result);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, R.string.user_cancel, Toast.LENGTH_LONG).show();
                    uploadMessage.onReceiveValue(null);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
                // Cleared so a later result cannot reuse a callback that has already been
                // answered.
                uploadMessage = null;
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the method returns true. Otherwise it
     * collects missing permissions, requests them and returns false, deferring the picker.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> unGetPermissions = new ArrayList<>();
            for (String permission : requirePermissions) {
                if (checkSelfPermission(permission) !=  PackageManager.PERMISSION_GRANTED) {
                    unGetPermissions.add(permission);
                }
            }
            Log.e(TAG, "shouldShowRequestPermissionRationale unGetPermissions : " + unGetPermissions.size());
            if (unGetPermissions.size() > 0) {
                isFirstRequest = false;
                requestPermissions(unGetPermissions.toArray(new String[unGetPermissions.size()]), REQUEST_CHECK_PERMISSION);
                return false;
            }
        }
        return true;
    }

    /**
     * A grant opens the picker with the stored mAcceptType. A denial answers the waiting callback
     * with null, showing one toast when the system will no longer show a rationale after an
     * earlier request, and another otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CHECK_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult : success");
                filePicker();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e(TAG, "shouldShowRequestPermissionRationale : " + shouldShowRequestPermissionRationale(requirePermissions[0]));
                    if(!isFirstRequest && !shouldShowRequestPermissionRationale(requirePermissions[0])) {
                        Toast.makeText(this, R.string.permission_toast, Toast.LENGTH_LONG).show();
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                        } else {
                            uploadMessage.onReceiveValue(null);
                        }
                        return;
                    }
                }
                Log.d(TAG, "onRequestPermissionsResult : denied");
                Toast.makeText(this, R.string.user_denied, Toast.LENGTH_LONG).show();
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            }
        }
    }

    /**
     * Converts every Uri from the picker to a file Uri and hands the array to the
     * onShowFileChooser callback, which is then cleared.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            List<Uri> fileUriList = new ArrayList<>();
            if (intent != null) {
                Uri[] resultUris = null;
                // A multi-selection comes back as ClipData; a single pick only sets the Intent's
                // data Uri.
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    resultUris = new Uri[clipData.getItemCount()];
                    for(int i = 0; i<clipData.getItemCount(); i++){
                        resultUris[i] = clipData.getItemAt(i).getUri();
                    }
                } else {
                    resultUris = new Uri[]{intent.getData()};
                }

                // All or nothing: if any Uri fails conversion the list is cleared and the loop
                // stops. Example: three picks where the second fails deliver null, not the other
                // two.
                for (Uri result : resultUris) {
                    if (!"file".equalsIgnoreCase(result.getScheme())) {
                        Uri fileUri = UriUtil.getFileURI(this, result);
                        if (fileUri == null) {
                            Log.e(TAG, "Convert to File Uri Failed !");
                            fileUriList.clear();
                            break;
                        }
                        fileUriList.add(fileUri);
                    } else {
                        fileUriList.add(result);
                    }
                }
                if (fileUriList.size() <= 0) {
                    Log.e(TAG, "fileUriList null !");
                    uploadMessageAboveL.onReceiveValue(null);
                } else {
                    uploadMessageAboveL.onReceiveValue(fileUriList.toArray(new Uri[fileUriList.size()]));
                }

            } else {
                Log.e(TAG, "intent null !");
                uploadMessageAboveL.onReceiveValue(null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling shows a toast and answers with null, so the page's file input is not left
            // waiting.
            Toast.makeText(this, R.string.user_cancel, Toast.LENGTH_LONG).show();
            uploadMessageAboveL.onReceiveValue(null);
        } else {
            uploadMessageAboveL.onReceiveValue(null);
        }
        uploadMessageAboveL = null;
    }

}
