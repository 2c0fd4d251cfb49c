package com.jalvivel.foundation.ui.page;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvivel.foundation.ui.INetExceptionView;
import com.jalvivel.foundation.utils.DialogUtil;
import com.jalvivel.foundation.utils.ReflectResourcer;
import com.jalvivel.foundation.utils.ToastUtil;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * A page of the SDK's UI, shown by a {@link PageManager} in a dialog or an activity. Its layout is
 * inflated when it is first shown; then {@link #onCreateView} binds it and, through the base
 * call, {@link #setView} runs. A page with onEvent... methods is on the event bus from then until
 * it leaves the stack.
 */
public abstract class BasePage implements INetExceptionView {
    protected Context context;
    protected PageManager manager;
    protected View pageView;
    /**
     * This is the process-wide default bus, the same one BJMGFActivity posts to.
     */
    protected EventBus eventBus = EventBus.getDefault();
    /** The view named bjmgf_sdk_back, shown and hidden by showBack/hideBack. */
    protected View backView;
    /** The view named bjmgf_sdk_close_button; a click closes the page's host. */
    protected View closeDialogView;
    private final int layoutId;
    /**
     * This starts true. hideBack called before the view exists is remembered and applied in
     * onCreateView.
     */
    private boolean backShown = true;
    /** Set by PageManager while the page is on top and its host is in the foreground. */
    boolean resumed;
    private Dialog progressDialog;

    protected BasePage(int layoutId, Context context, PageManager manager) {
        this.layoutId = layoutId;
        this.context = context;
        this.manager = manager;
    }

    /** Inflates and binds the page; PageManager calls this once, before the page is first shown. */
    View createView(ViewGroup container) {
        // Later calls return the same view, so showing the page again does not inflate it again.
        if (pageView == null) {
            // The view is not attached here. The container only supplies layout params, and the
            // manager adds the view.
            pageView = LayoutInflater.from(context).inflate(layoutId, container, false);
            // EventBus throws when it registers a subscriber without onEvent methods, so only
            // pages that have them join. Registering before onCreateView lets events posted during
            // setView arrive.
            if (hasEventMethods() && !eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
            onCreateView(pageView);
        }
        return pageView;
    }

    private boolean hasEventMethods() {
        // getMethods lists public methods only, inherited ones included. A non-public onEvent
        // method does not count.
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent")) {
                return true;
            }
        }
        return false;
    }

    /** Binds the back and close views by name (unless the page already did) and runs setView. */
    public void onCreateView(View view) {
        // A subclass that set backView or closeDialogView before calling super keeps its own view,
        // and gets no close listener from here.
        if (backView == null) {
            backView = getView("bjmgf_sdk_back");
        }
        if (closeDialogView == null) {
            closeDialogView = getView("bjmgf_sdk_close_button");
            if (closeDialogView != null) {
                closeDialogView.setOnClickListener(v -> quit());
            }
        }
        if (backView != null) {
            backView.setVisibility(backShown ? View.VISIBLE : View.GONE);
        }
        // setView runs last, after back and close are bound, so it may change them.
        setView();
    }

    public abstract void setView();

    /** Closes the host (dialog or activity) of this page. */
    public abstract void quit();

    /** The page's view with the given id name; null when the layout has none. */
    public View getView(String idName) {
        int id = ReflectResourcer.getViewId(context, idName);
        // An id of 0 means the app has no view of that name. A null pageView means the page has
        // not been shown yet.
        return id == 0 || pageView == null ? null : pageView.findViewById(id);
    }

    /** The app's string of the given name; "" when there is none. */
    public String getString(String name) {
        int id = ReflectResourcer.getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public void showProgressDialog() {
        // A call while an indicator is already showing does nothing, so each page has at most one
        // busy indicator.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogUtil.createTransparentProgressDialog(context, getString("ft_foundation_sdk_dataSubmitingStr"));
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showBack() {
        backShown = true;
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBack() {
        backShown = false;
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }

    /** Whether the back key may take this page back; false while its back view is hidden. */
    public boolean canBack() {
        return backShown;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The page has left the stack: its busy indicator goes and it leaves the event bus. */
    public void onDetach() {
        // The indicator is dismissed first, so it never outlives the page.
        dismissProgressDialog();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /** What the back key does: the previous page, or closing the host at the first page. */
    public void goBack() {
        manager.previousPage();
    }

    /** A request could not reach the server: tells the user. */
    @Override
    public void showNetExceptionView() {
        dismissProgressDialog();
        ToastUtil.showMessage(context, getString("ft_foundation_sdk_network_error"), true);
    }

    public void showToastCenter(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
