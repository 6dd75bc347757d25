/*
 * Base for every API command. The constructor fills params with version, language, command name
 * and a device id, and keeps that id in deviceId so subclasses can sign their posts with it.
 * Subclasses append their own parameters and implement execute to send them.
 */
package com.elnerio.android.lib.api;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.PreferenceStore;
import com.elnerio.android.lib.util.ResourceHelper;
import com.elnerio.android.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public abstract class ApiRequest {
    /**
     * Name/value pairs posted with the request, sent in the order they are added.
     */
    protected List params;

    protected String deviceId;

    protected Context context;

    protected ApiRequest(Context ctx) {
        context = ctx;
        params = new ArrayList();
        params.add(new BasicNameValuePair("v", "1.3.2"));

        // Java reports Hebrew with the legacy "iw" code
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("iw"))
            lang = "he";
        params.add(new BasicNameValuePair("lang", lang));
        // getCommand runs inside this constructor, before any subclass field is assigned, so its
        // result must not depend on subclass state. Every override shown returns a constant.
        params.add(new BasicNameValuePair("cmd", getCommand()));

        TelephonyManager manager = AppSession.getInstance().getTelephonyManager();
        // The telephony id is tried first. Without permission the code sets FORCE_EXIT and shows
        // instructions through ctx, which must be a CheckoutActivity or the cast throws.
        // Resolution then continues with the fallbacks.
        deviceId = null;
        if (manager != null)
            try {
                deviceId = manager.getDeviceId();
            } catch (SecurityException ex) {
                AppSession.getInstance().put("FORCE_EXIT", true);
                String instructions = ResourceHelper.getString(R.string.missing_permission) + "READ_PHONE_STATE"
                        + ResourceHelper.getString(R.string.missing_premission_instructions);

                ((CheckoutActivity) ctx).showError(instructions);
            }

        // Fall back to the Android ID, then to a locally stored id
        if (StringUtils.isEmpty(deviceId))
            deviceId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");

        // An id of fifteen zeros is handled like an empty one and replaced by the installation id.
        if (StringUtils.isEmpty(deviceId) || deviceId.equals("000000000000000"))
            deviceId = PreferenceStore.getInstallationId(ctx);

        params.add(new BasicNameValuePair("udid", deviceId));
    }

    protected abstract String getCommand();

    public abstract Object execute() throws ApiException;
}
