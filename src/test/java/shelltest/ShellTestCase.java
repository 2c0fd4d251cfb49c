package shelltest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.publish.PublishActivity;
import org.zaltador.publish.PublishReceiver;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game as the launcher does, in a fresh game process: the shell keeps its state in statics
 * that live as long as the process, while Robolectric runs every test in one JVM. The SDK router is
 * played by TestRouter, the game's native side by GameNatives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameNatives.Foundation.class, GameNatives.Publish.class, GameNatives.Dialog.class,
        GameNatives.EditBox.class, GameNatives.ImageSelector.class, GameNatives.QRCode.class})
public abstract class ShellTestCase {
    private static final String ROUTER = BJMFoundationHelpler.CLZNAME_SDK;
    protected ActivityController<PublishActivity> controller;
    protected PublishActivity activity;

    @Before
    public void startGame() throws Exception {
        freshProcess();
        BJMFoundationHelpler.CLZNAME_SDK = TestRouter.class.getName();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.zaltador.publish", PublishActivity.class.getName());
        controller = Robolectric.buildActivity(PublishActivity.class, launcher).setup();
        activity = controller.get();
        idle();
    }

    /** Ends the game process, so that whatever runs next starts the shell afresh. */
    @After
    public void endGame() throws Exception {
        BJMFoundationHelpler.CLZNAME_SDK = ROUTER;
        freshProcess();
    }

    private static void freshProcess() throws Exception {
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
        for (String name : new String[]{"sResultListeners", "sPermissionListeners"}) {
            ((List<?>) get(Cocos2dxHelper.class, name)).clear();
        }
        GameNatives.clear();
        TestRouter.events.clear();
        TestRouter.values.clear();
        TestRouter.values.put("BuglyId", "0"); // as the router's settings: no crash-report app id in this build
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the shell from a game thread, as the engine does, while the UI thread runs; returns its result. */
    protected static <T> T fromGameThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task, "GameThread");
        thread.start();
        long end = System.currentTimeMillis() + 5000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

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
