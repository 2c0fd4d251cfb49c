package com.dratetor.router.process;

import com.dratetor.router.internal.Debugger;
import com.dratetor.router.pool.ComponentPool;

import java.lang.reflect.Field;

/**
 * Wires a component's protocol fields: the i-th name of fieldNames (';' list) gets the registered
 * component that provides the i-th type of typeNames. A field whose protocol nobody provides stays null.
 */
public class AutowiredProcess {
    /**
     * Pairs are taken by position up to the shorter list. For example, fields "a;b" with types "X"
     * wire only a. Blank names are skipped.
     */
    public static void initAutowired(String fieldNames, Object component, String typeNames) {
        String[] names = fieldNames.split(";");
        String[] types = typeNames.split(";");
        for (int i = 0; i < Math.min(names.length, types.length); i++) {
            if (names[i].trim().isEmpty()) {
                continue;
            }
            try {
                // The type is loaded by its trimmed name. An unknown class is caught below, and
                // the field keeps its current value.
                Object provider = ComponentPool.getInstance().findComponent(Class.forName(types[i].trim()));
                if (provider == null) {
                    Debugger.i(component.getClass().getSimpleName() + "." + names[i] + ": no component provides " + types[i] + ", left null");
                    continue;
                }
                Field field = field(component.getClass(), names[i].trim());
                field.setAccessible(true);
                field.set(component, provider);
            } catch (ReflectiveOperationException e) {
                Debugger.i("cannot wire " + component.getClass().getSimpleName() + "." + names[i] + ": " + e);
            }
        }
    }

    /**
     * Walks up the class chain, so a private field declared in a superclass is found. The nearest
     * declaration of the name wins.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
