/*
 * Gates the paid app on a purchase flag kept in the private "purchaseFile" preferences. When the
 * flag holds the success marker, onCreate forwards straight to the pager activity; otherwise it
 * builds the purchase screen and wires its buttons. The buy button starts CheckoutActivity for a
 * result, or on devices below API level 8 opens the instructions screen instead. onActivityResult
 * writes the same flag on success and passes the returned transaction ID to RegisterUserActivity.
 * VerifyUserActivity writes this flag too, so the file name, key and marker string must match
 * across these classes.
 */
package com.dorvolia.defaultappmanagerpaid.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolia.defaultappmanager.FragmentTabsPager;
import com.dorvolia.defaultappmanagerpaid.DAMPaidPagerActivity;
import com.dorvolia.defaultappmanagerpaid.R;
import com.elnerio.android.lib.CheckoutActivity;

public class PaymentActivity extends Activity {

	/**
	 * Request code that onActivityResult matches, so results from other launched activities are
	 * ignored.
	 */
	private static final int PAYMENT_REQUEST_ZOOZ = 2;
	/**
	 * Sent to CheckoutActivity as its app key extra.
	 */
	private static final String ZOOZ_APP_KEY = "YOUR_ZOOZ_APP_KEY";
	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;
	/**
	 * Static so the static showFailure can reach it; these fields point at the views of the most
	 * recently created instance, and stay null until onCreate takes the purchase-screen branch.
	 */
	public static TextView purchaseRequestTextView;
	public static Button continueButton, purchaseButton, zoozButton, alreadyPurchased, tryLite,  needHelp, getFromPlayStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences("purchaseFile", MODE_PRIVATE);
		// A missing key returns null, which the null check below turns into showing the purchase
		// screen.
		String retrievedPurchaseID = prefs.getString("PurchaseTransactionKey", null);
		// trim lets a stored value with surrounding whitespace still match the marker.
		if (retrievedPurchaseID != null && retrievedPurchaseID.trim().equals("DAM_Purchase_Success")) {
			// goto pager
			Intent intent = new Intent(PaymentActivity.this,DAMPaidPagerActivity.class);
			// finish only schedules this activity to close, so the pager still starts, and
			// pressing back from the pager will not return here.
			finish();
			startActivity(intent);
		} else {
			setContentView(R.layout.purchase_paypal);
			purchaseRequestTextView = (TextView)findViewById(R.id.purchase_paypal_request);
			purchaseRequestTextView.setText("Purchase DAM Pro through CC/Paypal.");
			continueButton = (Button)findViewById(R.id.purchase_paypal_continue_button);
			zoozButton = (Button)findViewById(R.id.purchase_button);
			alreadyPurchased = (Button)findViewById(R.id.purchase_paypal_already_purchased);
			tryLite = (Button)findViewById(R.id.purchase_paypal_try_dam_lite);
			needHelp = (Button)findViewById(R.id.purchase_paypal_need_help);
			getFromPlayStore = (Button)findViewById(R.id.buy_from_playstore);
			// Only API level 8 and above launch the checkout activity; older devices get the
			// static instructions screen.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				zoozButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent (PaymentActivity.this, CheckoutActivity.class);
						intent.putExtra("com.elnerio.android.lib.EXTRA_APP_KEY", ZOOZ_APP_KEY);
						// Charges 0.99 in the USD currency code with the sandbox flag off.
						intent.putExtra("com.elnerio.android.lib.EXTRA_PAY_AMOUNT", 0.99);
						intent.putExtra("com.elnerio.android.lib.EXTRA_CURRENCY_CODE", "USD");
						intent.putExtra("com.elnerio.android.lib.IS_SANDBOX", false);
						// The outcome comes back through onActivityResult under request code 2.
						startActivityForResult(intent, PAYMENT_REQUEST_ZOOZ);
					}
				});
			} else {
				zoozButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent (PaymentActivity.this, PurchaseInstructionsActivity.class);
						startActivity(intent);
					}
				});
			}
			// This button starts hidden and disabled (see the end of onCreate) and becomes usable
			// only after a RESULT_OK from checkout.
			continueButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PaymentActivity.this, FragmentTabsPager.class);
					finish();
					startActivity(intent);
				}
			});
			alreadyPurchased.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing here means back from VerifyUserActivity must start a new
					// PaymentActivity, which VerifyUserActivity does.
					finish();
					Intent intent = new Intent(PaymentActivity.this, VerifyUserActivity.class);
					startActivity(intent);
				}

			});
			tryLite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the free app's market listing through ACTION_VIEW.
					String dam_url = "https://market.android.com/details?id=com.dorvolia.defaultappmanager";
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(dam_url));
					startActivity(intent);
				}
			});
			needHelp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					// Recipient and subject come from string resources, so the support address can
					// change without touching this code.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.email_id)});
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.need_help_email_subject));
					startActivity(emailIntent);
				}
			});
			getFromPlayStore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(getResources().getString(R.string.pro_app_url)));
					startActivity(intent);
				}
			});
			// The continue button stays hidden until a successful payment re-enables it in
			// onActivityResult.
			continueButton.setClickable(false);
			continueButton.setEnabled(false);
			continueButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the static text view, so it depends on onCreate having built the purchase layout first.
	 */
	public static void showFailure () {
		purchaseRequestTextView.setText("Paypal Connection could not be established. Please try again later.");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == PAYMENT_REQUEST_ZOOZ) {

			// Result codes other than RESULT_OK and RESULT_CANCELED match no case and leave the
			// screen unchanged.
			switch (resultCode) {
			case Activity.RESULT_OK :
				purchaseRequestTextView.setText("Thanks for buying DAM Pro.");
				purchaseRequestTextView.setVisibility(View.VISIBLE);
				continueButton.setClickable(true);
				continueButton.setEnabled(true);
				continueButton.setVisibility(View.VISIBLE);
				purchaseRequestTextView.setTextColor(Color.GREEN);
				SharedPreferences prefs_one = getSharedPreferences("purchaseFile", MODE_PRIVATE);
				// commit writes synchronously before RegisterUserActivity starts, so the next
				// launch skips the purchase screen even if registration later fails.
				prefs_one.edit().putString("PurchaseTransactionKey", "DAM_Purchase_Success").commit();
				Intent intent = new Intent(PaymentActivity.this, RegisterUserActivity.class);
				// RegisterUserActivity reads this under the "Transaction_ID" key and sends it to
				// the server.
				intent.putExtra("Transaction_ID", data.getStringExtra("com.elnerio.android.lib.ZOOZ_TRX_ID"));
				startActivity(intent);
				break;
			case Activity.RESULT_CANCELED :
				purchaseRequestTextView.setText("Payment failed. Please buy to start using the app.");
				purchaseRequestTextView.setTextColor(Color.RED);
				purchaseRequestTextView.setVisibility(View.VISIBLE);
			}
		}	

	}
}
