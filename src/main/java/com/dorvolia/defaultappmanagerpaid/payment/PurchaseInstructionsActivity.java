/*
 * Shows the static purchase_instructions layout, which PaymentActivity opens in place of checkout
 * on devices below API level 8.
 */
package com.dorvolia.defaultappmanagerpaid.payment;

import android.app.Activity;
import android.os.Bundle;

import com.dorvolia.defaultappmanagerpaid.R;

public class PurchaseInstructionsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_instructions);

	}
}
