package com.dratetor.router.extra.gen.component;

import com.dratetor.router.process.AutowiredProcess;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.process.EventMethodProcess;

import sdk.proxy.component.PermissionComponent;

/**
 * Holds the single PermissionComponent instance, created once by init().
 */
public class PermissionComponentMediator {
private static PermissionComponent component;

public synchronized static void init() {
        // The null check under the class lock makes repeated or concurrent init() calls create one
        // component.
        if (component == null) {
        component = new PermissionComponent();
        ComponentProcess.initComponent(component, 0, "android_permission");
        ComponentProcess.adjustComponent(component, "default", "");
        // The game's two checks; each answers under its own message name.
        EventMethodProcess.initEvent("doCheckPermissions;gameCheckPermission;Params;0;3;params;`doCheckRequisitePermissions;checkRequisitePermissions;;0;3;;", component);
        }
        }

        /**
         * Call after init(); before that, component is still null when handed over.
         */
        public synchronized static void initAutowired() {
        AutowiredProcess.initAutowired("", component, "");
        }
        }
