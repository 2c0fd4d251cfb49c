/*
 * Builds the about page: when the view is created it looks up its widgets by resource name, shows
 * "V " followed by the app version, makes the back area return to the previous page, and shows or
 * hides the company line by the device locale. The interface callbacks are empty methods.
 */
package com.obbedex.ft_sdk_tw.ui.view.about.impl;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.obbedex.ft_sdk_tw.ui.view.about.IAboutView;
import com.obbedex.ft_tipsdialog.ReflectResourceId;

import java.util.Locale;

/**
 * Description:关于我们界面
 */

public class AboutPage extends BaseActivityPage implements IAboutView {

    private final String TAG = AboutPage.class.getSimpleName();
    private RelativeLayout mBackLayout = null;
    private TextView versionTextView;
    private TextView companyTv;

    public AboutPage(Context context, PageManager manager, BJMGFActivity activity) {
        // The layout id is looked up by name at runtime through ReflectResourceId, and the view
        // ids in onCreateView are found the same way.
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_dock_about_page"), context, manager, activity);
    }

    @Override
    public void onCreateView(View view) {
        mBackLayout = (RelativeLayout) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_about_closeLlId"));
        versionTextView = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_version_TvId"));
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.previousPage();
            }
        });
		versionTextView.setText("V " + AppInfoData.getVersion());
        // companyTv must be found before updateLanguage runs below, because that method uses it
        // with no null check.
        companyTv = (TextView) view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_about_popularize"));
        super.onCreateView(view);
        // Locale.equals compares language, country and variant, so only a plain English locale
        // with no country takes the "us" branch; an en-US locale, for example, is not equal to
        // Locale.ENGLISH and shows the company line.
        if (Locale.ENGLISH.equals(context.getResources().getConfiguration().locale)) {
            updateLanguage("us");
        } else {
            updateLanguage("cn");
        }
    }
    /**
     * 更新语言
     *
     * @param language 语言类型，默认为cn
     */
    private void updateLanguage(String language) {
        // Only "cn" and "us" change anything; any other value leaves the visibility that the
        // layout set.
        switch (language) {
            case "cn":
                companyTv.setVisibility(View.VISIBLE);
                break;
            case "us":
                // INVISIBLE hides the text but keeps its space in the layout, so the rest of the
                // page does not move.
                companyTv.setVisibility(View.INVISIBLE);

                break;
            default:
                break;
        }
    }

    @Override
    public void showVersion() {

    }

    @Override
    public void setView() {

    }


    @Override
    public void showError(String err) {

    }

    @Override
    public void showSuccess() {

    }
}
