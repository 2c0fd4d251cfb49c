package com.dratetor.router.protocol.function;

/**
 * Whether one permission is granted: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
 */
public interface PermissionProtocolNew {
    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so test for equality with
     * PERMISSION_GRANTED.
     */
    int checkPermission(String permission);
}
