/*
 * Builds the card fields, one shared text watcher and a Pay button that starts disabled. The
 * fields are package-private, so PinScreen and PinConfirmTask read the card data straight from
 * them after Pay opens the PIN dialog. detectCardType maps a number's leading digits to a
 * CardType.
 */
package com.elnerio.android.lib.ui.screen;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.CardType;
import com.elnerio.android.lib.ui.widget.InfoIconDrawable;
import com.elnerio.android.lib.ui.widget.PrimaryButton;
import com.elnerio.android.lib.util.Dimens;

/**
 * The card form; Pay stays disabled until the fields are valid and then asks for the PIN.
 */
public final class PaymentForm extends LinearLayout {
    final CheckoutActivity activity;
    final EditText cardNumberField, expiryField, cvvField, holderName, zipField;
    final PrimaryButton payButton;
    final boolean needsPinCheck;
    final InputMethodManager inputMethodManager;

    public PaymentForm(final CheckoutActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setPadding(Dimens.dpToPx(10), 0, Dimens.dpToPx(10), 0);
        // Read once when the form is built, so a later change to IS_PIN_REQUIRED does not reach
        // this form; only Boolean.TRUE counts as required.
        needsPinCheck = Boolean.TRUE.equals(AppSession.getInstance().get("IS_PIN_REQUIRED"));
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        cardNumberField = field(this, R.string.card_number, InputType.TYPE_CLASS_NUMBER);
        LinearLayout row = new LinearLayout(activity);
        addView(row);
        // Expiry and CVV share one horizontal row with the CVV info button.
        expiryField = field(row, R.string.expiry, InputType.TYPE_CLASS_DATETIME);
        cvvField = field(row, R.string.cvv, InputType.TYPE_CLASS_NUMBER);
        ImageButton cvvInfo = new ImageButton(activity);
        cvvInfo.setImageDrawable(new InfoIconDrawable());
        cvvInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, R.string.cvv_hint, Toast.LENGTH_LONG).show();
            }
        });
        row.addView(cvvInfo);
        holderName = field(this, R.string.holder_name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT);
        zipField = field(this, R.string.zip, InputType.TYPE_CLASS_TEXT);

        payButton = new PrimaryButton(activity);
        payButton.setText(R.string.pay);
        // Starts disabled; one FormTextWatcher, given this form, is attached to all five fields
        // below.
        payButton.setEnabled(false);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new PinScreen(PaymentForm.this).show();
            }
        });
        addView(payButton, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        FormTextWatcher watcher = new FormTextWatcher(this);
        for (EditText field : new EditText[]{cardNumberField, expiryField, cvvField, holderName, zipField})
            field.addTextChangedListener(watcher);
    }

    private EditText field(LinearLayout parent, int hint, int inputType) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine();
        // Top-level fields fill the width. Fields in the inner row get width 0 and weight 1, so
        // expiry and CVV split what the info button leaves equally.
        parent.addView(field, new LayoutParams(parent == this ? LayoutParams.FILL_PARENT : 0, LayoutParams.WRAP_CONTENT, 1));
        return field;
    }

    /**
     * Checks in the order Visa, MasterCard, American Express: a leading 4 is Visa, 51 to 55 is
     * MasterCard, and 34 or 37 is American Express. For example 5612 and a lone 5 are Unknown,
     * since the second digit is out of range or missing; an empty string is Unknown too.
     */
    CardType detectCardType(String number) {
        if (number.startsWith("4"))
            return CardType.Visa;
        if (number.length() >= 2 && number.charAt(0) == '5' && number.charAt(1) >= '1' && number.charAt(1) <= '5')
            return CardType.MasterCard;
        if (number.startsWith("34") || number.startsWith("37"))
            return CardType.AmericanExpress;
        return CardType.Unknown;
    }
}
