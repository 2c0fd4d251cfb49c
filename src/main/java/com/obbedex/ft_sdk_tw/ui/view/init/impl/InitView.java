/*
 * Runs the SDK's initialization dialog page. It shows a loading text, lets the presenter do the
 * work, and then switches the dialog among four states: retry, check network, update offer, or
 * close. setView builds the presenter and checks connectivity. Results come back through
 * onEventMainThread (flag 1 means success) and through the IInitView callbacks openUpdateView,
 * showNetExceptionView, showError and showSuccess. Most exits post a BJMGFSdkEvent with a numeric
 * code and then call quit. mUpdateBean is written by openUpdateView and read by the update
 * buttons.
 */
package com.obbedex.ft_sdk_tw.ui.view.init.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.UpdateBean;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.utils.Utility;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.init.IInitPresenter;
import com.obbedex.ft_sdk_tw.presenter.init.impl.InitSDKPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.init.IInitView;
import com.obbedex.ft_tipsdialog.ReflectResourceId;
import com.dratetor.language.loader.LanguageLoader;

/**
 * desc class 初始化dialog view
 */

public class InitView extends BaseDialogPage implements IInitView {
    private final String TAG = InitView.class.getSimpleName();
    private BJMGFDialog mInitDialog ;
    private TextView mTextView;
    private ProgressBar mProgressBar;
    private Button mButtonRetry;
    private LinearLayout mUpdateLinearLayout;
    private Button mUpdateButton;
    private Button mNotUpdateButton;
    private Handler handler=new Handler();
    private IInitPresenter iInitPresenter;
    /**
     * Set only in openUpdateView. Both update button handlers dereference it, so they rely on that
     * call having happened first; the update row only becomes visible there.
     */
    private UpdateBean mUpdateBean;

