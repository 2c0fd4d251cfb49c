package com.jalvivel.foundation.event;

/**
 * An SDK event posted on the event bus; BJMGFSdk forwards each one to the game's SdkListenter.
 */
public class BJMGFSdkEvent {
    private final int eventId;
    private final String eventNum;

    public BJMGFSdkEvent(int eventId) {
        // An event without a value carries "" rather than null, so listeners always get a non-null
        // eventNum.
        this(eventId, "");
    }

    public BJMGFSdkEvent(int eventId, String eventNum) {
        this.eventId = eventId;
        this.eventNum = eventNum;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventNum() {
        return eventNum;
    }
}
