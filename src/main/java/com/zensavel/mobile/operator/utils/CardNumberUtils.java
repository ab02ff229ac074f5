package com.zensavel.mobile.operator.utils;

/**
 * Helpers for card numbers as typed.
 */
public class CardNumberUtils {

    /**
     * Keeps the digits only, so "4111 1111-1111" becomes "411111111111". Null gives "".
     */
    public static String normalize(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        // Letters are dropped as well, so "4111-abcd" gives "4111", and the result may be empty.
        return cardNumber.replaceAll("[^0-9]", "");
    }
}
