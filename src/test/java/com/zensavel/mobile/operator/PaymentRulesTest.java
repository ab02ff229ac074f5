package com.zensavel.mobile.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zensavel.mobile.operator.utils.CardNumberFormatter;
import com.zensavel.mobile.operator.utils.CardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the payment screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    @Test
    public void cardNumbersAreCheckedByBrandLengthAndLuhn() {
        String[][] valid = {
                {"4111111111111111", "VISA"},
                {"5555555555554444", "MASTERCARD"},
                {"378282246310005", "AMEX"},
                {"30569309025904", "DINERS"},
                {"6522000000000006", "RUPAY"},
        };
        for (String[] card : valid) {
            assertEquals(card[0], CardType.valueOf(card[1]), CardType.fromNumber(card[0]));
            assertTrue(card[0], new CardNumberFormatter(card[0]).isValidCardNumber());
        }
        assertFalse("too short", new CardNumberFormatter("411111111111").isValidCardNumber());
        assertFalse("Luhn", new CardNumberFormatter("4111111111111112").isValidCardNumber());
        assertEquals(CardType.UNKNOWN, CardType.fromNumber("9111111111111111"));
    }
}
