/*
 * Builds the collection component once, registers it at a higher priority than the other
 * mediators, and binds a long list of game reporting and collection events to it. initAutowired
 * then supplies a single dependency name together with one protocol class name. It reads the
 * static field, so init must come first or the component passed is null.
 */
package com.dratetor.router.extra.gen.component;

import com.dratetor.router.process.AutowiredProcess;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.process.EventMethodProcess;

import sdk.proxy.component.HWYCollectComponent;

public class HWYCollectComponentMediator {
private static HWYCollectComponent component;

public synchronized static void init() {
        if (component == null) {
        component = new HWYCollectComponent();
        // Priority 10000 where the others have 0: the collection component runs its hooks first.
        ComponentProcess.initComponent(component, 10000, "ft_collection");
        ComponentProcess.adjustComponent(component, "default", "");
        // Records are separated by backticks and fields by semicolons. Several targets appear
        // under two keys, such as activateAndStart and gameCollectReportData. The gameRegion
        // record ends its type and name fields with a trailing comma, and a few records carry an
        // extra descriptive field after the parameter name.
        EventMethodProcess.initEvent("before_doInit;activateAndStart;String;0;3;params;`before_init_plugins_lua;activateAndStart;String;0;3;params;`reportEventToGam;gameReportEventToGam;Params;0;3;params;`collectGameStart;gameCollectGameStart;Params;0;3;params;`collectGameBehaviour;gameCollectGameBehaviour;Params;0;3;params;`collectGameDownload;gameCollectGameDownload;Params;0;3;params;`doNetworkError;gameDoNetworkError;Params;0;3;params;`doPageEvent;gameCollectEvent;Params;0;3;params;`doScreenShotCollect;screenShotCollect;Params;0;3;params;`doLogDataCollect;logDataCollect;Params;0;3;params;`gameRegion;gameRegion;String,;0;3;gameRegion,;`doGameCollectReportData;gameCollectReportData;Params;0;3;params;上报游戏数据|http://203.0.113.63:8090/pages/viewpage.action?pageId=26326405`event_gameCollect_reportData;gameCollectReportData;Params;0;3;params;上报游戏数据|http://203.0.113.63:8090/pages/viewpage.action?pageId=26326405`SdkParams;getSdkParams;;0;3;;获取sdk相关信息|http://203.0.113.63:8090/pages/viewpage.action?pageId=26326405", component);
        }
        }

        public synchronized static void initAutowired() {
        // Both lists end each entry with a semicolon and hold the same number of entries, one
        // here.
        AutowiredProcess.initAutowired("gdtProtocol;", component, "com.dratetor.router.protocol.function.GdtProtocol;");
        }
        }
