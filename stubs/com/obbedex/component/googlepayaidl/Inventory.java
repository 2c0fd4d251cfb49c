/*
 * Stand-in for the project's Google Play billing module: the purchases an inventory query found
 * (bought and not yet consumed).
 */
package com.obbedex.component.googlepayaidl;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> mPurchases;

    Inventory(List<Purchase> purchases) {
        mPurchases = new ArrayList<>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchases);
    }
}
