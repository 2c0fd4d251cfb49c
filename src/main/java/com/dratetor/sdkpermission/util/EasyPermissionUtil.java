/*
 * Narrows a permission list to those the app does not hold right now; EasyPermission.request asks
 * the system only for these.
 */
package com.dratetor.sdkpermission.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissionUtil {

    /** The permissions of the list that the app does not hold now. */
    public static List<String> findDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as missing; an empty array gives an
            // empty list.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
