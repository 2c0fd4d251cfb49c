/*
 * Shows the invite page: the user's own invite code, a description with a know-more link, an input
 * for a friend's code, and Facebook and LINE share buttons. After the dialog window's queue runs
 * the posted task, the page asks the presenter for invite info using the current passport uid,
 * game code and role id. The presenter answers through onInviteInfoSuccess or showError.
 * updateView then splits the backtick-separated description into share text, link and image URL.
 * Submitting a code calls activeInviteEvent, and on success the input is locked.
 */
package com.obbedex.ft_sdk_tw.ui.view.Invite.impl;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.utils.Utility;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.fb.FBHelper;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_sdk_tw.app.BJMGFSdk;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.Invite.IInvitePresenter;
import com.obbedex.ft_sdk_tw.presenter.Invite.impl.InvitePresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.Invite.IInviteView;
import com.obbedex.ft_sdk_tw.utils.DeviceUtil;
import com.obbedex.ft_sdk_tw.utils.LineShareUtil;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

public class InviteView extends BaseDialogPage implements IInviteView, View.OnClickListener {

    private Button btn_commit;              /* 綁定邀请码 */
    private String TAG = InviteView.class.getSimpleName();
    private EditText input_code;            /* 輸入邀请码 */

    private TextView str_info;              /* 資訊 */
    private TextView str_minecode;          /* 我的邀请码 */

    private ImageButton btn_facebook;       /* facebook */
    private ImageButton btn_line;           /* line */

    /**
     * Assigned only in setView, with this page as the presenter's view; the posted info request
     * and the submit click both use it, so it must be set before they run.
     */
    private IInvitePresenter iInvitePresenter;
    /**
     * These start as empty strings, so the LINE share text and the know-more check have non-null
     * values before any info arrives.
     */
    private String mShareDesc = "";         /* 分享的简短描述 */
    private String urlShare = "";           /* urlShare */
    private String urlMore = "";            /* urlMore */
    private String mInviteDesc = "";        /* 邀请提示文案 */
    private String mMyInviteCode = "";      /* 我的邀请码 */
    private String mActiveInviteCode = "";  /* 被邀请码 */
    private String mShareImgUrl = "";       /* 分享图片链接 */
    private String mShareContent = "";      /* 分享内容 */

