/*
 * The card kind of FundSource; it adds nothing to the base fields or parsing.
 */
package com.elnerio.android.lib.model;

public final class CreditCardFundSource extends FundSource {
}
