package com.obbedex.aboutpagesdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ReflectResourcer;

public class AboutPage extends BaseActivityPage {

    private final String TAG = AboutPage.class.getSimpleName();
    private TextView versionTextView;
    private ImageView logo;


    private RelativeLayout mBackLayout = null;


    /**
     * Stays 0 when the three-argument constructor is used, so back and close then quit instead of
     * returning to the previous page.
     */
    private int mTag;
    private TextView mCompanyNameTextView;
    private TextView mAboutCopyRight;

    public AboutPage(Context context, PageManager pageManager, BJMGFActivity activity) {
        super(ReflectResourcer.getLayoutId(context, "ft_component_about_page"), context, pageManager, activity);
    }

    public AboutPage(Context context, PageManager pageManager, BJMGFActivity activity, int tag) {
        super(ReflectResourcer.getLayoutId(context, "ft_component_about_page"), context, pageManager, activity);
        mTag = tag;
    }

    @Override
    public void setView() {

    }

    @Override
    public void onCreateView(View view) {
        mBackLayout = (RelativeLayout) getView("ft_component_about_page_about_closeLlId");
        versionTextView = (TextView) getView("ft_component_about_page_version_TvId");
        mCompanyNameTextView = (TextView) getView("ft_component_about_page_about_popularize");
        logo = (ImageView) getView("ft_component_about_page_about_logoId");
        mAboutCopyRight = (TextView) getView("ft_component_about_page_aboutCopyRightShowId");
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as goBack, so the close control and the back action behave alike.
                if (mTag == 2) {
                    manager.previousPage();
                } else {
                    AboutPage.this.quit();
                }
            }
        });

        String version = AppInfoData.getVersion();
        // A null or empty version leaves the layout's own text in place; for example, "1.2.0" is
        // shown as "V 1.2.0".
        if (!TextUtils.isEmpty(version)) {
            versionTextView.setText("V " + version);
        }
        // The null check keeps equals from being called on a null area. The domestic branch skips
        // updateView, so company-name visibility stays as the layout defines it.
        if (AppInfoData.getGameArea() != null && AppInfoData.getGameArea().equals("cn")) {
            logo.setImageDrawable(context.getResources().getDrawable(ReflectResourcer.getDrawableId(context, "ft_component_about_page_about_icon_domestic")));
            mCompanyNameTextView.setText(context.getString(ReflectResourcer.getStringId(context, "ft_component_about_page_aboutCompanyPopularizeStr_domestic")));
            mCompanyNameTextView.setTextColor(context.getResources().getColor(ReflectResourcer.getColorId(context, "ft_component_about_page_title_textcolor")));
            mAboutCopyRight.setText(context.getString(ReflectResourcer.getStringId(context, "ft_component_about_page_aboutCopyRightStr_domestic")));
        } else {
            updateView(AppInfoData.getLanguage());
        }

        super.onCreateView(view);
    }


    @Override
    public void goBack() {
        if (mTag == 2) {
            manager.previousPage();
        } else {
            quit();
        }
    }

    /**
     * Needs onCreateView to have run first, since mCompanyNameTextView is assigned there.
     * Languages not listed fall to default and leave visibility unchanged.
     */
    public void updateView(String lang) {
        switch (lang) {
            case "cn":
                mCompanyNameTextView.setVisibility(View.VISIBLE);
                break;
            case "tw":
            case "de":
            case "fr":
                mCompanyNameTextView.setVisibility(View.VISIBLE);
                break;
            //这些语言隐藏公司名称
            case "us":
            case "en":
            case "kr":
                mCompanyNameTextView.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

}