    @Override
    public void onCreateView(View v) {
        // View and string ids are resolved by resource name at runtime, so every lookup depends on
        // the layout names matching exactly.
        mTextView = (TextView) v.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_textView"));
        mTextView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_initStr"));
        mProgressBar = (ProgressBar) v.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_progressBar"));
        mButtonRetry = (Button) v.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_BtnByone"));
        mUpdateLinearLayout = (LinearLayout)v.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_updateLinearLayout"));
        mUpdateButton = (Button)v.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_updateBtn"));
        mNotUpdateButton = (Button)v.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_init_dialog_notUpdateBtn"));

        mButtonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves two roles, told apart by its current label. If setInitView
                // gave it the check-network text, a click posts event 6 and closes the page. Any
                // other label restarts initialization.
                if(mButtonRetry.getText().toString().equalsIgnoreCase(LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_checknet_btnStr"))){
                    eventBus.post(new BJMGFSdkEvent(6));
                    quit();
                }else{
                    // Puts the dialog back into its loading state before calling appCollocation
                    // again, so the next result lands in the same callbacks as the first attempt.
                    mButtonRetry.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTextView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_initStr"));
                    iInitPresenter.appCollocation(context);
                }
            }
        });
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null force-update URL, the click does nothing and the dialog stays open.
                if(mUpdateBean.getForceUpdateUrl() != null){
                    downloadApk();
                }
            }
        });
        mNotUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialogView.setVisibility(View.GONE);
                LogProxy.i(TAG,"mNotUpdateButton click : getIsForcedUpdate = "+mUpdateBean.getIsForceUpdate());
                // A force-update value of 1 means declining ends in closeApp, which posts event 2.
                // Any other value posts event 15 and quits, the same ending as showSuccess.
                if(mUpdateBean.getIsForceUpdate() == 1){

                    closeApp();
                }else{
                    eventBus.post(new BJMGFSdkEvent(15));
                    quit();
                }

            }
        });
        super.onCreateView(v);
    }

    /**
     * desc dialog view初始化界面显示
     */
    private void setInitView(){
        // The error state appears only when the device has no connection and BJMGFSDKTools reports
        // online mode. In every other case the loading text from onCreateView stays.
        if(!Utility.isConnected(context)&&BJMGFSDKTools.getInstance().isOnline()){
            mTextView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_netWorkErrorStr"));
            mButtonRetry.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_checknet_btnStr"));
            openOneButtonView();
        }
    }

    @Override
    public void setView() {
        setInitView();
        hideBack();
        // The presenter is created after setInitView, which does not use it. It must exist before
        // a retry click or a result event calls into it.
        iInitPresenter=new InitSDKPresenterImpl(context,this);
    }


    /**
     * desc 词方法所有的event事件必须用 {onEventMainThread,onEventPostThread和onEventBackgroud} 否则对应不上
     * @param event  事件数据
     */
    public void onEventMainThread(BaseReceiveEvent event){
        // Any flag other than 1 goes to the network-exception view. On success with update
        // checking switched off, the page finishes at once with event 15. Otherwise it shows the
        // checking text and asks the presenter to check for an update.
        if(event.getFlag()==1){
            if(!BJMGFSDKTools.getInstance().isOpenAppCheckUpdate){
                eventBus.post(new BJMGFSdkEvent(15));
                quit();
            }else{
                mTextView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_updateVersionStr"));
                iInitPresenter.appCheck(context);
            }
        }else{
            showNetExceptionView();
        }
    }

    @Override
    public void closeApp() {
        eventBus.post(new BJMGFSdkEvent(2));
        quit();
    }

    @Override
    public void downloadApk() {
        LogProxy.i(TAG,"downloadApk : url = "+mUpdateBean.getForceUpdateUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the update URL to any app that can view it, through a chooser titled with the
        // localized string, then closes via closeApp. The page therefore quits as soon as the
        // chooser starts.
        intent.setData(Uri.parse(mUpdateBean.getForceUpdateUrl()));
        context.startActivity(Intent.createChooser(intent,LanguageLoader.getInstance().getString("bjmgf_sdk_open_browser")));
        closeApp();
    }

    @Override
    public void openUpdateView(UpdateBean updateBean) {
        this.mUpdateBean = updateBean;
        mProgressBar.setVisibility(View.GONE);
        mButtonRetry.setVisibility(View.GONE);
        // Only a force-update value of 1 relabels the decline button with the close text; for
        // other values it keeps its layout label.
        if(mUpdateBean.getIsForceUpdate() == 1){
            mNotUpdateButton.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_checkupdate_button_close"));
        }
        // The message is the localized prefix followed directly by the version, for example prefix
        // plus "2.1", with no separator added.
        mTextView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_checkupdate_text_update_version") + updateBean.getVersion());
        mUpdateLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errorMsg) {
        // Only hides the progress dialog and shows a toast. The dialog's own views are left
        // unchanged, so no retry button appears.
        dismissProgressDialog();
        ToastUtil.showMessage(context, errorMsg, true);
    }

    @Override
    public void showSuccess() {
        eventBus.post(new BJMGFSdkEvent(15));
        quit();
    }

    /**
     * desc dialog view初始化只显示1个按钮
     */
    private void openOneButtonView(){
        // The one-button state: the progress bar and update row are hidden, and the retry button
        // and close control are shown.
        mProgressBar.setVisibility(View.GONE);
        mButtonRetry.setVisibility(View.VISIBLE);
        mUpdateLinearLayout.setVisibility(View.GONE);
        closeDialogView.setVisibility(View.VISIBLE);
    }


    /**
     * desc 显示网络异常
     */
    @Override
    public void showNetExceptionView() {
        String customEmail = AppInfoData.getCustomEmail();
        LogProxy.d(TAG,"connect_customer_serverStr:"+LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_connect_customer_serverStr_new")+",customEmail:"+ customEmail);
        // When a support email is set, it is inserted into the template with String.format, so the
        // template must contain a matching placeholder. A null or empty email falls back to the
        // plain message.
        if(!TextUtils.isEmpty(customEmail)){
            mTextView.setText(String.format(LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_connect_customer_serverStr_new"),customEmail));
        }else{
            mTextView.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_init_dialog_connect_customer_serverStr"));
        }

        // The button is given the retry label, so a click goes to the restart branch rather than
        // the check-network branch.
        mButtonRetry.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_ClickRetryStr"));
        openOneButtonView();
    }

    public InitView(Context context, PageManager pageManager, BJMGFDialog bjmgfDialog) {
        // The layout is looked up by name and passed to the base page along with the dialog, which
        // is also kept in mInitDialog.
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_init_page"), context, pageManager, bjmgfDialog);
        this.mInitDialog = bjmgfDialog;
    }
}
