/*
 * Static checks used before a card payment, with the lengths supplied by CardType.
 */
package com.elnerio.android.lib.util;

import com.elnerio.android.lib.model.CardType;

/**
 * Checks a card number (digits, a length of its type, Luhn checksum) and a CVV (the type's length).
 */
public final class Validator {
    public static boolean isCardNumberValid(String number, CardType type) {
        if (!number.matches("\\d+") || !type.hasLength(number.length()))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            // Digits are read from the right, and every second one is doubled, less 9 when above
            // 9; e.g. 8 doubles to 16 and counts as 7.
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9)
                    digit -= 9;
            }
            sum += digit;
        }
        // For 4111111111111111 the doubled leading 4 gives 8, seven doubled 1s give 14 and eight
        // plain 1s give 8, so the sum is 30 and the number passes; a last digit of 2 gives 31 and
        // fails.
        return sum % 10 == 0;
    }

    public static boolean isCvvValid(String cvv, CardType type) {
        return cvv.matches("\\d+") && cvv.length() == type.getCvvLength();
    }
}
