package com.jalvivel.foundation.utils;

import java.util.Currency;

/**
 * Reads the store's price texts.
 */
public class CurrencyUtils {

    /** The symbol of an ISO 4217 currency code ("USD" gives "$"); the code itself when unknown. */
    public static String getCurrencySymbol(String currencyCode) {
        try {
            // An unknown code throws IllegalArgumentException and null throws
            // NullPointerException, both caught. getSymbol uses the default locale, so one code
            // can give different symbols.
            return Currency.getInstance(currencyCode).getSymbol();
        } catch (Exception e) {
            return currencyCode == null ? "" : currencyCode;
        }
    }

    /**
     * The number in a formatted price, with "." as the decimal point: "NT$1,490.00" gives
     * "1490.00", "1.234,56 €" gives "1234.56" and "₩1,100" gives "1100". With both separators the
     * last one is the decimal point; a single separator is one unless three digits follow it.
     */
    public static String getPriceFromPriceStr(String priceStr) {
        if (priceStr == null) {
            return "";
        }
        // Currency signs, letters and spaces go; only digits and separators remain.
        String number = priceStr.replaceAll("[^0-9.,]", "");
        int decimal = Math.max(number.lastIndexOf('.'), number.lastIndexOf(','));
        if (decimal < 0) {
            return number;
        }
        boolean both = number.indexOf('.') >= 0 && number.indexOf(',') >= 0;
        // Whether the last separator is the only one of its kind: "1.234.567" has two dots, so
        // both go, giving "1234567".
        boolean single = number.indexOf(number.charAt(decimal)) == decimal;
        // A lone separator with exactly three digits after it is taken as grouping: "1,100" gives
        // "1100", "1,5" gives "1.5".
        if (!both && !(single && number.length() - decimal - 1 != 3)) {
            return number.replaceAll("[.,]", "");
        }
        return number.substring(0, decimal).replaceAll("[.,]", "") + "." + number.substring(decimal + 1);
    }
}
