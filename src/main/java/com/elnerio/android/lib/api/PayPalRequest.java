/*
 * Sends addPayPal, signed with the app key encrypted under the stored symmetric key, and returns
 * preapprovalKey or null. When the response carries fundSourceId and the session's selected fund
 * source is a PayPalFundSource, the id is stored on that object.
 */
package com.elnerio.android.lib.api;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.util.ApiClient;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.Crypto;
import com.elnerio.android.lib.util.PreferenceStore;
import com.elnerio.android.lib.util.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayPalRequest extends ApiRequest {
    /**
     * Read once at construction, so a key written afterwards is not used by this instance.
     */
    private String symmetricKey;

    public PayPalRequest(Context ctx) {
        super(ctx);
        symmetricKey = PreferenceStore.read(context, PreferenceStore.PREFS, "SYMMETRIC_KEY");
    }

    @Override
    protected final String getCommand() {
        return "addPayPal";
    }

    @Override
    public final String execute() throws ApiException {
        String appKey = Crypto.encrypt(AppSession.getInstance().getString("APP_KEY"), symmetricKey);
        JSONObject response = ApiClient.getInstance().postSigned(params, appKey, deviceId);

        String preapprovalKey = null;
        try {
            // A JSONException from parsing becomes ApiException.
            response = ResponseParser.parse(response);

            if (!response.isNull("preapprovalKey"))
                preapprovalKey = response.getString("preapprovalKey");

            if (!response.isNull("fundSourceId")) {
                int fundSourceId = response.getInt("fundSourceId");
                FundSource fundSource = (FundSource) AppSession.getInstance().get("SELECTED_FUND_SOURCE");
                // For any other selected fund source the returned id is not kept.
                if ((fundSource != null) && (fundSource instanceof PayPalFundSource))
                    ((PayPalFundSource) fundSource).setFundSourceId(fundSourceId);
            }
        } catch (JSONException ex) {
            throw new ApiException(ex.getMessage());
        }

        return preapprovalKey;
    }
}
