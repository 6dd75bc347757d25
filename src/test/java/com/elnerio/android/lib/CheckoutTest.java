/*
 * End-to-end Robolectric tests of the checkout as started from PaymentActivity's Buy button, with
 * a payment server on port 8099 answering its calls. startCheckout clicks Buy, takes the intent
 * PaymentActivity started for a result, builds CheckoutActivity from it and idles the main looper
 * so the opening server calls finish. A first checkout offers no card form and registers the
 * device keys. A later one checks card input, asks for a matching PIN and pays once the server is
 * set to pay. A missing phone-state permission ends in instructions and a closed checkout.
 */
package com.elnerio.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dorvolia.defaultappmanagerpaid.TestSupport.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolia.defaultappmanagerpaid.R;
import com.dorvolia.defaultappmanagerpaid.TestSupport;
import com.dorvolia.defaultappmanagerpaid.payment.PaymentActivity;
import com.elnerio.android.lib.ui.screen.PaymentForm;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import paymentserver.PaymentServer;

/**
 * The checkout as PaymentActivity's Buy button starts it, against the payment stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Built fresh for each test; both the Buy click and the final result pass through it.
     */
    private PaymentActivity payment;
    /**
     * Set by the latest startCheckout, so the checkout's result can be returned against that same
     * request.
     */
    private Intent buyIntent;

    @Before
    public void setUp() throws Exception {
        // Started before prepare and stopped in tearDown even when a test fails, so each test gets
        // its own server on the same port.
        PaymentServer.start(8099);
        TestSupport.prepare();
        payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        PaymentServer.stop();
    }

    private Activity startCheckout() {
        payment.findViewById(R.id.purchase_button).performClick();
        buyIntent = shadowOf(payment).getNextStartedActivityForResult().intent;
        ActivityController<CheckoutActivity> checkout = Robolectric.buildActivity(CheckoutActivity.class, buyIntent).setup();
        // Runs what the checkout posted while starting, including the results of its server tasks.
        shadowOf(Looper.getMainLooper()).idle();
        return checkout.get();
    }

    /**
     * Returns the first button whose text equals the label exactly; a missing one fails the test
     * with its label.
     */
    private static Button button(View root, String label) {
        for (Button button : find(root, Button.class, new ArrayList<Button>()))
            if (button.getText().toString().equals(label))
                return button;
        throw new AssertionError("no button " + label);
    }

    /**
     * Every text in the tree, one per line, for contains checks.
     */
    private static String texts(View root) {
        StringBuilder text = new StringBuilder();
        for (TextView view : find(root, TextView.class, new ArrayList<TextView>()))
            text.append(view.getText()).append('\n');
        return text.toString();
    }

    private static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void firstCheckoutOffersPayPalWhichRegistersTheDevice() {
        Activity checkout = startCheckout();
        View root = checkout.findViewById(android.R.id.content);
        // The amount 0.99 in USD must read Pay $0.99, and a first checkout shows no card form.
        assertTrue(texts(root).contains("Pay $0.99"));
        assertTrue(find(root, PaymentForm.class, new ArrayList<PaymentForm>()).isEmpty());

        // The first check box must be mirrored into the session flag REMEMBER_USER_DETAILS after
        // each click.
        CheckBox remember = find(root, CheckBox.class, new ArrayList<CheckBox>()).get(0);
        remember.performClick();
        assertEquals(remember.isChecked(), AppSession.getInstance().get("REMEMBER_USER_DETAILS"));

        // After the wallet button and an idle, a symmetric key must be stored in PREFS and a
        // private key in KEYS, and a VIEW intent must open a URL ending in a preapprovalkey
        // beginning PA-.
        button(root, "Pay with PayPal").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(pref("PREFS", "SYMMETRIC_KEY"));
        assertNotNull(pref("KEYS", "PRIVATE_KEY"));
        Intent approval = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, approval.getAction());
        assertTrue(approval.getDataString().matches(".*preapprovalkey=PA-\\w+"));
    }

    @Test
    public void laterCheckoutPaysByCardAfterThePin() {
        // A first checkout paid with the wallet button registers the device, so the second
        // checkout opens on the card form.
        button(startCheckout().findViewById(android.R.id.content), "Pay with PayPal").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity checkout = startCheckout();
        View root = checkout.findViewById(android.R.id.content);
        List<EditText> fields = find(root, EditText.class, new ArrayList<EditText>());
        Button pay = button(root, "Pay");
        // The five fields in view order are card number, expiry, CVV, name and a fifth value; Pay
        // stays disabled until the last one is filled.
        String[] values = {"4111111111111111", "12/30", "123", "Jo Payer", "12345"};
        for (int i = 0; i < values.length; i++) {
            assertFalse(pay.isEnabled());
            fields.get(i).setText(values[i]);
        }
        assertTrue(pay.isEnabled());
        // The Luhn sum of 4111111111111111 is 30; a last digit of 2 makes it 31, which must
        // disable Pay.
        fields.get(0).setText("4111111111111112");
        assertFalse("a bad Luhn digit", pay.isEnabled());
        fields.get(0).setText("4111111111111111");
        // A four-digit CVV must be refused for this number.
        fields.get(2).setText("1234");
        assertFalse("a Visa CVV has 3 digits", pay.isEnabled());
        fields.get(2).setText("123");

        // Pay opens the PIN dialog, whose two fields take the PIN and its repeat.
        pay.performClick();
        Dialog pinScreen = ShadowDialog.getLatestDialog();
        List<EditText> pins = find(pinScreen.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
        pins.get(0).setText("1234");
        pins.get(1).setText("4321");
        Button ok = button(pinScreen.getWindow().getDecorView(), "OK");
        ok.performClick();
        // Mismatched entries 1234 and 4321 keep the dialog open and set the second field's
        // background to 0xffd32f2f.
        assertEquals(0xffd32f2f, ((ColorDrawable) pins.get(1).getBackground()).getColor());

        // Matching PINs send the payment; while the server is not set to pay it is declined, and
        // the alert's OK leaves the checkout open because prepare cleared FORCE_EXIT.
        pins.get(1).setText("1234");
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog declined = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(declined.isShowing());
        assertFalse(checkout.isFinishing());
        declined.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checkout.isFinishing());

        // Once the server is set to pay, OK on the same PIN dialog must finish the checkout with
        // RESULT_OK and a transaction id.
        PaymentServer.setPaying(true);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        Intent result = shadowOf(checkout).getResultIntent();
        assertNotNull(result.getStringExtra("com.elnerio.android.lib.ZOOZ_TRX_ID"));

        // Handing that result back to PaymentActivity must store the purchase key, which links the
        // checkout to the gate.
        shadowOf(payment).receiveResult(buyIntent, Activity.RESULT_OK, result);
        assertEquals("DAM_Purchase_Success", pref("purchaseFile", "PurchaseTransactionKey"));
    }

    @Test
    public void missingPhonePermissionShowsInstructionsAndOkCloses() {
        // Denies READ_PHONE_STATE through the shadow telephony manager before the checkout starts.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setReadPhoneStatePermission(false);
        Activity checkout = startCheckout();
        // The first dialog shown must name the missing permission, and its OK must close the
        // checkout without storing a purchase.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("READ_PHONE_STATE"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkout.isFinishing());
        assertNull(pref("purchaseFile", "PurchaseTransactionKey"));
    }
}
