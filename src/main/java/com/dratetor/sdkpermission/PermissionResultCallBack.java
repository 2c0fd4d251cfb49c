package com.dratetor.sdkpermission;

/** The outcome of one EasyPermission request. */
public interface PermissionResultCallBack {

    /** Every permission asked for is granted. */
    void onBasicPermissionSuccess();

    /** Some permission is denied and the system will not ask again (or cannot ask). */
    void onBasicPermissionFailed();

    /** Some permission is denied and the system may still ask, after a rationale. */
    void onBasicPermissionFailedNeedRational();
}
