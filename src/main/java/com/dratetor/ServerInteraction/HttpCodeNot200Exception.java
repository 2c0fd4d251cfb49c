package com.dratetor.ServerInteraction;

/** The server answered with a status other than 200. */
public class HttpCodeNot200Exception extends Exception {

    public HttpCodeNot200Exception(String message) {
        // Only the message is kept; the status is not stored as a field.
        super(message);
    }
}
