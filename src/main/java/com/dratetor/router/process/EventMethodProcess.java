package com.dratetor.router.process;

import com.dratetor.router.helper.ToolHelper;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.utils.Params;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of game messages: which component method each message name runs.
 * A spec holds entries separated by '`'; an entry's fields are separated by ';':
 * eventName;methodName;paramTypes;?;?;paramNames;doc, where paramTypes and paramNames are comma
 * lists (Params or String; empty for a method without parameters).
 */
public class EventMethodProcess {
    /**
     * Guarded by the class lock: initEvent is synchronized static and dispatch locks the class to
     * read it.
     */
    private static final Map<String, List<Binding>> EVENTS = new HashMap<>();

    private static final class Binding {
        final Object target;
        final Method method;
        final String[] paramNames;

        Binding(Object target, Method method, String[] paramNames) {
            this.target = target;
            this.method = method;
            this.paramNames = paramNames;
        }
    }

    /** Binds each entry of spec to the component's public method; an entry that names no such method is logged and skipped. */
    public static synchronized void initEvent(String spec, Object component) {
        for (String entry : spec.split("`")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            // Limit -1 keeps trailing empty fields. "onPay;pay;Params;;;" splits into 6 fields
            // this way, but into 3 without it and would be skipped.
            String[] fields = entry.split(";", -1);
            if (fields.length < 6) {
                Debugger.i("event entry '" + entry + "' has too few fields, skipped");
                continue;
            }
            String[] types = list(fields[2]);
            Class<?>[] classes = new Class<?>[types.length];
            Method method = null;
            try {
                for (int i = 0; i < types.length; i++) {
                    // Any name other than Params is resolved in java.lang, so "String" means
                    // java.lang.String. getMethod finds only public methods, inherited ones
                    // included.
                    classes[i] = "Params".equals(types[i]) ? Params.class : Class.forName("java.lang." + types[i]);
                }
                method = component.getClass().getMethod(fields[1].trim(), classes);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Debugger.i("event " + fields[0] + ": " + component.getClass().getSimpleName() + " has no method " + fields[1] + "(" + fields[2] + "), skipped");
                continue;
            }
            // One message name may bind several methods; dispatch runs them in binding order.
            List<Binding> bindings = EVENTS.computeIfAbsent(fields[0].trim(), k -> new ArrayList<>());
            boolean bound = false;
            for (Binding binding : bindings) {
                // The component is compared by identity, so registering the same spec twice for
                // one component binds each method once.
                bound |= binding.target == component && binding.method.equals(method);
            }
            if (!bound) {
                bindings.add(new Binding(component, method, list(fields[5])));
            }
        }
    }

    /**
     * Runs the methods bound to a game message. A Params parameter gets the message's parameters;
     * a String parameter the message's value under its name, or the whole message when it has none.
     * A method's return value goes back to the game as a router event under the message's name.
     *
     * @return false when no method is bound to the message
     */
    public static boolean dispatch(String event, String json) {
        List<Binding> bindings;
        synchronized (EventMethodProcess.class) {
            // Copies the list under the lock, so the bound methods run without it and any binding
            // they add does not change this run.
            bindings = EVENTS.containsKey(event) ? new ArrayList<>(EVENTS.get(event)) : null;
        }
        if (bindings == null) {
            return false;
        }
        Params params = new Params(json);
        for (Binding binding : bindings) {
            Class<?>[] types = binding.method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // A parameter with no name reads the key "", which normally holds nothing, so it
                // gets the whole message.
                String name = i < binding.paramNames.length ? binding.paramNames[i] : "";
                // A String parameter whose name is absent from the message gets the raw json text,
                // not null.
                args[i] = types[i] == Params.class ? params : params.getString(name) != null ? params.getString(name) : json;
            }
            try {
                Object result = binding.method.invoke(binding.target, args);
                if (result != null) {
                    ToolHelper.gameProxyTool().onProxyToGame(event, result);
                }
            } catch (InvocationTargetException e) {
                // An exception from a bound method stops the dispatch, and the methods bound after
                // it do not run.
                throw new IllegalStateException("game message " + event + " failed in " + binding.method.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                Debugger.i("game message " + event + ": " + e);
            }
        }
        return true;
    }

    /**
     * Blank items and surrounding spaces are dropped, so an empty field gives a zero-length array,
     * meaning no parameters.
     */
    private static String[] list(String field) {
        List<String> items = new ArrayList<>();
        for (String item : field.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items.toArray(new String[0]);
    }
}