    public InviteView(Context context, PageManager manager, BJMGFDialog bjmgfDialog) {
        super(ReflectResourceId.getLayoutId(context,
                "bjmgf_sdk_invite_page"), context, manager, bjmgfDialog);
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
        // Back press and outside touches may close this page; onResume sets the same flags again.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        btn_commit = (Button) getView("bjmgf_sdk_invite_dialog_commit_btn");
        input_code = (EditText) getView("bjmgf_sdk_invite_dialog_input");
        str_info = (TextView) getView("bjmgf_sdk_invite_dialog_info_str");
        str_minecode = (TextView) getView("bjmgf_sdk_invite_dialog_minecode_str");
        btn_facebook = (ImageButton) getView("bjmgf_sdk_invite_dialog_facebook_btn");
        btn_line = (ImageButton) getView("bjmgf_sdk_invite_dialog_line_btn");

        btn_commit.setOnClickListener(this);
        str_minecode.setOnClickListener(this);
        str_info.setOnClickListener(this);
        btn_facebook.setOnClickListener(OnClickListenerFacebook);
        btn_line.setOnClickListener(this);
        input_code.addTextChangedListener(inputTextWatcher);

        // The share buttons and the info text start disabled; updateView enables them only when
        // the description has at least two parts.
        btn_facebook.setEnabled(false);
        btn_line.setEnabled(false);
        str_info.setEnabled(false);

        // Posting to the decor view runs the request on a later pass of the UI queue, after the
        // view setup above. The progress dialog stays up until a success or error callback
        // dismisses it.
        dialog.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
                iInvitePresenter.getInviteInfo(context,
                        BaseSdkTools.getInstance().getCurrentPassPort().getUid(),
                        BJMGFSdk.getDefault().getGameCode(),
                        BJMGFSDKTools.getInstance().getGameLoginInfo().getRoleId());
            }
        });
    }

    /**
     * 初始化更新界面
     */
    private void updateView() {
        // Example: desc "A`B`C" splits into three parts. Part A becomes the share text and the
        // grey label, B becomes both the know-more link and the share link, and C becomes the
        // share image URL. A desc without a backtick gives one part, which is shown as plain text,
        // and the links keep their previous values.
        String[] array = mInviteDesc.split("`");

        str_minecode.setText(mMyInviteCode);

        if (array.length >= 2) {
            mShareContent = array[0];
            // The label is rendered as HTML: part 0 in grey, then the localized know-more text in
            // blue, so any markup inside part 0 is interpreted too.
            str_info.setText(Html.fromHtml("<font size=\"3\" " +
                    "color=\"#aeaeae\">" + array[0] + "</font>" +
                            "<font size=\"3\" color=\"#006cff\">" +
                            context.getString(ReflectResourceId.getStringId(context, "bjmgf_sdk_invite_dialog_knowmore")) +
                            "</font>"));
            if (array.length == 1) {
                str_info.setEnabled(false);
            } else {
                urlMore = array[1];
                str_info.setEnabled(true);
            }
            urlShare = array[1];
            btn_facebook.setEnabled(true);
            btn_line.setEnabled(true);
        } else {
            str_info.setText(mInviteDesc);
        }
        // An empty active code offers the input; any other value locks it.
        if ("".equals(mActiveInviteCode)) {
            showInviteView();
        } else {
            hideInviteView();
        }
        // The image URL is taken only when there are exactly three parts; four or more parts leave
        // it at its previous value.
        if (array.length == 3) {
            mShareImgUrl = array[2];
        }

    }

    /**
     * 隐藏邀请输入框
     */
    private void hideInviteView() {
        btn_commit.setVisibility(View.GONE);
        input_code.setFocusable(false);
        // Clearing the text and dropping focus leaves only the resource hint visible in the locked
        // field.
        input_code.setText("");
        input_code.setHint(context.getString(ReflectResourceId.getStringId(
                context, "bjmgf_sdk_invite_addInvite_input_disvisibility")));
        input_code.getPaint().setFakeBoldText(true);
    }

    /**
     * 显示邀请输入框
     */
    private void showInviteView() {
        btn_commit.setVisibility(View.VISIBLE);
        input_code.setFocusable(true);
        input_code.setText("");
        input_code.setHint(context.getString(ReflectResourceId.getStringId(
                context, "bjmgf_sdk_invite_addInvite_input_code")));
        input_code.getPaint().setFakeBoldText(true);
    }

    @Override
    public void setView() {
        iInvitePresenter = new InvitePresenterImpl(context, this);
    }

    @Override
    public void onInviteInfoSuccess(final String myinviteCode, final String inviteCode,
                                    final String desc, String shareDesc) {
        // All four values are stored before updateView, which reads them.
        mMyInviteCode = myinviteCode;
        mActiveInviteCode = inviteCode;
        mInviteDesc = desc;
        mShareDesc = shareDesc;
        dismissProgressDialog();
        updateView();
    }

    @Override
    public void onInviteActiveSuccess(final String invitecode) {
        dismissProgressDialog();
        // updateView already locks the input for a non-empty code; the explicit hideInviteView
        // also locks it when the returned code is empty.
        mActiveInviteCode = invitecode;
        updateView();
        hideInviteView();
    }

    /**
     * Required by IInviteView; this page does nothing with award results.
     */
    @Override
    public void onAwardIndoSuccess(final String eventImageUrl, final String taskList,
                                   final String receiveState, final String message) {

    }

    @Override
    public void onTakeAwardSuccess(final String taskId, final String inviteCodeStatus,
                                   final String awardText, final String message) {

    }

    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, msg);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
    }

    @Override
    public void onResume() {
        LogProxy.i(TAG, "onresume");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void goBack() {
        quit();

    }

    @Override
    public void quit() {
        LogProxy.i(TAG, "quit");
        dismissProgressDialog();
        super.quit();
    }

    @Override
    public void onClick(View v) {
        // One listener serves four views, and v is matched against each field by identity.
        if (v.equals(str_minecode)) {
            // Nothing is copied while the own code is still empty, as it is before the info
            // arrives.
            if (TextUtils.isEmpty(str_minecode.getText())
                    || str_minecode.getText().equals("")) {
                return;
            }
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(str_minecode.getText()); // 复制

            ToastUtil.showMessage(context, getString("bjmgf_sdk_invite_clipboard"));

        } else if (v.equals(btn_commit)) {
            // A tap that Utility.isFastDoubleClick reports as a quick repeat is ignored, so one
            // tap sends one request.
            if (Utility.isFastDoubleClick()) {
                return;
            }
            if (TextUtils.isEmpty(input_code.getText()) || input_code.getText().equals("")) {
                ToastUtil.showMessage(context, getString("bjmgf_sdk_invite_invitecode_null"));
                return;
            }
            // The code is compared trimmed, as it is sent.
            if (input_code.getText().toString().trim().equals(str_minecode.getText().toString())) {
                ToastUtil.showMessage(context, getString("bjmgf_sdk_invite_invite_self"));
                return;
            }
            showProgressDialog();

            // Sends the trimmed code with the role's id, level and name. The progress dialog stays
            // until onInviteActiveSuccess or showError.
            iInvitePresenter.activeInviteEvent(context,
                    BaseSdkTools.getInstance().getCurrentPassPort().getUid(),
                    BJMGFSdk.getDefault().getGameCode(),
                    BJMGFSDKTools.getInstance().getGameLoginInfo().getRoleId(),
                    input_code.getText().toString().trim(),
                    BJMGFSDKTools.getInstance().getGameLoginInfo().getRoleLevel(),
                    BJMGFSDKTools.getInstance().getGameLoginInfo().getRoleName());
        } else if (v.equals(btn_line)) {
            // Sharing goes through the LINE app, so it stops with a toast when that package is not
            // installed.
            if (!DeviceUtil.isAppInstall(context, "jp.naver.line.android")) {
                ToastUtil.showMessage(context, getString("bjmgf_sdk_invite_need_line"));
                return;
            }

            LineShareUtil instance = LineShareUtil.getInstance();
            // The message is the short share description, then a localized prompt, then the link
            // taken from part 1 of the description.
            instance.sendTextHandler(context, mShareDesc + getString("bjmgf_sdk_invite_more_click")
                    + urlShare);
            // Both share paths close the page right after handing off.
            quit();

        } else if (v.equals(str_info)) {
            // urlMore stays empty until a description with a second part arrives, so the click
            // does nothing until then; any value containing "http" is opened with ACTION_VIEW.
            if (urlMore.contains("http")) {
                // 打开了解更多链接
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlMore));
                context.startActivity(intent);
            }
        }

    }

    /**
     * Facebook sharing copies the share text to the clipboard first, then passes the share link to
     * Facebook from the dialog's activity (the page's context is the dialog's, not an Activity).
     */
    private View.OnClickListener OnClickListenerFacebook = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(mShareDesc); // 复制

            ToastUtil.showMessage(context, getString("bjmgf_sdk_invite_clipboard"));
            /* 跳转 */
            FBHelper.getDefaultInstance()
                    .share(dialog.getOwnerActivity(), urlShare,
                            BJMGFSdk.getDefault().getFacebookCallback());
            quit();
        }
    };


    /**
     * Keeps the input to letters and digits by checking the last character after each edit.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String text = s.toString();
                // Only the final character is examined; typing "ab#" checks '#'. When the text is
                // empty, substring(-1, 0) throws and the empty catch ends the call.
                String input = s.toString().substring(text.length() - 1, text.length());
                char[] val = input.toCharArray();
                char c = val[0];
                // 48–57, 65–90 and 97–122 are the char codes of '0'–'9', 'A'–'Z' and 'a'–'z'; a
                // character in any of these ranges keeps the text unchanged.
                if ((c >= 48) && (c <= 57)) {
                    return;
                }
                if ((c >= 65) && (c <= 90)) {
                    return;
                }
                if ((c >= 97) && (c <= 122)) {
                    return;
                }
                // Deleting changes the Editable, so afterTextChanged runs again on the shorter
                // text and checks its new last character. This repeats until an accepted character
                // or empty text ends it, with a toast for each removal.
                s.delete(text.length() - 1, text.length());
                InviteView.this.showToastCenter(getString("bjmgf_sdk_invite_force"));
            } catch (Exception ex) {
            }
        }
    };


}
