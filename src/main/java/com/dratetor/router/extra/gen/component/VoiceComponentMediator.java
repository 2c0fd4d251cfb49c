/*
 * Builds the voice component once, registers it under two keys at priority 0, and binds eight
 * event records to it. initAutowired passes two dependency names and two class names, one from the
 * router's function protocols and one from the sdk proxy. It reads the static field set by init.
 */
package com.dratetor.router.extra.gen.component;

import com.dratetor.router.process.AutowiredProcess;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.process.EventMethodProcess;

import sdk.proxy.component.VoiceComponent;

public class VoiceComponentMediator {
private static VoiceComponent component;

public synchronized static void init() {
        if (component == null) {
        component = new VoiceComponent();
        ComponentProcess.initComponent(component, 0, "voice", "android_voice");
        ComponentProcess.adjustComponent(component, "default", "");
        // Every record carries 0 and 3 in its middle fields. The stop, play-stop and
        // permission-check records leave type and name empty, and the rest use Params.
        EventMethodProcess.initEvent("doVoiceTranslate;u3dDoVoiceTranslate;Params;0;3;params;`doVoiceRecordStart;u3dDoVoiceRecordStart;Params;0;3;params;`doVoiceRecordStop;u3dDoVoiceRecordStop;;0;3;;`doVoiceUpload;u3dDoVoiceUpload;Params;0;3;params;`doVoiceDownload;u3dDoVoiceDownload;Params;0;3;params;`doVoicePlay;u3dDoVoicePlay;Params;0;3;params;`doVoicePlayStop;u3dDoVoicePlayStop;;0;3;;`doVoicePermissionCheck;u3dDoVoicePermissionCheck;;0;3;;", component);
        }
        }

        public synchronized static void initAutowired() {
        // Each list holds two semicolon-terminated entries.
        AutowiredProcess.initAutowired("permissionPlugin;stringToolProtocol;", component, "com.dratetor.router.protocol.function.PermissionProtocolNew;sdk.proxy.protocol.StringToolProtocol;");
        }
        }
