package com.elnerio.android.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvolia.defaultappmanagerpaid.TestSupport;
import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.model.CardType;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.PreferenceStore;
import com.elnerio.android.lib.util.Validator;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import paymentserver.PaymentServer;

/**
 * The checkout's server calls against the payment stand-in, and the card rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private CheckoutActivity checkout;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(8099);
        TestSupport.prepare();
        Intent intent = new Intent().putExtra("com.elnerio.android.lib.EXTRA_APP_KEY", "app-key")
                .putExtra("com.elnerio.android.lib.EXTRA_PAY_AMOUNT", 0.99)
                .putExtra("com.elnerio.android.lib.EXTRA_CURRENCY_CODE", "USD");
        checkout = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        // Runs the tasks that setup left queued on the main looper, so the activity has finished
        // starting before any request is built from it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Frees the port for the next test's start.
        PaymentServer.stop();
    }

    private static void assertFails(ApiRequest request) {
        try {
            // Only an ApiException counts as a refusal; the AssertionError from fail is not one,
            // so it escapes the catch and fails the test.
            request.execute();
            fail("the server accepted " + request.getCommand());
        } catch (ApiException expected) {
        }
    }

    @Test
    public void aRegisteredDeviceIsKnownAtInitAndItsPinIsChecked() throws Exception {
        // Before any device is registered, init reports false.
        assertFalse((Boolean) new InitRequest(checkout).execute());
        assertTrue(new PayPalUserRequest(checkout).execute().startsWith("PA-"));
        assertTrue(new PayPalRequest(checkout).execute().startsWith("PA-"));
        assertFails(new AddCreditCardRequest(checkout, "4111111111111111", "123", new Date(), "12345", "1234",
                0.99, "USD", "trx-guid"));

        assertTrue((Boolean) new InitRequest(checkout).execute());
        AppSession session = AppSession.getInstance();
        assertEquals(false, session.get("IS_FIRST_TIME"));
        assertEquals(true, session.get("IS_PIN_REQUIRED"));
        assertEquals(true, session.get("REMEMBER_USER_DETAILS"));
        assertEquals("Default App Manager Pro", session.getPointOfSale().getName());

        assertTrue(new PinCheckRequest(checkout, "1234").execute());
        // Any PIN other than the stored one is refused.
        assertFails(new PinCheckRequest(checkout, "4321"));
    }

    @Test
    public void aSignedCallWithAKeyTheServerNeverGaveFails() {
        PreferenceStore.write(checkout, PreferenceStore.PREFS, "SYMMETRIC_KEY", "MDEyMzQ1Njc4OWFiY2RlZg==");
        assertFails(new InitRequest(checkout));
        assertFails(new PayPalRequest(checkout));
    }

    @Test
    public void cardNumbersAndCvvsFollowTheirType() {
        assertTrue(Validator.isCardNumberValid("4111111111111111", CardType.Visa));
        assertTrue(Validator.isCardNumberValid("5555555555554444", CardType.MasterCard));
        assertTrue(Validator.isCardNumberValid("378282246310005", CardType.AmericanExpress));
        assertFalse(Validator.isCardNumberValid("4111111111111112", CardType.Visa));
        // The checks depend on the card type: a valid American Express number still fails as Visa.
        assertFalse(Validator.isCardNumberValid("378282246310005", CardType.Visa));
        assertTrue(Validator.isCvvValid("1234", CardType.AmericanExpress));
        assertFalse(Validator.isCvvValid("123", CardType.AmericanExpress));
        // An American Express card needs a four-digit CVV, and the Unknown type rejects even a
        // three-digit one.
        assertFalse(Validator.isCvvValid("123", CardType.Unknown));
    }
}
