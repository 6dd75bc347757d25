/*
 * The PayPal kind of FundSource; CheckoutScreen stores a new one as the selected source.
 */
package com.elnerio.android.lib.model;

public final class PayPalFundSource extends FundSource {
}
