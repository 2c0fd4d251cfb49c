package com.dratetor.router.process;

import com.dratetor.router.internal.Debugger;
import com.dratetor.router.pool.ComponentPool;

/**
 * What a mediator calls to register its component.
 */
public class ComponentProcess {
    /** Registers the component under its names; priority orders it among the others (higher first). */
    public static void initComponent(Object component, int priority, String... names) {
        // The priority is passed to ComponentPool unchanged; ordering among components is decided
        // there.
        ComponentPool.getInstance().register(component, priority, names);
        Debugger.d("registered " + component.getClass().getSimpleName() + " as " + String.join(",", names));
    }

    /** Every mediator leaves its component as registered ("default"); another mode is not known here. */
    public static void adjustComponent(Object component, String mode, String value) {
        // Only "default" is silent. Any other mode only logs, and the component is left as
        // registered.
        if (!"default".equals(mode)) {
            Debugger.i("adjustment " + mode + "=" + value + " of " + component.getClass().getSimpleName() + " not known, ignored");
        }
    }
}
