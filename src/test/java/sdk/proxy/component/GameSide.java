package sdk.proxy.component;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.zaltador.publish.PublishActivity;

/** The game's side in the component tests: starts the game and reads its messages from the log. */
final class GameSide {
    private GameSide() {
    }

    static PublishActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("org.zaltador.publish", PublishActivity.class.getName());
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        return activity;
    }

    /** The data ({code, obj, msg}) of the first callUnity message named event, waiting up to 10 s for it. */
    static JSONObject awaitCallUnity(String event) throws InterruptedException {
        String prefix = "callUnity {\"event\":\"" + event + "\"";
        for (int i = 0; i < 1000; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameProxy")) {
                if (item.msg.startsWith(prefix)) {
                    return JSON.parseObject(item.msg.substring("callUnity ".length())).getJSONObject("data");
                }
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("the game got no " + event);
        return null;
    }
}
