/*
 * Robolectric tests of the paid app's purchase screens, run with one com.google account and one
 * account of another type. They cover the gate before and after a stored purchase, the Buy flow
 * through the checkout result, the three outgoing links, account verification and registration,
 * and the instructions text. A purchase counts as stored when purchaseFile holds
 * PurchaseTransactionKey, which purchaseKey reads directly. Steps that call the server are
 * finished by idling the main looper after the click.
 */
package com.dorvolia.defaultappmanagerpaid.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolia.defaultappmanager.FragmentTabsPager;
import com.dorvolia.defaultappmanagerpaid.DAMPaidPagerActivity;
import com.dorvolia.defaultappmanagerpaid.R;
import com.dorvolia.defaultappmanagerpaid.TestSupport;
import com.elnerio.android.lib.CheckoutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The purchase screens: the gate, buying, the links out, verifying and registering a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
	@Before
	public void setUp() throws Exception {
		// Inline tasks and cleared session flags come first, before any screen is built.
		TestSupport.prepare();
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		// Only the com.google account should be offered; the second account checks that other
		// types are filtered out.
		shadowOf(accounts).addAccount(new Account("payer@example.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("other@example.com", "com.example.other"));
	}

	/**
	 * Null until a purchase has been stored.
	 */
	private static String purchaseKey() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("purchaseFile", Context.MODE_PRIVATE)
				.getString("PurchaseTransactionKey", null);
	}

	/**
	 * setup drives create, start and resume, so the screen is fully shown when returned; intent
	 * may be null.
	 */
	private static Activity start(Class<? extends Activity> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void theGateOpensThePagerOnlyAfterAPurchase() {
		Activity activity = start(PaymentActivity.class, null);
		// With no stored purchase the request text is visible and the continue button is GONE, not
		// merely invisible.
		assertTrue(activity.findViewById(R.id.purchase_paypal_request).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.purchase_paypal_continue_button).getVisibility());

		// Stores the success value, then builds a fresh activity, which must read it at start.
		RuntimeEnvironment.getApplication().getSharedPreferences("purchaseFile", Context.MODE_PRIVATE).edit()
				.putString("PurchaseTransactionKey", "DAM_Purchase_Success").commit();
		activity = start(PaymentActivity.class, null);
		// With a stored purchase the gate finishes itself and opens the paid pager instead.
		assertTrue(activity.isFinishing());
		assertEquals(DAMPaidPagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyingStoresThePurchaseAndContinueOpensThePager() {
		Activity activity = start(PaymentActivity.class, null);
		activity.findViewById(R.id.purchase_button).performClick();
		// Buy is started for a result, and its extras must carry the app key, the amount 0.99 and
		// USD.
		Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CheckoutActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("YOUR_ZOOZ_APP_KEY", buy.getStringExtra("com.elnerio.android.lib.EXTRA_APP_KEY"));
		// A delta of 0 demands exactly the double 0.99.
		assertEquals(0.99, buy.getDoubleExtra("com.elnerio.android.lib.EXTRA_PAY_AMOUNT", 0), 0);
		assertEquals("USD", buy.getStringExtra("com.elnerio.android.lib.EXTRA_CURRENCY_CODE"));
		TextView request = (TextView) activity.findViewById(R.id.purchase_paypal_request);

		// A cancelled result shows the failure text and stores nothing.
		shadowOf(activity).receiveResult(buy, Activity.RESULT_CANCELED, null);
		assertEquals("Payment failed. Please buy to start using the app.", request.getText().toString());
		assertEquals(null, purchaseKey());

		// An OK result with a transaction id stores the success key and passes the same id on to
		// RegisterUserActivity.
		shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtra("com.elnerio.android.lib.ZOOZ_TRX_ID", "trx-7"));
		assertEquals("Thanks for buying DAM Pro.", request.getText().toString());
		assertEquals("DAM_Purchase_Success", purchaseKey());
		Intent register = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterUserActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("trx-7", register.getStringExtra("Transaction_ID"));

		// After success the continue button must be both visible and enabled, and it leads to
		// FragmentTabsPager.
		Button continueButton = (Button) activity.findViewById(R.id.purchase_paypal_continue_button);
		assertTrue(continueButton.isShown() && continueButton.isEnabled());
		continueButton.performClick();
		assertEquals(FragmentTabsPager.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLinksOpenTheFreeEditionHelpAndTheStore() {
		Activity activity = start(PaymentActivity.class, null);
		// Each link starts one activity, which is read back straight after its click.
		activity.findViewById(R.id.purchase_paypal_try_dam_lite).performClick();
		assertEquals("https://market.android.com/details?id=com.dorvolia.defaultappmanager",
				shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.purchase_paypal_need_help).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, help.getAction());
		// The help mail is addressed to the email_id string.
		assertEquals(activity.getString(R.string.email_id), help.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		activity.findViewById(R.id.buy_from_playstore).performClick();
		assertEquals(activity.getString(R.string.pro_app_url), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void verifyingListsGoogleAccountsAndEndsRefused() {
		// One button per com.google account, labelled with the account name.
		Activity activity = start(VerifyUserActivity.class, null);
		LinearLayout users = (LinearLayout) activity.findViewById(R.id.users_linearLayout);
		assertEquals(1, users.getChildCount());
		assertEquals("payer@example.com", ((Button) users.getChildAt(0)).getText().toString());
		users.getChildAt(0).performClick();
		// The click starts a background check; idling delivers its result, which must be the
		// refusal toast with nothing stored.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Verification Failed. Please try another ID/ Buy DAM Pro.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, purchaseKey());

		// Back leads to the payment screen.
		activity.onBackPressed();
		assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedRegistrationOpensAnEmailWithTheTransaction() {
		// The transaction id arrives as the Transaction_ID extra.
		Activity activity = start(RegisterUserActivity.class, new Intent().putExtra("Transaction_ID", "trx-7"));
		LinearLayout users = (LinearLayout) activity.findViewById(R.id.register_users_linearLayout);
		assertEquals(1, users.getChildCount());
		users.getChildAt(0).performClick();
		// A refused registration shows a toast and then opens a mail whose body ends with the
		// transaction id.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Registration Failed", ShadowToast.getTextOfLatestToast());
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("trx-7"));
	}

	@Test
	public void theInstructionsShowTheirText() {
		Activity activity = start(PurchaseInstructionsActivity.class, null);
		// The text view must be the first child of the content frame.
		TextView text = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.purchase_instructions_text), text.getText().toString());
	}
}
