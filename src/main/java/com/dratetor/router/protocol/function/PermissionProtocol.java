/*
 * Runtime permission checks: a quick check of whether permissions are held, and a request whose
 * answer goes to a listener.
 */
package com.dratetor.router.protocol.function;

import com.dratetor.router.listener.PermissionListener;

/**
 * Runtime permission requests.
 */
public interface PermissionProtocol {
    boolean hasSelfPermissions(String[] permissions);

    void checkPermissions(String[] permissions, PermissionListener listener);
}
