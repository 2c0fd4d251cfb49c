package shelltest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.publish.PublishActivity;
import org.zaltador.publish.PublishReceiver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as the launcher does, in a fresh game process: the shell keeps its state in statics
 * that live as long as the process, while Robolectric runs every test in one JVM. The SDK router is the
 * project's RoundTable, as PublishActivity wires it; the game's native side is played by GameNatives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameNatives.Foundation.class, GameNatives.Publish.class, GameNatives.Dialog.class,
        GameNatives.EditBox.class, GameNatives.ImageSelector.class, GameNatives.QRCode.class})
public abstract class ShellTestCase {
    protected ActivityController<PublishActivity> controller;
    protected PublishActivity activity;

    @Before
    public void startGame() throws Exception {
        // Cleared before the start as well, since an earlier test in the same JVM may have left
        // the statics set.
        freshProcess();
        controller = GameSide.start();
        activity = controller.get();
    }

    /** Ends the game process, so that whatever runs next starts the shell afresh. */
    @After
    public void endGame() throws Exception {
        // The SDK is ended while the activity and statics still exist; they are cleared
        // afterwards.
        GameSide.end(activity);
        freshProcess();
    }
    private static void freshProcess() throws Exception {
        // Set to null, so the next start builds these helpers again as a new process would.
        for (String name : new String[]{"sWebHelpler", "sDialogHelpler", "sWaitingHelpler", "sSystemImageSelectorHelpler",
                "sSystemEditHelper", "sQRCodeHelpler", "sDatePickerHelper", "sSystemFillBlankHelper", "sFoundationHandler"}) {
            set(PublishActivity.class, name, null);
        }
        for (String name : new String[]{"sActivity", "clazzRoundTable", "pm", "audioManager", "mSensorManager", "mSensor",
                "mSoundPool", "mPlayer", "mRecorder"}) {
            set(BJMFoundationHelpler.class, name, null);
        }
        set(PublishReceiver.class, "sRegistered", false);
        set(Cocos2dxGLSurfaceView.class, "sGLHandler", null);
        // These lists are emptied rather than nulled, which drops the listeners of earlier
        // activities.
        for (String name : new String[]{"sResultListeners", "sPermissionListeners"}) {
            ((List<?>) get(Cocos2dxHelper.class, name)).clear();
        }
        GameNatives.clear();
    }

    protected static void idle() {
        GameSide.idle();
    }

    /** What the router passed on of the activity's life: the events of its BjmProxyMediator broadcasts. */
    protected List<String> routerEvents() {
        List<String> events = new ArrayList<>();
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            // Covers every router broadcast since this test's start, in the order sent.
            if ("BjmProxyMediator".equals(sent.getAction())) {
                events.add(sent.getStringExtra("param"));
            }
        }
        return events;
    }

    // Works only on static fields, since the receiver is null.
    protected static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
