/* Stand-in for the service's log uploader: closing the log is recorded and logged. */
package com.zaltador.collect.utils;

import com.zaltador.collect.tools.AcquisitionTools;

public class UpLoadUtils {

    private static final UpLoadUtils INSTANCE = new UpLoadUtils();

    public static UpLoadUtils getInstance() {
        return INSTANCE;
    }

    public void closeXLog() {
        AcquisitionTools.record("closeXLog");
    }
}
