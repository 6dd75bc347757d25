/*
 * Builds and sends the command that adds a credit card and pays with it. The constructor puts user
 * details, invoice data, CVV, expiry, postal or ID value, hashed PIN, amount, currency and
 * transaction id into the inherited params. execute later adds the stored private key and the card
 * number, both encrypted, and posts a signed request. The symmetric key read from preferences
 * encrypts both of them and the app key, so it has to be stored before execute runs. The result is
 * the response's paymentId, or null when it is missing.
 */
package com.elnerio.android.lib.api;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.model.TrxItems;
import com.elnerio.android.lib.util.ApiClient;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.Crypto;
import com.elnerio.android.lib.util.KeyStore;
import com.elnerio.android.lib.util.PreferenceStore;
import com.elnerio.android.lib.util.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddCreditCardRequest extends ApiRequest {
    /**
     * Pattern MM-yy renders the expiry as two-digit month, a hyphen and two-digit year.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Kept raw until sendPayment, which adds it to params only in encrypted form.
     */
    private String cardNumber;

    public AddCreditCardRequest(Context context, String cardNum, String cvvNum, Date expireDate, String zipCode,
                                String pinCode, double amount, String currName, String trxGuid) {
        super(context);
        dateFormat = new SimpleDateFormat("MM-yy");
        cardNumber = cardNum;

        AppSession.getInstance().getUserDetails().appendParams(params);
        TrxItems trxItems = AppSession.getInstance().getTrxItems();
        params.add(new BasicNameValuePair("invoiceDetails", trxItems.getTrxItemsString()));
        params.add(new BasicNameValuePair("invoiceNumber", trxItems.getTrxNum()));

        params.add(new BasicNameValuePair("cvvNumber", cvvNum));
        params.add(new BasicNameValuePair("expirationDate", dateFormat.format(expireDate)));

        // The same input value is sent under addressZip by default, or under userIdNumber when the
        // point of sale's processor equals the name in the comparison. getProcessor() must not
        // return null here, or equals throws.
        String key = "addressZip";
        if (AppSession.getInstance().getPointOfSale().getProcessor().equals("SHVA"))
            key = "userIdNumber";

        params.add(new BasicNameValuePair(key, zipCode));
        // Only the Crypto.hash output of the PIN is sent, never the typed value.
        params.add(new BasicNameValuePair("pinCode", Crypto.hash(pinCode)));

        params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
        params.add(new BasicNameValuePair("currencyCode", currName));
        params.add(new BasicNameValuePair("trxGUID", trxGuid));

        params.add(new BasicNameValuePair("deviceSignature",
                AppSession.getInstance().getString("DEVICE_SIGNATURE")));

        boolean rememberUserDetails = true;

        params.add(new BasicNameValuePair("rememberUserDetails", String.valueOf(rememberUserDetails)));
    }

    /**
     * Appends the key and cardNumber entries after the constructor's entries, so they go out in
     * the same post as everything else.
     */
    private String sendPayment() throws ApiException {
        String symmetricKey = PreferenceStore.read(context, PreferenceStore.PREFS, "SYMMETRIC_KEY");

        String privateKey = KeyStore.load("PRIVATE_KEY");
        params.add(new BasicNameValuePair("key", Crypto.encrypt(privateKey, symmetricKey)));

        params.add(new BasicNameValuePair("cardNumber", Crypto.encrypt(cardNumber, symmetricKey)));

        String appKey = Crypto.encrypt(AppSession.getInstance().getString("APP_KEY"), symmetricKey);
        // Signed with the encrypted app key and the device id that ApiRequest resolved.
        JSONObject response = ApiClient.getInstance().postSigned(params, appKey, deviceId);

        try {
            // A JSONException from parsing is rethrown as ApiException, so callers deal with a
            // single exception type.
            response = ResponseParser.parse(response);

            if (!response.isNull("paymentId"))
                return response.getString("paymentId");
        } catch (JSONException ex) {
            throw new ApiException(ex.getMessage());
        }

        // Reached when paymentId is missing or JSON null.
        return null;
    }

    @Override
    protected final String getCommand() {
        return "addCreditCardAndPay";
    }

    @Override
    public final Object execute() throws ApiException {
        return sendPayment();
    }
}
