package com.jalvivel.foundation.listener;

/**
 * Lets another SDK take over a dock item's click (codes 0-8 in the dock's item order); returning
 * true means the click was handled.
 */
public interface OnExtraDockClickListener {
    /**
     * Returning false leaves the click to the SDK's own handling.
     */
    boolean onClick(int code);
}
