package com.dratetor.router.protocol.function;

/**
 * Data collection: told the answers to the app's permission requests.
 */
public interface CollectionProtocol {
    /**
     * The arrays are parallel: grantResults[i] answers permissions[i].
     */
    void onRequestPermissionsResult(String[] permissions, int[] grantResults);
}
