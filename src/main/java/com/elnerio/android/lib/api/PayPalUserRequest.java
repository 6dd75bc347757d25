/*
 * Registers the user together with a PayPal fund source in an unsigned request. The response
 * supplies the symmetric key and the device private key, which are persisted for later signed
 * requests such as AddCreditCardRequest. The constructor makes sure a session transaction GUID
 * exists. execute returns preapprovalKey or null.
 */
package com.elnerio.android.lib.api;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.util.ApiClient;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.KeyStore;
import com.elnerio.android.lib.util.PreferenceStore;
import com.elnerio.android.lib.util.ResponseParser;
import com.elnerio.android.lib.util.StringUtils;

import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayPalUserRequest extends ApiRequest {
    public PayPalUserRequest(Context ctx) {
        super(ctx);

        AppSession.getInstance().getUserDetails().appendParams(params);
        // Creates TRX_GUID only when missing, so later constructions in the same session reuse one
        // value.
        if (StringUtils.isEmpty(AppSession.getInstance().getString("TRX_GUID")))
            AppSession.getInstance().put("TRX_GUID", UUID.randomUUID().toString());

        String trxGuid = AppSession.getInstance().getString("TRX_GUID");

        params.add(new BasicNameValuePair("trxGUID", trxGuid));
        params.add(new BasicNameValuePair("deviceSignature",
                AppSession.getInstance().getString("DEVICE_SIGNATURE")));

        boolean rememberUserDetails = true;

        params.add(new BasicNameValuePair("rememberUserDetails", String.valueOf(rememberUserDetails)));
    }

    @Override
    protected final String getCommand() {
        return "addUserAndPayPal";
    }

    @Override
    public final String execute() throws ApiException {
        // Plain post with no app key or device id, because this is where the symmetric key is
        // obtained.
        JSONObject response = ApiClient.getInstance().post(params);

        String preapprovalKey = null;
        try {
            response = ResponseParser.parse(response);

            if (!response.isNull("symmetricKey")) {
                String symmetricKey = response.getString("symmetricKey");
                // The key is saved before the remaining fields are read, so a later parse failure
                // still leaves it stored.
                PreferenceStore.write(context, PreferenceStore.PREFS, "SYMMETRIC_KEY", symmetricKey);
            }

            // Stored under the PRIVATE_KEY alias that AddCreditCardRequest loads.
            if (!response.isNull("devicePK"))
                KeyStore.save("PRIVATE_KEY", response.getString("devicePK"));

            if (!response.isNull("fundSourceId")) {
                int fundSourceId = response.getInt("fundSourceId");
                FundSource fundSource = (FundSource) AppSession.getInstance().get("SELECTED_FUND_SOURCE");
                if ((fundSource != null) && (fundSource instanceof PayPalFundSource))
                    ((PayPalFundSource) fundSource).setFundSourceId(fundSourceId);
            }

            // Stays null when the response has no preapprovalKey.
            if (!response.isNull("preapprovalKey"))
                preapprovalKey = response.getString("preapprovalKey");
        } catch (JSONException ex) {
            throw new ApiException(ex.getMessage());
        }

        return preapprovalKey;
    }
}
