/*
 * Re-validates the payment form after every edit to a field it watches. The pay button is enabled
 * only when the card number and CVV pass for the detected card type and the holder name and zip
 * fields are non-empty. It reads and updates the owning form's fields directly.
 */
package com.elnerio.android.lib.ui.screen;

import android.text.Editable;
import android.text.TextWatcher;

import com.elnerio.android.lib.model.CardType;
import com.elnerio.android.lib.util.Validator;

final class FormTextWatcher implements TextWatcher {
    private PaymentForm host;

    FormTextWatcher(PaymentForm ownerForm) {
        host = ownerForm;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        boolean enabled;
        // The card type is detected from the current number first, because both validators take
        // it.
        CardType cardType = host.detectCardType(host.cardNumberField.getText().toString());
        // The && chain stops at the first failing check.
        enabled = Validator.isCardNumberValid(host.cardNumberField.getText().toString(), cardType)
                && Validator.isCvvValid(host.cvvField.getText().toString(), cardType)
                && host.holderName.length() > 0 && host.zipField.length() > 0;
        host.payButton.setEnabled(enabled);

        if (host.needsPinCheck)
            host.holderName.length();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
