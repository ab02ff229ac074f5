package com.zensavel.mobile.operator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.mayuriTravels.R;

import java.util.regex.Pattern;

/**
 * Card brands told apart by the leading digits of the number. Each brand has its number length
 * (the most digits it takes), the name looked for in the pay type names of the card lists, and its
 * icon. A number no brand takes is UNKNOWN.
 */
public enum CardType {

    VISA("^4", 16, "Visa", R.drawable.ic_card_visa),
    /**
     * 2720 is listed on its own because 27[01] only covers 2700 to 2719.
     */
    MASTERCARD("^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720)", 16, "Master", R.drawable.ic_card_mastercard),
    AMEX("^3[47]", 15, "Amex", R.drawable.ic_card_amex),
    DINERS("^3(0[0-5]|09|[689])", 14, "Diners", R.drawable.ic_card_diners),
    MAESTRO("^(5018|5020|5038|5893|6304|6759|676[1-3])", 19, "Maestro", R.drawable.ic_card_maestro),
    RUPAY("^(508|60|65|81|82)", 16, "RuPay", R.drawable.ic_card_rupay),
    // An unknown brand takes no number, so its numbers fail the length check.
    UNKNOWN(null, 0, "Unknown", R.drawable.ic_card_unknown);

    private final Pattern prefix;
    private final int length;
    /**
     * Matched with contains() against the pay type names, so "Master" finds "MasterCard".
     */
    public final String cardName;
    private final int icon;

    CardType(String prefix, int length, String cardName, int icon) {
        // UNKNOWN has no pattern, and the null check in fromNumber skips it.
        this.prefix = prefix == null ? null : Pattern.compile(prefix);
        this.length = length;
        this.cardName = cardName;
        this.icon = icon;
    }

    /**
     * The brand whose prefix the number starts with and whose length it does not exceed. Spaces
     * and other non-digits are ignored, so a formatted number gives the same brand.
     */
    public static CardType fromNumber(String number) {
        // Null or empty input gives "", which no prefix matches, so the result is UNKNOWN.
        String digits = CardNumberUtils.normalize(number);
        // Brands are tried in declaration order and the first match wins, so place a new brand
        // with an overlapping prefix with care.
        for (CardType type : values()) {
            // lookingAt() only needs the prefix at the start, so "41" is already VISA while it is
            // typed. Seventeen digits starting with 4 exceed VISA's 16 and fall through to
            // UNKNOWN.
            if (type.prefix != null && type.prefix.matcher(digits).lookingAt()
                    && digits.length() <= type.length) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * No number skips the length and Luhn checks: Maestro numbers have their own length rule (16
     * to 19 digits) in CardNumberFormatter.isLengthValid, and the server checks every card
     * number by Luhn.
     */
    public static boolean isAlwaysValid(String number) {
        return false;
    }

    public int getLength() {
        return length;
    }

    /**
     * The brand icon decoded from its drawable.
     */
    public Bitmap getIcon(Context context) {
        // Every call decodes a new bitmap, so keep the result if it is drawn often.
        return BitmapFactory.decodeResource(context.getResources(), icon);
    }
}
