/*
 * Stand-in for the data-collection service's entry (init, domain check). It records each call in
 * AcquisitionTools' record list and logs it; nothing is sent anywhere.
 */
package com.zaltador.collect;

import android.content.Context;

import com.zaltador.collect.tools.AcquisitionTools;

public class ZaltadorCollect {

    private static final ZaltadorCollect INSTANCE = new ZaltadorCollect();

    public static ZaltadorCollect getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String gcState) {
        AcquisitionTools.record("init", gcState);
    }

    public void checkDomain(Context context, String isOpenCheckDomain, String checkDomainList, String version) {
        AcquisitionTools.record("checkDomain", isOpenCheckDomain, checkDomainList, version);
    }
}
