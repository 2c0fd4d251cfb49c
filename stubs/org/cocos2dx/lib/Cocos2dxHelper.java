/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: keeps the activity-result and permission
 * listeners the shell registers and hands each result to them.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps listeners in static lists, duplicates included; each dispatch iterates a copy, so
 * listeners added during dispatch wait for the next one.
 */
public class Cocos2dxHelper {
    private static final List<PreferenceManager.OnActivityResultListener> sResultListeners = new ArrayList<>();
    private static final List<OnRequestPermissionsListener> sPermissionListeners = new ArrayList<>();

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        sResultListeners.add(listener);
    }

    public static void addOnRequestPermissionsListener(OnRequestPermissionsListener listener) {
        sPermissionListeners.add(listener);
    }

    static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(sResultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    static void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (OnRequestPermissionsListener listener : new ArrayList<>(sPermissionListeners)) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
