package com.jalvivel.foundation.event;

/**
 * Receives every {@link BJMGFSdkEvent} the SDK raises: its id and its value ("" when it has none).
 */
public interface SdkListenter {
    /**
     * eventNum comes as the string it was posted with, and its meaning depends on eventId.
     */
    void onBJMGFEvent(int eventId, String eventNum);
}
