/*
 * Stand-in for Matisse's SelectionSpec (the image-picker library com.zhihu.android:matisse, not served
 * here): the picker's shared settings; the tree sets only the screen orientation it opens in.
 */
package com.zhihu.matisse.internal.entity;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public int orientation;

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
