/*
 * Lazily creates the Google Pay component and registers it at priority 0 with the default
 * adjustment. It then binds two shop-item event records. initAutowired passes empty lists and must
 * follow init, since it reads the static field.
 */
package com.dratetor.router.extra.gen.component;

import com.dratetor.router.process.AutowiredProcess;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.process.EventMethodProcess;

import sdk.proxy.component.HWYGooglePayComponent;

public class HWYGooglePayComponentMediator {
private static HWYGooglePayComponent component;

public synchronized static void init() {
        if (component == null) {
        component = new HWYGooglePayComponent();
        ComponentProcess.initComponent(component, 0, "android_googlepay");
        ComponentProcess.adjustComponent(component, "default", "");
        // Two backtick-separated records, each with a Params type and a params name.
        EventMethodProcess.initEvent("extend_event_get_allShopItems;eventGetItems;Params;0;3;params;`doGetAllShopItemsParams;getAllShopItemsParams;Params;0;3;params;", component);
        }
        }

        public synchronized static void initAutowired() {
        AutowiredProcess.initAutowired("", component, "");
        }
        }
