package com.dratetor.router.tools;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.internal.Debugger;

import java.lang.reflect.Method;

/**
 * The way back to the game. Every message leaves through the one native method nativeCallGame
 * (the game's C++ side, not here) and is logged under the tag {@value #TAG} as "event payload".
 * callUnity sends a message event ({"event": name, "data": {"code", "obj", "msg"}}, code "100" for
 * success and "101" for failure) under the event name "callUnity"; onProxyToGame sends a router
 * event with its own name.
 */
public class GameProxyTool {
    public static final String TAG = "GameProxy";
    public static final String CODE_SUCCESS = "100";
    public static final String CODE_FAIL = "101";

    /**
     * Without the game's native library, calling this throws UnsatisfiedLinkError, a LinkageError.
     * Only onProxyToGameSafe catches it.
     */
    private static native void nativeCallGame(String event, String payload);

    private static void send(String event, String payload) {
        // Logged before the native call, so the message shows in the log even when the call fails.
        Log.i(TAG, event + " " + payload);
        nativeCallGame(event, payload);
    }

    public void callUnity(String json) {
        send("callUnity", json);
    }

    public void callUnity(String event, String code, Object obj, String msg) {
        // callUnity("login", "100", null, "ok") sends
        // {"event":"login","data":{"code":"100","obj":{},"msg":"ok"}} under the event name
        // "callUnity".
        callUnity(createEvent(event, data(code, obj, msg)).toString());
    }

    public JSONObject createEvent(String event, JSONObject data) {
        // An ordered JSONObject keeps insertion order, so "event" comes before "data" in the text.
        JSONObject message = new JSONObject(true);
        message.put("event", event);
        message.put("data", data);
        return message;
    }

    public JSONObject createEventWithSuccess(String event, Object obj, String msg) {
        return createEvent(event, data(CODE_SUCCESS, obj, msg));
    }

    public JSONObject createEventWithSuccess(String event, String msg) {
        return createEventWithSuccess(event, new JSONObject(), msg);
    }

    public JSONObject createEventWithFail(String event, String msg) {
        return createEvent(event, data(CODE_FAIL, new JSONObject(), msg));
    }

    private static JSONObject data(String code, Object obj, String msg) {
        JSONObject data = new JSONObject(true);
        data.put("code", code);
        // null obj becomes {} and null msg becomes "", so the game always sees all three fields.
        data.put("obj", obj == null ? new JSONObject() : obj);
        data.put("msg", msg == null ? "" : msg);
        return data;
    }

    /** A router event to the game; payload is text or JSON. */
    public void onProxyToGame(String event, Object payload) {
        // Strings go through as they are, any other object as fastjson text, and null as "".
        send(event, payload == null ? "" : payload instanceof String ? (String) payload : JSON.toJSONString(payload));
    }

    /** As onProxyToGame, but a game that cannot take it (no native library) is only logged. */
    public void onProxyToGameSafe(String event, String payload) {
        try {
            onProxyToGame(event, payload);
        } catch (LinkageError e) {
            Debugger.i("game did not take " + event + ": " + e);
        }
    }

    /** Calls a public static method of the engine side by name; a failure is logged. */
    public void onProxyToEngine(String className, String method, Class[] types, Object... args) {
        try {
            // Only public methods are found. The method is static, so the target is null, and an
            // exception it throws arrives wrapped and is only logged.
            Method target = Class.forName(className).getMethod(method, types);
            target.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            Debugger.i("engine call " + className + "." + method + " failed: " + e);
        }
    }
}
