package com.zensavel.mobile.operator.utils;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

public class CardNumberFormatter implements CardInputFilter {
    /**
     * The possible gap indices in the card number, for 14- and 16-digit cards.
     */
    static final int[] defaultGapIndices = {4, 9, 14};

    /**
     * The possible gap indices in the card number, for 15-digit cards.
     */
    static final int[] amexGapIndices = {4, 11};

    /**
     * The position you should skip test to after a delete.
     */
    private int skipPosition = 0;

    private String cardNumber;

    public CardNumberFormatter() {
    }

    public CardNumberFormatter(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // Builds the text as it would look after this edit, so the length check below applies to
        // the result and not just the typed characters.
        final CharSequence proposedText = new SpannableStringBuilder(dest).replace(dstart,
                dend, source, start, end).toString();

        final String cleanText = CardNumberUtils.normalize(proposedText.toString());

        final CardType type = CardType.fromNumber(cleanText);
        final int cardLength = type.getLength();

        // Rejects the whole edit once the digits exceed the length of the detected card type.
        if (cleanText.length() > cardLength) {
            return "";
        }

        final SpannableStringBuilder ssb = new SpannableStringBuilder(source);

        /** 15-digit cards use different gap positions */
        final int[] gapIndices = cardLength == 15 ? amexGapIndices : defaultGapIndices;
        // The length of the replaced range in the destination.
        final int replacedLength = dend - dstart;
        for (int i = 0; i < gapIndices.length; i++) {
            // Remember a deleted gap so the preceding character is removed too
            if (source.length() == 0 && dstart == gapIndices[i] && dest.charAt(dstart) == ' ') {
                skipPosition = gapIndices[i];
            }
            // Automatically fill in gaps
            if (dstart - replacedLength <= gapIndices[i] && dstart + end - replacedLength >= gapIndices[i]) {
                // Offset of the gap inside the inserted text; a space goes there unless one is
                // already present.
                int gapOffset = gapIndices[i] - dstart;

                if (gapOffset == end || (gapOffset >= 0 && gapOffset < end &&
                        ssb.charAt(gapOffset) != ' ')) {
                    ssb.insert(gapOffset, " ");
                    // The inserted space shifts the rest of the source, so the end index grows
                    // with it.
                    end++;
                }
            }
        }
        return ssb;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignores implementation
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Ignore implementation
    }

    @Override
    public void afterTextChanged(Editable editable) {
        cardNumber = CardNumberUtils.normalize(editable.toString());
        CardType cardType = CardType.fromNumber(cardNumber);

        // A deleted gap space also removes the digit before it, so backspacing over a gap is not
        // undone by the reinsertion below.
        if (skipPosition > 1) {
            int deleteTo = skipPosition;
            int deleteFrom = skipPosition - 1;
            skipPosition = 0;
            if (deleteTo > deleteFrom) {
                editable.delete(deleteFrom, deleteTo);
            }
        }

        // Forces spaces exactly at the gap positions for the card's length and removes spaces
        // everywhere else; i steps back after a delete so the shifted character is checked.
        for (int i = 0; i < editable.length(); i++) {
            char currentChar = editable.charAt(i);
            if ((cardType.getLength() == 15 && (i == 4 || i == 11)) ||
                    ((cardType.getLength() == 16 || cardType.getLength() == 14) &&
                            (i == 4 || i == 9 || i == 14))) {
                if (currentChar != ' ') {
                    editable.insert(i, " ");
                }
            } else if (currentChar == ' ') {
                // Automatically get rid of spaces
                editable.delete(i, i + 1);
                i--;
            }
        }
    }

    /**
     * Checks if the length of the card is valid.
     *
     * @return a boolean
     */
    public boolean isLengthValid() {
        if (!TextUtils.isEmpty(cardNumber)) {
            CardType cardType = CardType.fromNumber(cardNumber);
            if (cardNumber.length() == cardType.getLength()) {
                return true;
            }

            /*
             * Maestro cards are also accepted with 16 to 19 digits.
             */
            return cardType == CardType.MAESTRO &&
                    cardNumber.length() >= 16 && cardNumber.length() <= 19;
            
        }
        return false;
    }

    /**
     * Numbers CardType marks as always valid skip both the length check and the Luhn check.
     */
    public boolean isValidCardNumber() {
        if (CardType.isAlwaysValid(cardNumber)) {
            return true;
        } else if (!isLengthValid()) {
            return false;
        } else if (!LuhnValidator.isLuhnValid(cardNumber)) {
            return false;
        }

        return true;
    }
}
