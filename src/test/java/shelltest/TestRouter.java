package shelltest;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the SDK router (sdk.roundtable.RoundTable) toward the shell, which reaches it by class name:
 * records the events the shell sends and answers getString from the values a test puts in.
 */
public class TestRouter {
    public static final List<String> events = new ArrayList<>();
    public static final Map<String, String> values = new HashMap<>();
    public static Activity activity;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void sendEventMaster(String json, String event) {
        events.add(event + " " + json);
    }

    public static void dispatchLiveEvent(String event, Object[] args) {
        events.add(event);
    }

    public String getString(String key) {
        return values.containsKey(key) ? values.get(key) : "";
    }
}
