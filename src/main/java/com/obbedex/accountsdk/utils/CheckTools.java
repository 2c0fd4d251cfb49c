package com.obbedex.accountsdk.utils;

import com.jalvivel.foundation.tools.BaseSdkTools;

public class CheckTools {


    /**
     * Checks whether the current passport belongs to an "@fb" or "@wt" account.
     *
     * @return true for such an account, when no passport is set or on error
     */
    public static boolean checkCurrentPp() {
        try {
            if (BaseSdkTools.getInstance().getCurrentPassPort() != null) {
                if (BaseSdkTools.getInstance().getCurrentPassPort().getPp().contains("@fb")
                        || BaseSdkTools.getInstance().getCurrentPassPort().getPp().contains("@wt")) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no passport is set or the check threw, for example on a null pp; both cases
        // count as a match.
        return true;
    }

    /**
     * Checks whether the current passport is a Google ("@gg") account.
     *
     * @return true for a Google account, when no passport is set or on error
     */
    public static boolean isGoogleAccount() {
        try {
            if (BaseSdkTools.getInstance().getCurrentPassPort() != null) {
                if (BaseSdkTools.getInstance().getCurrentPassPort().getPp().contains("@gg")) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in checkCurrentPp, a missing passport or an exception yields true rather than false.
        return true;


    }

}
