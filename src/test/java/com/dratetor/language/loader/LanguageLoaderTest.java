/*
 * Checks that strings come from the app's resources when no language file is loaded, whatever
 * language LanguageHelper is set to, and that installing an APK file as a language leaves the
 * application's sourceDir unchanged.
 */
package com.dratetor.language.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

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
        // An unknown key gives the empty string.
        assertEquals("", LanguageLoader.getInstance().getString("no_such_string_key"));
    }

    @Test
    public void loadingALanguageFileLeavesTheAppsOwnSourceDirAlone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String sourceDir = context.getApplicationInfo().sourceDir;
        // A language file is an APK of strings: the app's own resource APK serves as one.
        File languageFile = new File(context.getFilesDir(), "language/kr.apk");
        languageFile.getParentFile().mkdirs();
        Files.copy(new File(sourceDir).toPath(), languageFile.toPath());
        LoaderMonitor.getInstance().install(context, "kr");

        // The copied APK holds the same strings, so the loader returns the app's own text.
        assertEquals("Yes", LoaderMonitor.getInstance().getString("bjm_yes"));
        // install must leave the application's sourceDir as it was before the copy.
        assertEquals(sourceDir, context.getApplicationInfo().sourceDir);
    }
}
