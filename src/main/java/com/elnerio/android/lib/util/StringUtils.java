/*
 * Null-or-empty check and currency formatting in the device's default locale; formatAmount throws
 * IllegalArgumentException for a code that Currency does not know.
 */
package com.elnerio.android.lib.util;

import java.text.NumberFormat;
import java.util.Currency;

public final class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String formatAmount(double amount, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(amount);
    }
}
