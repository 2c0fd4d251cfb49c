package com.obbedex.ft_sdk_tw.app.tools;

/**
 * Which items the floating dock shows, as the channel set it at init: 0 none, 1 no invite, prize
 * or about, 2 also no email binding or guides, 3 no about, any other value all of them.
 */
public class DockTypeTools {
    /**
     * One instance for the whole process, set once at init and read when the dock builds its
     * items.
     */
    private static final DockTypeTools INSTANCE = new DockTypeTools();
    /**
     * Stays 0 until setSdkType runs, and 0 shows no dock items.
     */
    private int sdkType;

    public static DockTypeTools getInstance() {
        return INSTANCE;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public int getSdkType() {
        return sdkType;
    }
}
