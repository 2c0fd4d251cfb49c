package com.GF.imagepicker.picker;

/**
 * One side of a picker result.
 */
public interface PickerCallback {
    /**
     * resolve gets one argument, the result; reject gets two, code then message.
     */
    void invoke(Object... args);
}
