/*
 * Copies the launch extras and device data into the shared AppSession and sends an InitRequest on
 * a BackgroundTask. When that succeeds it replaces the content with CheckoutScreen. Later screens
 * call back into this activity through showError and onPaymentSuccess.
 */
package com.elnerio.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.elnerio.android.lib.api.ApiRequest;
import com.elnerio.android.lib.api.InitRequest;
import com.elnerio.android.lib.model.UserDetails;
import com.elnerio.android.lib.ui.screen.CheckoutScreen;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.BackgroundTask;
import com.elnerio.android.lib.util.ErrorDialog;

/**
 * Takes the app key, amount and currency, starts the session with the server and shows the
 * checkout; a payment ends it with RESULT_OK and the transaction id.
 */
public class CheckoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSession session = AppSession.getInstance();
        // getExtras is null when the Intent carries no extras, so the caller must supply them; a
        // missing amount reads as 0.0 and missing strings as null.
        Bundle extras = getIntent().getExtras();
        session.put("APP_KEY", extras.getString("com.elnerio.android.lib.EXTRA_APP_KEY"));
        session.put("PAY_AMOUNT", extras.getDouble("com.elnerio.android.lib.EXTRA_PAY_AMOUNT"));
        session.put("CURRENCY_CODE", extras.getString("com.elnerio.android.lib.EXTRA_CURRENCY_CODE"));
        session.put("DEVICE_SIGNATURE", Build.FINGERPRINT);
        session.setTelephonyManager((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        // The session keeps this activity so other code can reach it, and each new checkout
        // replaces it.
        session.setActivity(this);
        // The session outlives activities, so details already held from an earlier checkout are
        // kept rather than replaced.
        if (session.getUserDetails() == null)
            session.setUserDetails(new UserDetails(this));

        new BackgroundTask(this) {
            @Override
            protected Object runInBackground(Object[] params) throws ApiException {
                return ((ApiRequest) params[0]).execute();
            }

            @Override
            protected void onSuccess(Object result) {
                // The InitRequest result is not read here; success only triggers building the
                // screen.
                setContentView(new CheckoutScreen(CheckoutActivity.this));
            }

            @Override
            protected void onFailure() {
                showError(getString(R.string.error_default_message));
            }
        }.execute(new InitRequest(this));
    }

    public void showError(String message) {
        ErrorDialog.getInstance().show(message);
    }

    public void onPaymentSuccess(String paymentId) {
        // Sends RESULT_OK with the payment id under the extra key, and finish then returns control
        // to the caller.
        setResult(RESULT_OK, new Intent().putExtra("com.elnerio.android.lib.ZOOZ_TRX_ID", paymentId));
        finish();
    }
}
