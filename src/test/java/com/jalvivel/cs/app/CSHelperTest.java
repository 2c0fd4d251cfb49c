package com.jalvivel.cs.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalvivel.cs.model.entity.CSConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zaltador.ftintelligentservicelibrary.FTIntelligentServiceActivity;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CSHelperTest {

    @Test
    public void openCustomerServiceStartsTheServicePageWithTheConfiguredUrl() {
        Activity game = Robolectric.setupActivity(Activity.class);
        new CSConfig.Builder()
                .faqUrl("http://127.0.0.1:18080/faq").faqVer("1").gameId("1001").passport("alice01")
                .productId("7").requestGameServerAndRoleUrl("http://127.0.0.1:18080/gf/role/query.do")
                .sdkId("googleplay").sdkVersion("2.1.0").userId("42").roleId("r9").roleName("Knight & Co")
                .serverId("s1").serverName("East 1").isOversea(true).isShowHotQuestion(false)
                .serviceCustomDomain("http://127.0.0.1:18080/cs").local(Locale.TAIWAN).build();

        CSHelper.openCustomerService(game);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FTIntelligentServiceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("#1F4E79", started.getStringExtra("theme_color"));
        String url = started.getStringExtra("url_input");
        Uri uri = Uri.parse(url);
        assertEquals("http://127.0.0.1:18080/cs/index.html", url.substring(0, url.indexOf('?')));
        assertEquals("Knight & Co", uri.getQueryParameter("roleName"));
        assertEquals("East 1", uri.getQueryParameter("serverName"));
        assertEquals("alice01", uri.getQueryParameter("passport"));
        assertEquals("42", uri.getQueryParameter("userId"));
        assertEquals("1001", uri.getQueryParameter("gameId"));
        assertEquals("zh-TW", uri.getQueryParameter("language"));
        assertEquals("http://127.0.0.1:18080/faq", uri.getQueryParameter("faqUrl"));
        assertEquals("0", uri.getQueryParameter("isShowHotQuestion"));
        assertEquals("1", uri.getQueryParameter("isOversea"));
    }
}
