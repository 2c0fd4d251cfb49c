package com.obbedex.ft_sdk_tw.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** Keeps an account field to the printable ASCII characters an account name or email can hold. */
public class BJMInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Keeps 0x21 to 0x7e only: space, control characters, DEL and all non-ASCII are
            // dropped.
            if (c > ' ' && c < 0x7f) {
                kept.append(c);
            }
        }
        // null accepts the input unchanged. Otherwise the kept characters replace it, without
        // spans.
        return kept.length() == end - start ? null : kept;
    }
}
