/*
 * Creates the Google Play component once and registers it under three keys at priority 0. It then
 * binds sixteen event records to it. initAutowired supplies one dependency name with its protocol
 * class. It reads the static field, so init must run first.
 */
package com.dratetor.router.extra.gen.component;

import com.dratetor.router.process.AutowiredProcess;
import com.dratetor.router.process.ComponentProcess;
import com.dratetor.router.process.EventMethodProcess;

import sdk.proxy.component.MysGoogleplayComponent;

public class MysGoogleplayComponentMediator {
private static MysGoogleplayComponent component;

public synchronized static void init() {
        if (component == null) {
        component = new MysGoogleplayComponent();
        // Registered under mys_googleplay (given twice) and mys_android.
        ComponentProcess.initComponent(component, 0, "mys_googleplay", "mys_googleplay", "mys_android");
        ComponentProcess.adjustComponent(component, "default", "");
        // Several targets sit under two keys, such as eventShare, gameTwitterShare and
        // setLanguage. Records with empty type and name fields appear alongside Params ones, and
        // UseInner is the only record typed String.
        EventMethodProcess.initEvent("extend_event_share;eventShare;Params;0;3;params;`extend_event_facebook_share;eventShare;Params;0;3;params;`extend_event_invite;eventInvite;Params;0;3;params;`extend_event_fblogin;eventfblogin;Params;0;3;params;`extend_event_friendlist;eventfriendlist;Params;0;3;params;`twitterShare;gameTwitterShare;Params;0;3;params;`extend_event_twitter_share;gameTwitterShare;Params;0;3;params;`faceBookShare;gameFBShare;Params;0;3;params;`extend_event_show_accountManage;u2dshowUserHome;Params;0;3;params;`doShowUserHome;u3dShowUserHome;;0;3;;`doFaceBookLogin;gameFBLogin;;0;3;;`requestFbFriendList;gameRquestFbFriendList;;0;3;;`setLanguage;setLanguage;Params;0;3;params;`event_setLanguage;setLanguage;Params;0;3;params;`AreaInfo;getAreaInfo;;0;3;;`UseInner;setUseInner;String;0;3;useInner;", component);
        }
        }

        public synchronized static void initAutowired() {
        AutowiredProcess.initAutowired("obbProtocol;", component, "com.dratetor.router.protocol.function.ObbProtocol;");
        }
        }
