/*
 * Process-wide holder for the state that components share: the activity, the settings parsed from
 * an asset, the project values, and the role and account objects. getProjectInfo and
 * getComponentParams both read through section, which loads and parses the asset on its first
 * successful call and keeps the result. When no context can be found, section returns an empty
 * object without keeping it, so a later call tries again. getProjectInfo keeps its first result,
 * so if it runs before the settings can be read, its values stay empty.
 */
package com.dratetor.router.pool;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratetor.router.internal.Debugger;
import com.dratetor.router.tools.AccountInfo;
import com.dratetor.router.tools.ProjectInfo;
import com.dratetor.router.tools.RoleInfo;
import com.dratetor.router.utils.Params;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

/**
 * The router's shared state: the game's activity, the settings read from the asset
 * {@value #SETTINGS_ASSET} ("project": the project's values, "components": each component's
 * parameters under one of its registered names), and the project, role and account the
 * components read.
 */
public class ProxyPool {
    public static final String SETTINGS_ASSET = "roundtable.json";
    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares one
     * set of state.
     */
    private static final ProxyPool INSTANCE = new ProxyPool();

    /**
     * Starts as a reference to null, so getActivity returns null before setActivity is called;
     * being weak, it does not keep a finished activity alive.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private JSONObject settings;
    private ProjectInfo projectInfo;
    private final RoleInfo roleInfo = new RoleInfo();
    private final AccountInfo accountInfo = new AccountInfo();

    public static ProxyPool getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }

    /** The activity, or before the shell has handed one over, the application. */
    public Context getContext() {
        Activity current = activity.get();
        if (current != null) {
            return current;
        }
        try {
            // Reaches the hidden ActivityThread.currentApplication by reflection; if the class or
            // method cannot be reached, the result is null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Uses the same monitor as section, so the settings and the ProjectInfo are each built once
     * even when threads race.
     */
    public synchronized ProjectInfo getProjectInfo() {
        if (projectInfo == null) {
            // Going through the JSON text into Params turns every value into a string, with nested
            // objects kept as their JSON text.
            projectInfo = new ProjectInfo(new Params(section("project").toJSONString()).getMaps());
        }
        return projectInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /** The parameters of the component registered under these names: the first name the settings hold. */
    public Params getComponentParams(Iterable<String> names) {
        JSONObject components = section("components");
        for (String name : names) {
            // The order of names decides the result: with names a and b and only b in the
            // settings, b's parameters are returned; with no match, the result is an empty Params.
            JSONObject params = components.getJSONObject(name);
            if (params != null) {
                return new Params(params.toJSONString());
            }
        }
        return new Params();
    }

    private synchronized JSONObject section(String name) {
        if (settings == null) {
            Context context = getContext();
            // settings stays null here, so the next call tries to load again.
            if (context == null) {
                return new JSONObject();
            }
            try (InputStream in = context.getAssets().open(SETTINGS_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks and stops when read returns -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                settings = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                Debugger.i("no settings in assets/" + SETTINGS_ASSET + ": " + e);
                settings = new JSONObject();
            }
        }
        JSONObject value = settings.getJSONObject(name);
        // Callers never get null; a section that is missing gives an empty object.
        return value != null ? value : new JSONObject();
    }
}
