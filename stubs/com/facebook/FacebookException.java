/*
 * Stand-in for the Facebook SDK's FacebookException (facebook-core): a failed Facebook operation.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
