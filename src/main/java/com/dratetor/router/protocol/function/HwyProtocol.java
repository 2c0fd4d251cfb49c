package com.dratetor.router.protocol.function;

/**
 * The channel's account identifiers.
 */
public interface HwyProtocol {
    /**
     * Read-only: the protocol has no setters, so the values are whatever the providing component
     * holds.
     */
    String uuid();

    String appid();

    String token();

    String uid();
}
