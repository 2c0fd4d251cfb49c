/*
 * Routes messages between the game shell and the SDK components. Every game message is moved onto
 * the main thread, then it starts the router, plays the splash, asks for an OBB check or is
 * dispatched by name. Starting needs the activity stored by setActivity first, since the onCreate
 * hooks receive whatever it holds. After start, dispatchLiveEvent passes activity lifecycle
 * callbacks to the component hooks and broadcasts each one. getString answers the shell's value
 * lookups, keeping the first-report time and a fallback device id in the private "roundtable"
 * preferences.
 */
package sdk.roundtable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.dratetor.router.component.ExtendChannelComponent;
import com.dratetor.router.component.ExtendServiceComponent;
import com.dratetor.router.helper.ToolHelper;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.internal.Hooks;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.process.EventMethodProcess;
import com.dratetor.router.protocol.function.ObbProtocol;
import com.dratetor.router.utils.Params;

import org.zaltador.foundation.BJMFoundationHelpler;
import org.zaltador.foundation.BJMReflectHelper;
import org.zaltador.gui.BJMSplashHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The router's front, reached by name from the game shell (BJMFoundationHelpler.CLZNAME_SDK).
 * sendEventMaster("onCreate") starts the router: it registers the components that sdk.xml's Plugins
 * names (component class simple names) through their mediators in {@value #MEDIATORS}, then runs
 * their onCreate, initApplication and init hooks with each one's parameters from the settings
 * asset (see ProxyPool). "event_start_splash" plays the splash, "event_check_obb" asks the
 * ObbProtocol component; any other event is a game message, run through EventMethodProcess's table.
 * dispatchLiveEvent passes the activity's lifecycle to the components and broadcasts it as
 * {@value #ACTION} with the extra "param" = the event.
 */
public class RoundTable {
    /**
     * A plugin name becomes a mediator class by prefix and suffix: "HWYCollectComponent" is looked
     * up as com.dratetor.router.extra.gen.component.HWYCollectComponentMediator, whose static init
     * and initAutowired methods start calls by reflection.
     */
    public static final String MEDIATORS = "com.dratetor.router.extra.gen.component.";
    public static final String ACTION = "BjmProxyMediator";
    /**
     * The single Hooks instance handed to EventMethodProcess.initEvent when the router starts.
     */
    private static final Hooks HOOKS = new Hooks();

    public RoundTable() {
    }

    /**
     * Must be called before the "onCreate" message runs, because start reads the activity back
     * from ProxyPool and passes it to the onCreate hooks; startSplash reads it from there too.
     */
    public static void setActivity(Activity activity) {
        ProxyPool.getInstance().setActivity(activity);
    }

    /** The game sends from its own thread; the components build dialogs and touch views, so its messages run on the main thread. */
    public static void sendEventMaster(String json, String event) {
        Debugger.i("sendEventMaster " + event + " " + json);
        onMainThread(() -> runEvent(json, event));
    }

    /**
     * Runs the task at once when the caller is already on the main thread, so such a message
     * finishes before sendEventMaster returns. From any other thread it is queued on the main
     * looper, and messages posted from one thread run in the order they were sent.
     */
    private static void onMainThread(Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    /**
     * The three reserved names are checked first; every other event goes to EventMethodProcess,
     * whose false result means no method is bound to that name.
     */
    private static void runEvent(String json, String event) {
        if ("onCreate".equals(event)) {
            start(json);
        } else if ("event_start_splash".equals(event)) {
            startSplash();
        } else if ("event_check_obb".equals(event)) {
            ObbProtocol obb = ComponentPool.getInstance().findComponent(ObbProtocol.class);
            if (obb != null) {
                obb.checkObb();
            } else {
                Debugger.i("no component checks the OBB, event_check_obb ignored");
            }
        } else if (!EventMethodProcess.dispatch(event, json)) {
            Debugger.i("no method is bound to game message " + event + ", ignored");
        }
    }

    private static void start(String json) {
        // PluginName is a comma list; blank entries and spaces around names are dropped, so "A, ,B
        // " registers A and B.
        String plugins = new Params(json).getString("PluginName");
        List<Class<?>> mediators = new ArrayList<>();
        for (String name : plugins.split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            try {
                Class<?> mediator = Class.forName(MEDIATORS + name.trim() + "Mediator");
                mediator.getMethod("init").invoke(null);
                mediators.add(mediator);
            } catch (ClassNotFoundException | LinkageError e) {
                Debugger.i("plugin " + name.trim() + " has no mediator, skipped");
            } catch (ReflectiveOperationException e) {
                Debugger.i("plugin " + name.trim() + " failed to register: " + e.getCause());
            }
        }
        // initAutowired runs in a second loop, so every mediator's init has finished before any of
        // them is wired.
        for (Class<?> mediator : mediators) {
            try {
                mediator.getMethod("initAutowired").invoke(null);
            } catch (ReflectiveOperationException e) {
                Debugger.i(mediator.getSimpleName() + ".initAutowired failed: " + e.getCause());
            }
        }
        // The event table is bound only after all registration. The three hook phases then run in
        // order: every component's onCreate completes before any initApplication, and every
        // initApplication before any init.
        EventMethodProcess.initEvent(Hooks.EVENTS, HOOKS);
        Activity activity = ProxyPool.getInstance().getActivity();
        Hooks.each("onCreate", c -> c.onCreate(activity, params(c)));
        Hooks.each("initApplication", c -> c.initApplication(params(c)));
        Hooks.each("init", c -> c.init(params(c)));
    }

    /**
     * Each component gets the parameters that ProxyPool keeps under the names ComponentPool
     * registered it with.
     */
    private static Params params(Object component) {
        return ProxyPool.getInstance().getComponentParams(ComponentPool.getInstance().getNames(component));
    }

    /** Plays the app's splash images over the activity; the last one stays one frame time, then the game is told. */
    private static void startSplash() {
        final Activity activity = ProxyPool.getInstance().getActivity();
        // With no activity the game is still told the splash is over, so it does not wait for a
        // splash that cannot be shown.
        if (activity == null) {
            Debugger.i("no activity to play the splash on");
            BJMFoundationHelpler.onSdkSplashFinished();
            return;
        }
        activity.runOnUiThread(() -> {
            // The hold is an app string resource used as milliseconds by postDelayed, so "1500"
            // keeps the last image 1.5 s; a value that is not a whole number throws
            // NumberFormatException here.
            final long hold = Long.parseLong(activity.getString(BJMReflectHelper.getStringId(activity, "bjm_splash_duration_time")));
            // A one-element array lets the callback below reach the helper that is still being
            // constructed, since an anonymous class can only capture effectively final locals.
            final BJMSplashHelper[] splash = new BJMSplashHelper[1];
            splash[0] = new BJMSplashHelper(activity, (ViewGroup) activity.findViewById(android.R.id.content),
                    new BJMSplashHelper.ISplashViewCallBack() {
                        @Override
                        public void OnSplashFinshed() {
                            BJMFoundationHelpler.onSdkSplashFinished();
                        }

                        @Override
                        public void OnLastSplashLoad() {
                            // After the hold, on the main looper, the helper is ended and the game
                            // is told the splash is finished.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                splash[0].endSplashHandler();
                                BJMFoundationHelpler.onSdkSplashFinished();
                            }, hold);
                        }
                    });
            splash[0].startSplashHandler();
        });
    }

    public static void dispatchLiveEvent(String event, Object[] args) {
        Debugger.d("dispatchLiveEvent " + event);
        // Argument order is fixed per event and cast without checks: onConfigurationChanged takes
        // {Configuration}, onActivityResult {requestCode, resultCode, Intent},
        // onRequestPermissionsResult {requestCode, permissions, grantResults}; other types throw
        // ClassCastException.
        switch (event) {
            case "onStart":
                Hooks.each(event, ExtendServiceComponent::onStart);
                break;
            case "onResume":
                Hooks.each(event, ExtendServiceComponent::onResume);
                break;
            case "onPause":
                Hooks.each(event, ExtendServiceComponent::onPause);
                break;
            case "onStop":
                Hooks.each(event, ExtendServiceComponent::onStop);
                break;
            case "onDestroy":
                Hooks.each(event, ExtendServiceComponent::onDestroy);
                break;
            case "onConfigurationChanged":
                Hooks.each(event, c -> c.onConfigurationChanged((Configuration) args[0]));
                break;
            case "onActivityResult":
                Hooks.each(event, c -> c.onActivityResult((Integer) args[0], (Integer) args[1], (Intent) args[2]));
                break;
            case "onRequestPermissionsResult":
                Hooks.each(event, c -> c.onRequestPermissionsResult((Integer) args[0], (String[]) args[1], (int[]) args[2]));
                break;
            case "onExitGame":
                // The channel asks the player (its quit dialog); without a channel the game ends.
                onMainThread(() -> {
                    // Off the main thread this check and the exit are queued, so the broadcast
                    // below goes out before them.
                    if (ComponentPool.getInstance().findComponent(ExtendChannelComponent.class) != null) {
                        Hooks.eachChannel(event, ExtendChannelComponent::exitGame);
                    } else {
                        ToolHelper.projectTool().exitGame();
                    }
                });
                break;
            default:
                // onRestart, onNewIntent: no component hook, only the broadcast.
                break;
        }
        // Every event is broadcast after its hooks, including the events that have no hook;
        // setPackage keeps the broadcast inside this app.
        Context context = ProxyPool.getInstance().getContext();
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra("param", event));
    }

    /** The shell's values: FirstReportTime, deviceId, BatteryLevel, ObbPath, or a value of the settings' project section (BuglyId, AdCode, CrcValue); "" when there is none. */
    public String getString(String key) {
        Context context = ProxyPool.getInstance().getContext();
        SharedPreferences prefs = context.getSharedPreferences("roundtable", Context.MODE_PRIVATE);
        switch (key) {
            case "FirstReportTime":
                // Written once, as Unix seconds, on the first call and returned unchanged after
                // that; apply writes to disk later, but the preferences' in-memory copy already
                // holds the value, so the read below sees it.
                if (!prefs.contains(key)) {
                    prefs.edit().putString(key, String.valueOf(System.currentTimeMillis() / 1000)).apply();
                }
                return prefs.getString(key, "");
            case "deviceId":
                // The platform's ANDROID_ID is used when present. Only when it is null or empty is
                // a random UUID made and kept, so the fallback id stays the same across calls.
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null && !androidId.isEmpty()) {
                    return androidId;
                }
                if (!prefs.contains(key)) {
                    prefs.edit().putString(key, UUID.randomUUID().toString()).apply();
                }
                return prefs.getString(key, "");
            case "BatteryLevel":
                // Registering a null receiver for the sticky battery broadcast just returns its
                // last intent. The level is a fraction of scale: level 45 of scale 100 gives
                // "0.45". A missing intent or missing extras give "".
                Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                return level < 0 || scale <= 0 ? "" : String.valueOf(level / (float) scale);
            case "ObbPath":
                return ToolHelper.appTool().getObbPath();
            default:
                // Any other key is read from the settings' project section.
                String value = ProxyPool.getInstance().getProjectInfo().getString(key);
                return value == null ? "" : value;
        }
    }
}
