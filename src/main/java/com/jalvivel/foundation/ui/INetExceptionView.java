package com.jalvivel.foundation.ui;

/**
 * A page that is told when a request could not reach the server.
 */
public interface INetExceptionView {
    void showNetExceptionView();
}
