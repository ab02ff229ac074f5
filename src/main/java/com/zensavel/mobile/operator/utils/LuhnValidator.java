package com.zensavel.mobile.operator.utils;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * A class that implements Luhn Algorithm.
 */
public class LuhnValidator {

    /**
     * Lookup table for Luhn validation (doubling + digit sum)
     */
    private static final int[][] DOUBLED_DIGIT_VALUES_TABLE = {{0, 1, 2,
            3, 4, 5, 6, 7, 8, 9}, {0, 2, 4, 6, 8, 1, 3, 5, 7, 9}};

    /**
     * Validates the card number with the Luhn algorithm.
     *
     * @param cardNumber String - The credit card number to validate
     * @return boolean
     */
    public static boolean isLuhnValid(String cardNumber) {
        int sum = 0;
        CharacterIterator it = new StringCharacterIterator(cardNumber);
        // Walks from the rightmost digit, so the check digit has parity 0 and is never doubled.
        int ch = it.last();
        for (int i = 0; ch != CharacterIterator.DONE; ch = it
                .previous(), i++) {
            if (ch < '0' || ch > '9') {
                // Cannot put non-numerical characters (nor other scripts' digits) into table
                return false;
            }
            // Subtracts the code of '0' to get the digit value. Row 1 of the table holds the
            // doubled digit summed, e.g. 7 doubles to 14, giving 5.
            int digit = ch - 48;
            // Add based on what parity we are
            sum += DOUBLED_DIGIT_VALUES_TABLE[i & 1][digit];
        }
        // An empty number has no digits to check and is not valid.
        return !cardNumber.isEmpty() && (sum % 10 == 0);
    }
}
