/*
 * Creates the Firebase core component once and registers it under a single key at priority 0 with
 * the default adjustment. It passes an empty event string and empty autowiring lists, and
 * initAutowired still needs init to have set the field.
 */
package com.dratetor.router.extra.gen.component;

import com.dratetor.router.process.AutowiredProcess;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.process.EventMethodProcess;

import sdk.proxy.component.HWYFirebaseCoreComponent;

public class HWYFirebaseCoreComponentMediator {
private static HWYFirebaseCoreComponent component;

public synchronized static void init() {
        if (component == null) {
        component = new HWYFirebaseCoreComponent();
        ComponentProcess.initComponent(component, 0, "ft_firebasecore");
        ComponentProcess.adjustComponent(component, "default", "");
        // An empty string: this component gets no event records.
        EventMethodProcess.initEvent("", component);
        }
        }

        public synchronized static void initAutowired() {
        AutowiredProcess.initAutowired("", component, "");
        }
        }
