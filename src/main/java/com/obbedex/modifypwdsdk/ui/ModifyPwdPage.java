/*
 * When the view is created, the page binds three password fields, a back control and a submit
 * button. Submitting reads the current passport and trims the three entries, and the password
 * rules accept or reject them before any request goes out. The POST carries the foundation's
 * common parameters plus oldPwd and newPwd. A reply with code 0 copies the token from obj onto the
 * same passport object read at submit time; any other code shows the server's msg and keeps the
 * page open.
 */
package com.obbedex.modifypwdsdk.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.EditTextWithVisPwdFullScreen;
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper;
import com.obbedex.accountsdk.utils.ParamsTools;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.obbedex.modifypwdsdk.R;

import java.util.Map;

import okhttp3.Call;

/**
 * Changes the signed-in account's password: the old one, the new one twice, checked by the
 * password rules, then sent to the server. The server answers with a new session token, which
 * the current passport takes; the page then goes back.
 */
public class ModifyPwdPage extends BaseActivityPage {
    private EditTextWithVisPwdFullScreen oldPwd;
    private EditTextWithVisPwdFullScreen newPwd;
    private EditTextWithVisPwdFullScreen confirmPwd;

    /**
     * The layout resource is handed to the base page together with the page manager and activity.
     */
    public ModifyPwdPage(Context context, PageManager pageManager, BJMGFActivity activity) {
        super(R.layout.ft_component_modify_pwd_modifypwd_page, context, pageManager, activity);
    }

    @Override
    public void setView() {
    }

    @Override
    public void onCreateView(View view) {
        oldPwd = view.findViewById(R.id.ft_component_modify_pwd_float_account_manager_modifypwd_oldPwdEditTextId);
        newPwd = view.findViewById(R.id.ft_component_modify_pwd_float_account_manager_modifypwd_newPwdEditTextId);
        confirmPwd = view.findViewById(R.id.ft_component_modify_pwd_float_account_manager_modifypwd_newConfirmPwdEditTextId);
        view.findViewById(R.id.ft_component_modify_pwd_float_account_manager_modifypwd_backLlId)
                .setOnClickListener(v -> goBack());
        view.findViewById(R.id.ft_component_modify_pwd_float_account_manager_modifypwd_buttonId)
                .setOnClickListener(v -> submit());
        super.onCreateView(view);
    }

    private void submit() {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        // Old and new entries are trimmed once, and the same trimmed strings are both checked and
        // sent, so surrounding spaces never reach the server.
        String oldText = oldPwd.getEditText().trim();
        String newText = newPwd.getEditText().trim();
        // With no signed-in passport nothing happens. Otherwise the rule helper also gets the
        // passport's pp and mobile number, and a false result ends the submit with no request and
        // no message from this page.
        if (passPort == null || !AccountAndPassportRuleHelper.INSTANCE.checkPasswordValidForModify(context,
                oldText, newText, confirmPwd.getEditText().trim(), passPort.getPp(), passPort.getMobile())) {
            return;
        }
        // The map from ParamsTools is added to rather than built here, so the request keeps every
        // common field it already holds.
        Map<String, String> params = ParamsTools.getInstance().getFoundationParamsMap(context);
        params.put("oldPwd", oldText);
        params.put("newPwd", newText);
        showProgressDialog();
        HttpUtility.getInstance().execute(HttpMethod.POST,
                BaseDomainUtility.getInstance().getServiceSDKDomain(context) + "/gf/pp/sdk/changePwd.do",
                params, new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before the body is parsed, so it goes away on both
                        // the error-code path and the success path.
                        dismissProgressDialog();
                        BackResultBean br = JSON.parseObject(response, BackResultBean.class);
                        // Code 0 means success. For example, code 1 with a msg shows that msg as a
                        // toast and leaves the entered passwords in the fields.
                        if (br.getCode() != 0) {
                            ToastUtil.showMessage(context, br.getMsg(), true);
                            return;
                        }
                        // obj is JSON text, so it is parsed a second time as a PassPort just to
                        // take its token. The current passport keeps its other fields and only its
                        // token changes.
                        passPort.setToken(JSON.parseObject(br.getObj(), PassPort.class).getToken());
                        ToastUtil.showMessage(context, context.getString(R.string.ft_component_modify_pwd_PswModifySuccessedStr), true);
                        goBack();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Both transport failures and non-2xx replies end here, because
                        // StringCallback's three-argument onError forwards to this one.
                        showNetExceptionView();
                    }
                });
    }
}
