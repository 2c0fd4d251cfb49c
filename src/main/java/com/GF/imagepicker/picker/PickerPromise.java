package com.GF.imagepicker.picker;

/**
 * The two callbacks of one pick: resolve gets the result, reject a code and a message.
 */
public class PickerPromise {
    private final PickerCallback resolve;
    private final PickerCallback reject;

    public PickerPromise(PickerCallback resolve, PickerCallback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    public void resolve(Object value) {
        // The value is the single argument.
        resolve.invoke(value);
    }

    public void reject(String code, String message) {
        // Code comes before message; the callback relies on that order.
        reject.invoke(code, message);
    }
}
