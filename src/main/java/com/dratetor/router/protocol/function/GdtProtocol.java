package com.dratetor.router.protocol.function;

/**
 * The ad-tracking provider that the collection component is wired to, when one is registered.
 */
public interface GdtProtocol {
}
