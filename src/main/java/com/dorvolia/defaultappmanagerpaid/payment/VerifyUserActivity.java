/*
 * Lets a user who has already paid restore access by choosing one of the device's Google accounts.
 * Tapping an account runs VerifyEmailTask in the background, which asks the verify endpoint
 * whether that email is registered. A reply containing "true" makes onVerificationComplete write
 * the same purchase flag that PaymentActivity checks, and then open the pager. Otherwise it shows
 * a toast and stays open so another account can be tried. Back returns to a new PaymentActivity.
 */
package com.dorvolia.defaultappmanagerpaid.payment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvolia.defaultappmanagerpaid.DAMPaidPagerActivity;
import com.dorvolia.defaultappmanagerpaid.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VerifyUserActivity extends Activity {

	private LinearLayout userLinearLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_user);
		userLinearLayout = (LinearLayout)findViewById(R.id.users_linearLayout);
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE); 
		Account[] list = manager.getAccounts();
		for (final Account account : list)
		{
			// Only Google-type accounts are offered; each becomes a button bound to its own
			// account name.
			if(account.type.equalsIgnoreCase("com.google")) {
				Button user = new Button(this);
				user.setLayoutParams(lparams);
				user.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
				user.setText(account.name);
				user.setTextColor(getResources().getColor(R.color.white));
				user.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The account name is the task's only param.
						new VerifyEmailTask().execute(account.name);
					}
				});
				userLinearLayout.addView(user);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// PaymentActivity finished itself before opening this screen, so a new instance is
		// started, and it rebuilds the purchase screen.
		Intent intent = new Intent(this, PaymentActivity.class);
		finish();
		startActivity(intent);
	}
	
	public void onVerificationComplete(Boolean isVerified) {
		if (isVerified) {
			Toast.makeText(VerifyUserActivity.this, "Verification Successful.", Toast.LENGTH_LONG).show();
			SharedPreferences prefs_one = this.getSharedPreferences("purchaseFile", MODE_PRIVATE);
			// Committed before finishing, so PaymentActivity forwards straight to the pager on
			// later launches.
			prefs_one.edit().putString("PurchaseTransactionKey", "DAM_Purchase_Success").commit();
			finish();
			Intent intent = new Intent(this, DAMPaidPagerActivity.class);
			startActivity(intent);
		} else {
			// The activity stays open on failure so another account can be tried.
			Toast.makeText(VerifyUserActivity.this, "Verification Failed. Please try another ID/ Buy DAM Pro.", Toast.LENGTH_LONG).show();
		}
	}
	
	private class VerifyEmailTask extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String resultOfReg = null;
			Boolean result = false;

			if (params != null && params.length >=0) {
				try {
					String emailID = params[0];
					HttpClient client = new DefaultHttpClient();
					HttpGet getRequest = new HttpGet("http://licensing.example/dam-pro-php/verify-email.php?EMAIL_ID="+URLEncoder.encode(emailID, "UTF-8"));
					getRequest.setHeader("User-Agent", "DAM-Pro-Android/1.0");

					HttpResponse response = client.execute(getRequest);
					InputStream html = null;
					html = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(html));
					StringBuilder builder = new StringBuilder();
					String line = reader.readLine();
					while (line != null) {
						line = reader.readLine();
						if (line != null) {
							builder.append(line);
						}
					}
					resultOfReg = builder.toString();
				} catch (UnsupportedEncodingException e) {
					// Reached if the UTF-8 encoding is unavailable; returns false without making a
					// request.
					return false;
				} catch (Exception e) {
					// A failed request leaves resultOfReg null and counts as not verified
				}

				// Same case-insensitive test as registration: any body containing "true" counts as
				// verified.
				if (resultOfReg != null && resultOfReg.toLowerCase().contains("true"))
					result = true;
				else
					result = false;
			} else
				result = false;

			return result;
		}
		@Override
		protected void onPostExecute(Boolean isRegDone) {
			// Runs on the main thread and hands the result to onVerificationComplete.
			onVerificationComplete(isRegDone);
		}

	}
}
