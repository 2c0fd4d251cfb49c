package com.dratetor.router.pool;

import com.dratetor.router.utils.NotFoundComponentException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The registered components, highest priority first (equal priorities in registration order):
 * the order in which the router runs their hooks and finds a protocol's provider.
 */
public class ComponentPool {
    private static final ComponentPool INSTANCE = new ComponentPool();

    private static final class Entry {
        final Object component;
        final int priority;
        final List<String> names;

        Entry(Object component, int priority, List<String> names) {
            this.component = component;
            this.priority = priority;
            this.names = names;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public static ComponentPool getInstance() {
        return INSTANCE;
    }

    /** Registers a component once under its names; a second registration of it is ignored. */
    public synchronized void register(Object component, int priority, String... names) {
        // Identity test: two equal but distinct objects are both registered.
        if (indexOf(component) >= 0) {
            return;
        }
        int at = 0;
        // The >= puts a new entry after all of equal priority. Example: with priorities [5, 0, 0],
        // another 0 goes to index 3 and a 3 to index 1.
        while (at < entries.size() && entries.get(at).priority >= priority) {
            at++;
        }
        entries.add(at, new Entry(component, priority, Arrays.asList(names)));
    }

    /** The first component that provides type; NotFoundComponentException when none does. */
    public <T> T getComponent(Class<T> type) {
        // findComponent takes the lock itself, so this method needs none.
        T component = findComponent(type);
        if (component == null) {
            throw new NotFoundComponentException("no registered component provides " + type.getName());
        }
        return component;
    }

    /** The first component that provides type, or null. */
    public synchronized <T> T findComponent(Class<T> type) {
        for (Entry entry : entries) {
            if (type.isInstance(entry.component)) {
                return type.cast(entry.component);
            }
        }
        return null;
    }

    public synchronized List<Object> getComponents() {
        // A fresh list, so callers iterate without the lock and later registrations don't disturb
        // them.
        List<Object> components = new ArrayList<>();
        for (Entry entry : entries) {
            components.add(entry.component);
        }
        return components;
    }

    public synchronized List<String> getNames(Object component) {
        int index = indexOf(component);
        // A registered component's list has fixed size, so adding to it throws; an unknown
        // component gets a new empty list.
        return index >= 0 ? entries.get(index).names : new ArrayList<String>();
    }

    private int indexOf(Object component) {
        // Callers must hold the lock; every caller here is synchronized.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).component == component) {
                return i;
            }
        }
        return -1;
    }
}
