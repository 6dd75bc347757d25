/*
 * Lets the card form check a number's length and the CVV length once the brand is known.
 */
package com.elnerio.android.lib.model;

/**
 * Card brands with the number lengths and CVV length each accepts.
 */
public enum CardType {
    Visa(3, 13, 16),
    MasterCard(3, 16),
    AmericanExpress(4, 15),
    /**
     * Unknown has CVV length 0 and no lengths, so hasLength is always false for it.
     */
    Unknown(0);

    private final int cvvLength;
    private final int[] lengths;

    CardType(int cvvLength, int... lengths) {
        this.cvvLength = cvvLength;
        this.lengths = lengths;
    }

    public int getCvvLength() {
        return cvvLength;
    }

    public boolean hasLength(int length) {
        for (int l : lengths)
            if (l == length)
                return true;
        return false;
    }
}
