/*
 * Creates one FbComponent on first init, registers it under a single key at priority 0 with the
 * default adjustment, and binds its events. Both methods lock the class, so the null check lets
 * the body run only once. initAutowired reads the static field, so it must follow init.
 */
package com.dratetor.router.extra.gen.component;

import com.dratetor.router.process.AutowiredProcess;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.process.EventMethodProcess;

import sdk.proxy.component.FbComponent;

public class FbComponentMediator {
private static FbComponent component;

public synchronized static void init() {
        if (component == null) {
        component = new FbComponent();
        ComponentProcess.initComponent(component, 0, "fb_track");
        ComponentProcess.adjustComponent(component, "default", "");
        // Records are separated by backticks and fields by semicolons; both records here share the
        // same second field.
        EventMethodProcess.initEvent("extend_event_facebook_report;doFBTrackLevel;Params;0;3;params;`doFBTrackLevel;doFBTrackLevel;Params;0;3;params;", component);
        }
        }

        public synchronized static void initAutowired() {
        AutowiredProcess.initAutowired("", component, "");
        }
        }
