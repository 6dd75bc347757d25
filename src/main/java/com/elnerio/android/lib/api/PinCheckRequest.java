/*
 * Sends checkPinCode with the hashed PIN, signed with the app key encrypted under the stored
 * symmetric key. The response body is not read, so the true result only means postSigned returned
 * without throwing.
 */
package com.elnerio.android.lib.api;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.util.ApiClient;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.Crypto;
import com.elnerio.android.lib.util.PreferenceStore;

import org.apache.http.message.BasicNameValuePair;

public final class PinCheckRequest extends ApiRequest {
    public PinCheckRequest(Context ctx, String pinCode) {
        super(ctx);

        // Only the hash of the PIN goes into params.
        params.add(new BasicNameValuePair("pinCode", Crypto.hash(pinCode)));
    }

    @Override
    protected final String getCommand() {
        return "checkPinCode";
    }

    @Override
    public final Boolean execute() throws ApiException {
        String symmetricKey = PreferenceStore.read(context, PreferenceStore.PREFS, "SYMMETRIC_KEY");
        String appKey = Crypto.encrypt(AppSession.getInstance().getString("APP_KEY"), symmetricKey);
        ApiClient.getInstance().postSigned(params, appKey, deviceId);
        return true;
    }
}
