package com.dratetor.router.helper;

import com.dratetor.router.internal.Debugger;
import com.dratetor.router.model.ChannelInfo;
import com.dratetor.router.model.CollectInfo;

/**
 * Data-collection points of the router and its components, written to the log under the tag
 * {@value #TAG}.
 */
public class CollectionHelper {
    public static final String TAG = "Collection";

    public static void sdkLoginFinish(ChannelInfo info) {
        // Only logs; nothing leaves the device from these methods.
        Debugger.i(TAG, "sdkLoginFinish " + info);
    }

    public static void collectEvent(CollectInfo info) {
        Debugger.i(TAG, "collectEvent " + info);
    }
}
