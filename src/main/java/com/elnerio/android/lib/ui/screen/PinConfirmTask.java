/*
 * Built on the UI thread from the PIN dialog, it captures the PIN and card fields there, then in
 * the background runs the PIN check followed by the card payment. A returned id dismisses the
 * dialog and ends the checkout through CheckoutActivity.onPaymentSuccess; any failure shows the
 * default error.
 */
package com.elnerio.android.lib.ui.screen;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.api.AddCreditCardRequest;
import com.elnerio.android.lib.api.PinCheckRequest;
import com.elnerio.android.lib.component.pin.PinView;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.BackgroundTask;
import com.elnerio.android.lib.util.ErrorDialog;
import com.elnerio.android.lib.util.ResourceHelper;
import com.elnerio.android.lib.util.StringUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Checks the PIN with the server and pays with the card in the form; a payment id ends the
 * checkout.
 */
final class PinConfirmTask extends BackgroundTask {
    private final PinScreen owner;
    private final PinCheckRequest pinCheckRequest;
    private AddCreditCardRequest paymentRequest;

    PinConfirmTask(PinScreen screen, PinView pinView) {
        super(screen.form.activity);
        owner = screen;
        PaymentForm form = screen.form;
        CheckoutActivity activity = form.activity;
        AppSession session = AppSession.getInstance();
        String pin = pinView.getText().toString();
        // One TRX_GUID per session: the first attempt creates it and later attempts reuse it,
        // since AppSession keeps it.
        if (StringUtils.isEmpty(session.getString("TRX_GUID")))
            session.put("TRX_GUID", UUID.randomUUID().toString());

        pinCheckRequest = new PinCheckRequest(activity, pin);
        // The ParsePosition form returns null instead of throwing when the text does not match
        // MM/yy, and then no payment request is built.
        Date expiry = new SimpleDateFormat("MM/yy").parse(form.expiryField.getText().toString(), new ParsePosition(0));
        if (expiry != null)
            paymentRequest = new AddCreditCardRequest(activity, form.cardNumberField.getText().toString(),
                    form.cvvField.getText().toString(), expiry, form.zipField.getText().toString(), pin,
                    session.getDouble("PAY_AMOUNT"), session.getString("CURRENCY_CODE"), session.getString("TRX_GUID"));
    }

    @Override
    protected Object runInBackground(Object[] params) throws ApiException {
        // An ApiException from the PIN check ends the task before any payment is sent.
        pinCheckRequest.execute();
        if (paymentRequest == null)
            throw new ApiException("Invalid expiry date");
        return paymentRequest.execute();
    }

    @Override
    protected void onSuccess(Object paymentId) {
        // A null id is treated as a failure, not a success.
        if (paymentId == null) {
            onFailure();
            return;
        }
        owner.dismiss();
        owner.form.activity.onPaymentSuccess((String) paymentId);
    }

    @Override
    protected void onFailure() {
        ErrorDialog.getInstance().show(ResourceHelper.getString(R.string.error_default_message));
    }
}
