/*
 * Stand-in for the project's Twitter OAuth page (com.twitter.sdk.view, a web view that signs in to
 * Twitter with twitter4j); the tree uses only how a sign-in ended.
 */
package com.twitter.sdk.view;

public class TwitterOAuthView {
    public enum Result {
        SUCCESS,
        CANCELLATION
    }
}
