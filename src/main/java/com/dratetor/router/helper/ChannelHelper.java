package com.dratetor.router.helper;

import com.dratetor.router.model.ChannelInfo;

/**
 * Channel account events that the game is told of.
 */
public class ChannelHelper {
    private static final ChannelHelper INSTANCE = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return INSTANCE;
    }

    /** A new account was registered with the channel: router event "event_sdk_register_success". */
    public void sdkAccountRegister(ChannelInfo info) {
        // The game gets the account JSON as a string, token and password included when set.
        ToolHelper.gameProxyTool().onProxyToGame("event_sdk_register_success", info.toString());
    }
}
