package com.jalvivel.foundation.ui;

/**
 * A page that is told when the server says the session token has expired.
 */
public interface IAuthView {
    void tokenExpired(String message);
}
