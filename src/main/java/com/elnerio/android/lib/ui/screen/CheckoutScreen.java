/*
 * Stacks the payment summary, the card form, a remember-details box, a PayPal button and a
 * secure-payment row in one vertical layout. Session flags decide whether the form appears and how
 * the box starts. The PayPal button runs an ApiRequest on a BackgroundTask and opens the returned
 * preapproval key in a browser; failures go to the activity's error dialog.
 */
package com.elnerio.android.lib.ui.screen;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.api.ApiRequest;
import com.elnerio.android.lib.api.PayPalRequest;
import com.elnerio.android.lib.api.PayPalUserRequest;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.ui.widget.GradientBackgroundDrawable;
import com.elnerio.android.lib.ui.widget.PrimaryButton;
import com.elnerio.android.lib.ui.widget.SecurityIconDrawable;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.BackgroundTask;
import com.elnerio.android.lib.util.Dimens;
import com.elnerio.android.lib.util.PreferenceStore;
import com.elnerio.android.lib.util.StringUtils;

/**
 * The checkout: the summary, the card form once the device holds a key, the remember box and
 * PayPal.
 */
public final class CheckoutScreen extends LinearLayout {
    public CheckoutScreen(final CheckoutActivity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundDrawable(new GradientBackgroundDrawable());
        // Final so the PayPal click handler can read and write the same session.
        final AppSession session = AppSession.getInstance();

        addView(new PaymentSummaryView(activity));
        // The form is added unless IS_FIRST_TIME is exactly Boolean.TRUE, so a missing key counts
        // as false and the form shows.
        if (!Boolean.TRUE.equals(session.get("IS_FIRST_TIME")))
            addView(new PaymentForm(activity));

        CheckBox remember = new CheckBox(activity);
        remember.setText(R.string.remember_details);
        remember.setTextColor(0xff221f1f);
        // The box starts checked only when REMEMBER_USER_DETAILS is Boolean.TRUE; changes go to
        // RememberDetailsListener.
        remember.setChecked(Boolean.TRUE.equals(session.get("REMEMBER_USER_DETAILS")));
        remember.setOnCheckedChangeListener(new RememberDetailsListener(this));
        addView(remember);

        PrimaryButton payPalButton = new PrimaryButton(activity);
        payPalButton.setText(R.string.paypal);
        payPalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks PayPal as the selected fund source in the session before the request is
                // built and sent.
                session.put("SELECTED_FUND_SOURCE", new PayPalFundSource());
                // A non-empty stored SYMMETRIC_KEY picks PayPalRequest; without one,
                // PayPalUserRequest is sent instead.
                boolean hasKey = !StringUtils.isEmpty(PreferenceStore.read(activity, PreferenceStore.PREFS, "SYMMETRIC_KEY"));
                ApiRequest request = hasKey ? new PayPalRequest(activity) : new PayPalUserRequest(activity);
                new BackgroundTask(activity) {
                    @Override
                    protected Object runInBackground(Object[] params) throws ApiException {
                        return ((ApiRequest) params[0]).execute();
                    }

                    @Override
                    protected void onSuccess(Object preapprovalKey) {
                        // The request's result is appended to the approval URL from resources, so
                        // for a result K the browser opens that URL followed directly by K.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(activity.getString(R.string.paypal_approval_url) + preapprovalKey)));
                    }

                    @Override
                    protected void onFailure() {
                        activity.showError(activity.getString(R.string.error_default_message));
                    }
                }.execute(request);
            }
        });
        // The button fills the width, with margins of dpToPx(10) at the sides and dpToPx(5) above
        // and below.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(Dimens.dpToPx(10), Dimens.dpToPx(5), Dimens.dpToPx(10), Dimens.dpToPx(5));
        addView(payPalButton, params);

        LinearLayout secureRow = new LinearLayout(activity);
        secureRow.setGravity(Gravity.CENTER);
        ImageView securityIcon = new ImageView(activity);
        securityIcon.setImageDrawable(new SecurityIconDrawable());
        secureRow.addView(securityIcon);
        TextView secureLabel = new TextView(activity);
        secureLabel.setText(R.string.secure_payment);
        secureLabel.setTextColor(0xff221f1f);
        secureRow.addView(secureLabel);
        addView(secureRow, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
