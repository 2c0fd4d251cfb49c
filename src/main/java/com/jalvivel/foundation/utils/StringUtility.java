package com.jalvivel.foundation.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * String helpers of the SDK.
 */
public class StringUtility {
    /** Separates the parts of a combined value such as an email key ("key`masked email"). */
    public static final String KEY_SEPARATOR = "`";
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff keeps negative bytes to two hex digits; the result is always 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform; a null input also ends up here,
            // as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** Part {@code index} of a value joined with {@link #KEY_SEPARATOR}; "" when it has no such part. */
    public static String getMoblieKey(String value, int index) {
        if (value == null) {
            return "";
        }
        // The backtick is not special in a regex, so it splits literally; "abc`def" gives "abc" at
        // 0, "def" at 1, "" at 2.
        String[] parts = value.split(KEY_SEPARATOR, -1);
        return index >= 0 && index < parts.length ? parts[index] : "";
    }

    public static boolean isEmail(String s) {
        // Trimmed before matching; the last part needs at least two letters.
        return s != null && EMAIL.matcher(s.trim()).matches();
    }
}
