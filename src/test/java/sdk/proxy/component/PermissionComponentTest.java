/*
 * Checks the permission and collection components by sending game messages through the router and
 * playing the system's permission answers by hand. Each test launches its own PublishActivity,
 * reads from the activity's shadow the request it made, and calls onRequestPermissionsResult with
 * chosen grant codes. Outcomes are read from the game's answers (awaitCallUnity), the static
 * AcquisitionTools RECORDS list, the latest alert dialog and the captured log.
 */
package sdk.proxy.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shelltest.GameSide.awaitCallUnity;

import android.Manifest;
import android.content.pm.PackageManager;

import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.protocol.function.PermissionProtocolNew;
import com.zaltador.collect.tools.AcquisitionTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.zaltador.publish.PublishActivity;

import shelltest.GameSide;

/** The permission and collection components through the router, the test playing the game and the player. */
@RunWith(RobolectricTestRunner.class)
public class PermissionComponentTest {
    /** The manifest's bjm_permission list. */
    private static final String[] REQUISITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void aPermissionCheckAsksThePlayerAndAnswersTheGame() throws Exception {
        PublishActivity activity = GameSide.launch();
        // RECORDS is static, so it is cleared after launch; that leaves only this test's entries
        // in it.
        AcquisitionTools.RECORDS.clear();

        // The permissions value is one string split on backticks, giving CAMERA and then
        // RECORD_AUDIO.
        GameSide.send("{\"permissions\":\"android.permission.CAMERA`android.permission.RECORD_AUDIO\"}", "doCheckPermissions");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // Granting CAMERA on the application as well lets later checkPermission calls agree with
        // the result passed below; RECORD_AUDIO stays denied.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        // One denied permission is enough for the answer 101.
        assertEquals("101", awaitCallUnity("doCheckPermissions").getString("code"));
        // Each permission is recorded separately with its own outcome.
        assertTrue(AcquisitionTools.RECORDS.contains("collectEvent|permission|||android.permission.CAMERA granted"));
        assertTrue(AcquisitionTools.RECORDS.contains("collectEvent|permission|||android.permission.RECORD_AUDIO denied"));
        // The voice side's PermissionProtocolNew reads the same grants that were set on the
        // application.
        PermissionProtocolNew voicePermissions = ComponentPool.getInstance().getComponent(PermissionProtocolNew.class);
        assertEquals(PackageManager.PERMISSION_GRANTED, voicePermissions.checkPermission(Manifest.permission.CAMERA));
        assertEquals(PackageManager.PERMISSION_DENIED, voicePermissions.checkPermission(Manifest.permission.RECORD_AUDIO));

        // With CAMERA already granted, a second check of it alone answers 100; clearing the log
        // keeps the earlier 101 from being read as this answer.
        ShadowLog.clear();
        GameSide.send("{\"permissions\":\"android.permission.CAMERA\"}", "doCheckPermissions");
        assertEquals("100", awaitCallUnity("doCheckPermissions").getString("code"));
    }

    @Test
    public void refusedRequisitePermissionsBringTheGuideThatNamesThem() throws Exception {
        PublishActivity activity = GameSide.launch();
        GameSide.send("{}", "doCheckRequisitePermissions");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Order matters: the request lists storage, then phone state, as REQUISITE does.
        assertArrayEquals(REQUISITE, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // With both refused, the guide alert names each permission with its reason text.
        String guide = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(guide, guide.contains("Storage: needed to save the game's data.")
                && guide.contains("Phone: needed to identify your device."));
    }

    @Test
    public void grantedRequisitePermissionsAnswerTheGameAndTheEngine() throws Exception {
        PublishActivity activity = GameSide.launch();
        // Both are granted before the message, so the answer comes without any request result
        // being fed in.
        shadowOf(activity.getApplication()).grantPermissions(REQUISITE);
        GameSide.send("{}", "doCheckRequisitePermissions");

        assertEquals("100", awaitCallUnity("doCheckRequisitePermissions").getString("code"));
        // Any one BJMEngine entry equal to this text is enough, since told can only turn true.
        boolean told = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BJMEngine")) {
            told |= item.msg.equals("onCheckPermissionResult : true");
        }
        assertTrue(told);
    }

    @Test
    public void theGamesCollectionMessagesReachTheCollectionService() throws Exception {
        GameSide.launch();
        AcquisitionTools.RECORDS.clear();

        GameSide.send("{\"step\":\"loading\"}", "collectGameStart");
        GameSide.send("{\"gameRegion\":\"eu\"}", "gameRegion");
        GameSide.send("{\"sdk\":\"all\"}", "before_doInit"); // a String parameter named in no key gets the whole message
        GameSide.send("{}", "SdkParams");

        // collectGameStart keeps the whole JSON, gameRegion keeps only its value, and
        // before_doInit is recorded under the name activateAndStart.
        assertTrue(AcquisitionTools.RECORDS.contains("collectEvent|collectGameStart|||{\"step\":\"loading\"}"));
        assertTrue(AcquisitionTools.RECORDS.contains("collectEvent|gameRegion|||eu"));
        assertTrue(AcquisitionTools.RECORDS.contains("collectEvent|activateAndStart|||{\"sdk\":\"all\"}"));
        // SdkParams answers through the GameProxy log with JSON that begins with uniqueId.
        boolean answered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameProxy")) {
            answered |= item.msg.startsWith("SdkParams {\"uniqueId\":\"");
        }
        assertTrue(answered);
    }
}
