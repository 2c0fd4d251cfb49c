package com.dratetor.sdkpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.dratetor.sdkpermission.util.EasyPermissionUtil;

import java.util.List;

/**
 * One runtime-permission request: with(...).permissions(...).code(n).request() asks the system
 * for the permissions not yet held, and the host activity's onRequestPermissionsResult passes the
 * answer to handleResult, which tells the callback. When nothing is missing the callback hears of
 * success at once; a context that is not an activity cannot ask, so a missing permission fails.
 */
public class EasyPermission {

    private final Context context;

    private final PermissionResultCallBack callBack;

    /**
     * Empty by default, so a request with no permissions succeeds at once.
     */
    private String[] permissions = new String[0];

    private int requestCode;

    private EasyPermission(Context context, PermissionResultCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public static EasyPermission with(Context context, PermissionResultCallBack callBack) {
        return new EasyPermission(context, callBack);
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public EasyPermission code(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void request() {
        // Only the missing permissions are asked for, so handleResult sees just that subset.
        List<String> denied = EasyPermissionUtil.findDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            callBack.onBasicPermissionSuccess();
        } else if (context instanceof Activity) {
            // The answer comes asynchronously through the activity. The code passed to
            // handleResult must equal requestCode, which is 0 unless code() was called.
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), requestCode);
        } else {
            callBack.onBasicPermissionFailed();
        }
    }

    public void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Other codes are ignored, so requests with different codes can share one activity.
        if (requestCode != this.requestCode) {
            return;
        }
        boolean denied = false;
        boolean rational = false;
        // Stops at the shorter array, if the two lengths differ.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // One denied permission that may still be asked for makes the whole result
                // NeedRational, even if others are denied for good.
                rational |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        // Empty results, as when the request is interrupted, count as failure, not success.
        if (!denied && grantResults.length > 0) {
            callBack.onBasicPermissionSuccess();
        } else if (rational) {
            callBack.onBasicPermissionFailedNeedRational();
        } else {
            callBack.onBasicPermissionFailed();
        }
    }
}
