/*
 * Tests the expansion-file check from the game's side. Each test sets the build's CrcValue setting
 * to the CRC of GAME_DATA and writes an expansion file with the given content. It then calls
 * BJMPublishOBBHelper.checkOBB and records the game's callbacks in results. awaitCheck steps the
 * main looper until a callback arrives or a new error dialog shows, and shippedSettings puts
 * CrcValue back after each test.
 */
package org.zaltador.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dratetor.router.helper.ToolHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zaltador.foundation.BJMObbInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import shelltest.GameSide;
import shelltest.ShellTestCase;

/** The expansion-file check: the shell sends event_check_obb, the router's GeneralComponent checks the file's CRC. */
public class ObbHelperTest extends ShellTestCase {
    private static final byte[] GAME_DATA = "the game's expansion data".getBytes(StandardCharsets.UTF_8);
    /**
     * Each callback appends one word, so the list shows how often and in what order the game was
     * answered.
     */
    private final List<String> results = new ArrayList<>();
    private final BJMObbInterface game = new BJMObbInterface() {
        public void onSuccess() {
            results.add("success");
        }

        public void onFailed() {
            results.add("failed");
        }
    };
    /**
     * The value setProjectValue returned when the test changed CrcValue, put back in
     * shippedSettings.
     */
    private String shippedCrc;

    /** A build whose router settings give the CRC of GAME_DATA, with this file where the expansion file goes. */
    private File expansionFile(byte[] content) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(GAME_DATA);
        // The cast turns CRC32's unsigned value into a signed int, so a CRC above 2147483647 is
        // written as a negative number, e.g. 4294967295 as -1.
        shippedCrc = GameSide.setProjectValue("CrcValue", String.valueOf((int) crc.getValue()));
        File obb = new File(ToolHelper.appTool().getObbPath());
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), content);
        return obb;
    }

    @After
    public void shippedSettings() throws Exception {
        GameSide.setProjectValue("CrcValue", shippedCrc);
    }

    /** Waits for the check's answer: the game's callback, or an error dialog other than the one given. */
    private AlertDialog awaitCheck(AlertDialog shown) throws InterruptedException {
        // Up to 500 rounds of 10 ms and an idle, about five seconds; null means a callback came or
        // time ran out.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog passed in is skipped, so after a retry the wait finds the new dialog and
            // not the one just answered.
            if (latest != null && latest != shown && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(10);
            idle();
        }
        return null;
    }

    @Test
    public void aMatchingExpansionFilePasses() throws Exception {
        expansionFile(GAME_DATA);
        BJMPublishOBBHelper.checkOBB(activity, game);
        awaitCheck(null);

        assertEquals(Arrays.asList("success"), results);
    }

    @Test
    public void aDamagedFileShowsTheErrorWhoseRetryChecksAgainAndWhoseQuitFails() throws Exception {
        byte[] damaged = GAME_DATA.clone();
        // Flipping the low bit of one byte changes the CRC, so the file no longer matches.
        damaged[3] ^= 1;
        File obb = expansionFile(damaged);
        BJMPublishOBBHelper.checkOBB(activity, game);
        AlertDialog error = awaitCheck(null);
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("The game data " + obb.getName() + " is damaged.", shadowOf(error).getMessage().toString());

        // The positive button retries: the file is checked again, fails again and a new dialog
        // appears.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog again = awaitCheck(error);
        assertNotSame(error, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Only the quit reached the game; the failed retry did not call back.
        assertEquals(Arrays.asList("failed"), results);
    }
}
