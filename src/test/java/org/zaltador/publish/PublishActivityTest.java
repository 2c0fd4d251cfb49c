/*
 * Launches PublishActivity from its launcher intent under a plain Robolectric runner and runs the
 * main looper once. It checks that the native library is marked loaded, that the foundation
 * helpers hold this activity and a handler, and that the title comes from the app's configuration.
 * It also checks that each named static helper field of PublishActivity is set.
 */
package org.zaltador.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;
import org.zaltador.foundation.BJMFoundationHandler;
import org.zaltador.foundation.BJMFoundationHelpler;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    /**
     * Reads a field by reflection; get(null) works only because the fields asked for are static.
     */
    private static Object helper(String name) throws Exception {
        Field field = PublishActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void startsFromLauncherIntentAndLoadsTheEngine() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.zaltador.publish", PublishActivity.class.getName());
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, launcher).setup().get();
        // Runs the work that setup posted to the main looper before anything is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.bSoLoaded);
        assertEquals(activity, BJMFoundationHelpler.getActivity());
        assertNotNull(BJMFoundationHandler.sHandler);
        assertEquals("Publish", BJMPublishLoader.GetAppTitle());
        for (String name : new String[]{"sWebHelpler", "sWaitingHelpler", "sDialogHelpler", "sSystemImageSelectorHelpler",
                "sSystemEditHelper", "sQRCodeHelpler", "sDatePickerHelper", "sSystemFillBlankHelper"}) {
            assertNotNull(name, helper(name));
        }
    }
}
