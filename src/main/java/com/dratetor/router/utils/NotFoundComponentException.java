package com.dratetor.router.utils;

/**
 * Thrown by ComponentPool.getComponent when no registered component provides the asked protocol.
 */
public class NotFoundComponentException extends RuntimeException {
    /**
     * Unchecked, so callers of getComponent need not declare or catch it.
     */
    public NotFoundComponentException(String message) {
        super(message);
    }
}
