/*
 * A dialog with two PinViews and an OK button. OK compares the entries and, when they match, runs
 * PinSetupTask with a RememberUserRequest. PaymentForm and its activity are reached through form,
 * which PinConfirmTask also reads.
 */
package com.elnerio.android.lib.ui.screen;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.api.RememberUserRequest;
import com.elnerio.android.lib.component.pin.PinState;
import com.elnerio.android.lib.component.pin.PinView;
import com.elnerio.android.lib.ui.widget.PrimaryButton;

/**
 * Asks for the PIN twice; matching PINs are set up with the server, then checked and paid with.
 */
public final class PinScreen extends Dialog {
    final PaymentForm form;
    final PinView pinView, confirmPinView;

    public PinScreen(PaymentForm paymentForm) {
        super(paymentForm.getContext());
        form = paymentForm;
        setTitle(R.string.pin);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        pinView = new PinView(getContext());
        pinView.setHint(R.string.pin);
        layout.addView(pinView);
        confirmPinView = new PinView(getContext());
        confirmPinView.setHint(R.string.confirm_pin);
        layout.addView(confirmPinView);
        PrimaryButton okButton = new PrimaryButton(getContext());
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a mismatch only the confirm field is marked wrong, and the dialog stays open
                // for another try.
                if (!pinView.getText().toString().equals(confirmPinView.getText().toString())) {
                    confirmPinView.setState(PinState.Wrong);
                    return;
                }
                // Read at click time rather than when the dialog was built; only Boolean.TRUE
                // counts.
                boolean remember = Boolean.TRUE.equals(AppSession.getInstance().get("REMEMBER_USER_DETAILS"));
                new PinSetupTask(PinScreen.this, form.activity).execute(new RememberUserRequest(form.activity, remember));
            }
        });
        layout.addView(okButton);
        setContentView(layout);
        // KeyboardDismissListener gets the form whenever the dialog is dismissed, whatever the
        // cause.
        setOnDismissListener(new KeyboardDismissListener(form));
    }

    /**
     * Turns off editing of whichever PinView the caller passes.
     */
    void onPinSetSuccess(PinView view) {
        view.setEnabled(false);
    }
}
