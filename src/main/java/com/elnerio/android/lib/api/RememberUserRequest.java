/*
 * Sends rememberMe with the given flag in a signed post. The response is discarded and execute
 * returns null.
 */
package com.elnerio.android.lib.api;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.util.ApiClient;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.Crypto;
import com.elnerio.android.lib.util.PreferenceStore;

import org.apache.http.message.BasicNameValuePair;

public final class RememberUserRequest extends ApiRequest {
    public RememberUserRequest(Context ctx, boolean rememberUser) {
        super(ctx);
        // String.valueOf turns the flag into "true" or "false".
        params.add(new BasicNameValuePair("rememberUserDetails", String.valueOf(rememberUser)));
    }

    @Override
    protected final String getCommand() {
        return "rememberMe";
    }

    @Override
    public final Object execute() throws ApiException {
        String symmetricKey = PreferenceStore.read(context, PreferenceStore.PREFS, "SYMMETRIC_KEY");
        String appKey = Crypto.encrypt(AppSession.getInstance().getString("APP_KEY"), symmetricKey);
        // Any error can surface only as an ApiException from postSigned, since the result is
        // ignored.
        ApiClient.getInstance().postSigned(params, appKey, deviceId);
        return null;
    }
}
