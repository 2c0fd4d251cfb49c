/*
 * Drives EasyPermission against Robolectric's shadow activity, recording each callback in results,
 * to check the platform request it sends and which results reach the callback.
 */
package com.dratetor.sdkpermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyPermissionTest {

    private final List<String> results = new ArrayList<>();

    private final PermissionResultCallBack callBack = new PermissionResultCallBack() {
        @Override
        public void onBasicPermissionSuccess() {
            results.add("success");
        }

        @Override
        public void onBasicPermissionFailed() {
            results.add("failed");
        }

        @Override
        public void onBasicPermissionFailedNeedRational() {
            results.add("rational");
        }
    };

    @Test
    public void requestAsksForMissingPermissionsAndTheResultReachesTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // The request code given here must come back on the platform request and must match in
        // handleResult.
        EasyPermission permission = EasyPermission.with(activity, callBack).permissions(perms).code(3158);
        permission.request();

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3158, asked.requestCode);
        assertArrayEquals(perms, asked.requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // A result for another request code is ignored and adds nothing. A denial for 3158 adds
        // "failed", and a full grant adds "success".
        permission.handleResult(activity, 101, perms, new int[]{granted, granted});
        permission.handleResult(activity, 3158, perms, new int[]{granted, denied});
        permission.handleResult(activity, 3158, perms, new int[]{granted, granted});
        // Once the permissions are granted, a new request reports success at once, which is the
        // third entry asserted below.
        shadowOf(activity.getApplication()).grantPermissions(perms);
        EasyPermission.with(activity, callBack).permissions(perms).code(1).request();
        assertEquals(List.of("failed", "success", "success"), results);
    }
}
