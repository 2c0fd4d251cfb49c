package org.zaltador.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.zaltador.foundation.BJMObbInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shelltest.ShellTestCase;
import shelltest.TestRouter;

public class ObbHelperTest extends ShellTestCase {
    private static final String CHECK = "event_check_obb {\"activity\":\"PublishActivity\", \"PluginName\":\""
            + "MysGoogleplayComponent,HWYGooglePayComponent,VoiceComponent,HWYCollectComponent,GeneralComponent,FbComponent,HWYFirebaseCoreComponent,PermissionComponent\"}";
    private final List<String> results = new ArrayList<>();
    private final BJMObbInterface game = new BJMObbInterface() {
        public void onSuccess() {
            results.add("success");
        }

        public void onFailed() {
            results.add("failed");
        }
    };

    @Test
    public void showsDownloadProgressThenSucceeds() {
        BJMPublishOBBHelper.checkOBB(activity, game);
        assertEquals(activity, TestRouter.activity);
        assertTrue(TestRouter.events.contains(CHECK));

        BJMPublishOBBHelper.onOBBDownloadProgress("200", "50", "200", "25", "Downloading 25%");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("OBB Download...", shadowOf(progress).getTitle().toString());
        BJMPublishOBBHelper.onOBBDownloadProgress("200", "120", "200", "60", "Downloading 60%");
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertEquals(200, progress.getMax());
        assertEquals(120, progress.getProgress());
        assertTrue(progress.isShowing());

        BJMPublishOBBHelper.onOBBDownloadProgress("200", "200", "200", "100", "Done");
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("success"), results);
    }

    @Test
    public void errorOffersRetryAndQuit() {
        BJMPublishOBBHelper.checkOBB(activity, game);
        TestRouter.events.clear();
        BJMPublishOBBHelper.onOBBDownloadProgress("0", "0", "0", "-1", "No space left on the device");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("No space left on the device", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(CHECK), TestRouter.events);

        BJMPublishOBBHelper.onOBBDownloadProgress("0", "0", "0", "-1", "No space left on the device");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("failed"), results);
    }

    @Test
    public void cancellingTheDownloadFails() {
        BJMPublishOBBHelper.checkOBB(activity, game);
        BJMPublishOBBHelper.onOBBDownloadProgress("200", "50", "200", "25", "Downloading 25%");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("failed"), results);
    }
}
