/*
 * After a successful payment, lists each Google account on the device as a button. Tapping one
 * runs RegisterNewUserTask in the background, which posts the transaction ID, account name and
 * today's date to the registration endpoint. The task's result returns through onPostExecute to
 * onRegistrationTaskCompleted. On success that method opens the pager; on failure it closes and
 * opens a prefilled email carrying the transaction ID. Back presses are ignored, and the activity
 * relies on the "Transaction_ID" extra set by PaymentActivity.
 */
package com.dorvolia.defaultappmanagerpaid.payment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvolia.defaultappmanagerpaid.DAMPaidPagerActivity;
import com.dorvolia.defaultappmanagerpaid.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RegisterUserActivity extends Activity {

	private LinearLayout userLinearLayout;
	/**
	 * Taken from the starting intent; sent to the server and, on failure, quoted in the fallback
	 * email.
	 */
	private String payPalTransactionID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user);
		Bundle extras = getIntent().getExtras();
		// getExtras returns null for an intent without extras, so this line needs the extra that
		// PaymentActivity adds.
		payPalTransactionID = extras.getString("Transaction_ID");
		userLinearLayout = (LinearLayout)findViewById(R.id.register_users_linearLayout);
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE); 
		Account[] list = manager.getAccounts();
		// Each account is final so the click listener can capture it; only accounts of type
		// com.google get a button, so with none the list stays empty.
		for (final Account account : list)
		{
			if(account.type.equalsIgnoreCase("com.google")) {
				Button user = new Button(this);
				user.setLayoutParams(lparams);
				user.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
				user.setText(account.name);
				user.setTextColor(getResources().getColor(R.color.white));
				user.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Date date = new Date();
						// Formats the device's current date as zero-padded year-month-day in the
						// default time zone.
						SimpleDateFormat dateFormat = new SimpleDateFormat (
								"yyyy-MM-dd");
						// Each tap starts a fresh task, so repeated taps send repeated
						// registration requests.
						new RegisterNewUserTask().execute(payPalTransactionID, account.name, dateFormat.format(date));
					}
				});
				userLinearLayout.addView(user);
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();

	}

	/**
	 * Left empty so back does nothing until registration has produced a result.
	 */
	@Override
	public void onBackPressed() {

	}
	
	/**
	 * Called on the UI thread from onPostExecute, so the toasts and activity starts here are made
	 * on the main thread.
	 */
	public void onRegistrationTaskCompleted (Boolean isSuccessful){
		if (isSuccessful) {
			Toast.makeText(RegisterUserActivity.this, "Registration Successful", Toast.LENGTH_LONG).show();
			finish();
			Intent intent = new Intent(RegisterUserActivity.this, DAMPaidPagerActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(RegisterUserActivity.this, "Registration Failed", Toast.LENGTH_LONG).show();
			finish();
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.email_id)});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
			// Puts the transaction ID in the body so the registration can be done by hand.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi. Please register me to DAM-Pro for this gmail ID. My transaction ID is:" + payPalTransactionID);
			startActivity(emailIntent);
		}
	}


	/**
	 * Takes the transaction ID, email and date as string params in that order; the progress type
	 * is never published.
	 */
	private class RegisterNewUserTask extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String resultOfReg = null;
			Boolean result = false;

			// With fewer than three params, no request is made and the result is false.
			if (params != null && params.length >=3) {
				try {
					String transactionID = params[0];
					String emailID = params[1];
					String transactionDate = params[2];
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost("http://licensing.example/dam-pro-php/new-reg.php");
					post.setHeader("User-Agent", "DAM-Pro-Android/1.0");
					List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>(3);

					nameValuePairs.add(new BasicNameValuePair("TRANSACTION_ID", transactionID));
					nameValuePairs.add(new BasicNameValuePair("EMAIL_ID", emailID));
					nameValuePairs.add(new BasicNameValuePair("TRANSACTION_DATE", transactionDate));
					// The three pairs are sent as a form-encoded POST body.
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse response = client.execute(post);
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
					// The appended lines are joined without separators, and this string is what
					// the success test inspects.
					resultOfReg = builder.toString();
				} catch (UnsupportedEncodingException e) {
					// Thrown by UrlEncodedFormEntity when it cannot encode the pairs; this returns
					// false at once, skipping the body test.
					return false;
				} catch (Exception e) {
					// A failed request leaves resultOfReg null and counts as not registered
				}

				// A case-insensitive substring test: a body such as "TRUE" or "ok:true" counts as
				// registered, while an empty body counts as failure.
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
			// onPostExecute runs on the main thread, which lets the callback touch views and start
			// activities.
			onRegistrationTaskCompleted(isRegDone);
		}

	}
}
