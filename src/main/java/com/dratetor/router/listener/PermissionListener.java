package com.dratetor.router.listener;

/**
 * The answer to a permission request.
 */
public interface PermissionListener {
    /**
     * Both outcomes carry only a text message, no code.
     */
    void requestSuccess(String msg);

    void requestError(String msg);
}
