package com.dratetor.language.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obbedex.sdk.language.LanguageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageLoaderTest {

    @Test
    public void withoutALanguageFileStringsComeFromTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Yes", LanguageLoader.getInstance().getString("bjm_yes"));

        LanguageHelper.getInstance().setLanguage(context, "tw");
        assertEquals("tw", LanguageHelper.getInstance().getLanguage());
        assertEquals("Yes", LanguageLoader.getInstance().getString("bjm_yes"));
        assertEquals("", LanguageLoader.getInstance().getString("no_such_string_key"));
    }
}
