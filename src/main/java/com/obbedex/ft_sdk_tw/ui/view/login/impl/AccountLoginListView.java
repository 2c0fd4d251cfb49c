/*
 * Lists the device's saved accounts and signs in with the chosen one. setView wires the buttons,
 * creates the presenter and asks it to load the list; loadingAccountList stores the list and the
 * chosen index, which showAccounts and both reply paths read. A tap on a row moves the choice and
 * redraws every row. The presenter answers a sign-in through showSuccess, showError or
 * tokenExpired, and each of these closes the progress dialog that the login button opened.
 */
package com.obbedex.ft_sdk_tw.ui.view.login.impl;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.ui.IAuthView;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.dratetor.language.loader.LanguageLoader;
import com.obbedex.ft_sdk_tw.app.tools.BJMGFSDKTools;
import com.obbedex.ft_sdk_tw.presenter.account.IAccountPresenter;
import com.obbedex.ft_sdk_tw.presenter.account.impl.AccountPresenterImpl;
import com.obbedex.ft_sdk_tw.ui.view.login.IAccountLoginListView;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

import java.util.List;

/**
 * The accounts saved on this device, the latest first and chosen: "Enter game" signs in with the
 * chosen one's token. When that token has expired, a named account goes to the account login
 * page (filled in with it) and a guest or Facebook/Google/Twitter one to the first login page.
 */
public class AccountLoginListView extends BaseDialogPage implements IAccountLoginListView, IAuthView {
    private IAccountPresenter presenter;
    private LinearLayout listLayout;
    /**
     * Set by loadingAccountList; the login button and tokenExpired index into it with chosen.
     */
    private List<PassPort> accounts;
    /**
     * Index into accounts of the highlighted row, the one the login button signs in with.
     */
    private int chosen;

    public AccountLoginListView(Context context, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_account_login_list_page"), context, manager, dialog);
    }

    @Override
    public void setView() {
        hideBack();
        ((TextView) getView("bjmgf_sdk_account_list_title")).setText(LanguageLoader.getInstance().getString("bjmgf_sdk_account_list_title"));
        listLayout = (LinearLayout) getView("bjmgf_sdk_account_list_container");
        Button login = (Button) getView("bjmgf_sdk_account_list_login_btn");
        login.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_account_list_login"));
        login.setOnClickListener(v -> {
            showProgressDialog();
            // The chosen index is stored on the shared BJMGFSDKTools instance before the request
            // goes out.
            BJMGFSDKTools.getInstance().clickPositionForExpired = chosen;
            String token = accounts.get(chosen).getToken();
            // A missing token is sent as an empty string rather than null.
            presenter.autoLogin(context, 0, token == null ? "" : token);
        });
        TextView other = (TextView) getView("bjmgf_sdk_account_list_other");
        other.setText(LanguageLoader.getInstance().getString("bjmgf_sdk_account_list_other"));
        other.setOnClickListener(v -> BJMGFSDKTools.getInstance().switchIndexView(context, manager, dialog));
        presenter = new AccountPresenterImpl(context, this);
        // Loading comes last, after listLayout is found and presenter is set, because its answer
        // fills listLayout.
        presenter.loadAccountList(context);
    }

    @Override
    public void loadingAccountList(List<PassPort> accountList, PassPort selected) {
        accounts = accountList;
        // indexOf gives -1 when selected is null or not in the list, and max turns that into 0, so
        // the first, latest account is chosen; a selected account at index 2 gives 2.
        chosen = Math.max(0, accountList.indexOf(selected));
        showAccounts();
    }

    private void showAccounts() {
        // All rows are rebuilt on each call, so only the row at chosen gets the selected
        // background.
        listLayout.removeAllViews();
        for (int i = 0; i < accounts.size(); i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(accounts.get(i).getPp());
            row.setTextSize(16);
            row.setPadding(24, 20, 24, 20);
            row.setBackgroundResource(ReflectResourceId.getDrawableId(context,
                    i == chosen ? "bjmgf_sdk_account_item_selected" : "bjmgf_sdk_account_item_bg"));
            row.setOnClickListener(v -> {
                chosen = position;
                showAccounts();
            });
            listLayout.addView(row);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dialog.setCancelable(true);
    }

    @Override
    public void showError(String message) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, message, true);
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
        openWelcomePage();
    }

    @Override
    public void tokenExpired(String message) {
        dismissProgressDialog();
        ToastUtil.showMessage(context, message, true);
        String pp = accounts.get(chosen).getPp();
        // A null name, or one containing any of these markers, goes back to the first login page;
        // any other name is treated as a named account.
        if (pp == null || pp.contains("@t") || pp.contains("@gg") || pp.contains("@fb") || pp.contains("@wt")) {
            SpUtil.setStringValue(context, "CURR_PASSPORT_IS_EXPIRED", "");
            BJMGFSDKTools.getInstance().switchIndexView(context, manager, dialog);
        } else {
            manager.addPage(new AccountLoginView(context, manager, dialog));
        }
    }
}
