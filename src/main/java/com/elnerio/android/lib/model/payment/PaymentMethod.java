/*
 * Defines a fixed set of three payment kinds: credit card, bank account and PayPal.
 */
package com.elnerio.android.lib.model.payment;

public enum PaymentMethod {
    CreditCard,
    BankAccount,
    PayPal,
}
