/*
 * Lazily builds the single GeneralComponent, registers it at priority 0 with the default
 * adjustment, and binds three event records to it. The class-level lock makes the null check and
 * creation run once across threads. initAutowired passes empty lists and reads the static field,
 * so calling it before init hands over null.
 */
package com.dratetor.router.extra.gen.component;

import com.dratetor.router.process.AutowiredProcess;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.process.EventMethodProcess;

import sdk.proxy.component.GeneralComponent;

public class GeneralComponentMediator {
private static GeneralComponent component;

public synchronized static void init() {
        if (component == null) {
        component = new GeneralComponent();
        ComponentProcess.initComponent(component, 0, "android_game_general");
        ComponentProcess.adjustComponent(component, "default", "");
        // The first two records use different keys but the same openBrowser target, so either key
        // reaches it; the third stands alone.
        EventMethodProcess.initEvent("doOpenBrowser;openBrowser;Params;0;1;params;`event_open_browser_url;openBrowser;Params;0;1;params;`doScreenCapture;screenCapture;Params;0;3;params;", component);
        }
        }

        public synchronized static void initAutowired() {
        AutowiredProcess.initAutowired("", component, "");
        }
        }
