package com.jalvivel.foundation.event;

import android.content.Context;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.PageManager;

/**
 * Posted by the account center (3 = log out, 4 = switch account) for BJMGFSdk to act on.
 */
public class AccountEvent {
    private final int eventID;
    private final Context context;

    public AccountEvent(int eventID, Context context, PageManager manager, BJMGFActivity activity) {
        // The receiver tells log out (3) from switch account (4) by this id alone.
        this.eventID = eventID;
        this.context = context;
    }

    public int getEventID() {
        return eventID;
    }

    public Context getContext() {
        return context;
    }
}
