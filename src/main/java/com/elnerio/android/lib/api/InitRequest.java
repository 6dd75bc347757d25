/*
 * Runs the init command and copies its response into AppSession: point of sale, account, user
 * details, PIN requirement, system variables and stored fund sources. Whether a symmetric key is
 * stored decides both the IS_FIRST_TIME flag and whether the post is plain or signed. The Boolean
 * result is true only when the response includes fundSources. In that case it also resets
 * IS_FIRST_TIME to false and turns REMEMBER_USER_DETAILS on.
 */
package com.elnerio.android.lib.api;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.model.Account;
import com.elnerio.android.lib.model.CreditCardFundSource;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.model.PointOfSale;
import com.elnerio.android.lib.model.SystemVariables;
import com.elnerio.android.lib.model.UserDetails;
import com.elnerio.android.lib.model.payment.PaymentMethod;
import com.elnerio.android.lib.util.ApiClient;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.Crypto;
import com.elnerio.android.lib.util.PreferenceStore;
import com.elnerio.android.lib.util.ResponseParser;
import com.elnerio.android.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InitRequest extends ApiRequest {
    public InitRequest(Context ctx) {
        super(ctx);
    }

    private Boolean processInit() throws ApiException {
        // afterInit becomes false only when fundSources is missing.
        boolean afterInit = true, isFirstTime = false;
        String symmetricKey = PreferenceStore.read(context, PreferenceStore.PREFS, "SYMMETRIC_KEY");

        String appKey = null;
        // An empty or missing key means first run, and appKey stays null because nothing is
        // available to encrypt it with.
        if (StringUtils.isEmpty(symmetricKey)) {
            isFirstTime = true;
        } else
            appKey = Crypto.encrypt(AppSession.getInstance().getString("APP_KEY"), symmetricKey);

        AppSession.getInstance().put("IS_FIRST_TIME", isFirstTime);
        JSONObject response;
        // A first run posts unsigned, since no key exists to sign with.
        if (isFirstTime)
            response = ApiClient.getInstance().post(params);
        else
            response = ApiClient.getInstance().postSigned(params, appKey, deviceId);

        try {
            response = ResponseParser.parse(response);

            // Each section is optional. isNull is true for both a missing and a JSON-null member,
            // so an absent section leaves the earlier session value in place.
            if (!response.isNull("pointOfSales")) {
                PointOfSale pointOfSale = new PointOfSale(context);
                JSONObject posJson = (JSONObject) response.get("pointOfSales");
                pointOfSale.parse(posJson);
                AppSession.getInstance().setPointOfSale(pointOfSale);
            }

            if (!response.isNull("account")) {
                Account account = new Account();
                JSONObject accountJson = (JSONObject) response.get("account");
                account.parse(accountJson);
                AppSession.getInstance().setAccount(account);
            }

            if (!response.isNull("userDetails")) {
                JSONObject userJson = response.getJSONObject("userDetails");
                // Reuses the session's UserDetails when present, creating a new one only when
                // there is none.
                UserDetails userDetails = AppSession.getInstance().getUserDetails();
                if (userDetails == null)
                    userDetails = new UserDetails(context);
                userDetails.parse(userJson);
                AppSession.getInstance().setUserDetails(userDetails);
            }

            if (!response.isNull("isPinCodeRequired")) {
                boolean isPinCodeRequired = response.getBoolean("isPinCodeRequired");
                AppSession.getInstance().put("IS_PIN_REQUIRED", isPinCodeRequired);
            }

            if (!response.isNull("systemVariables")) {
                JSONObject systemJson = response.getJSONObject("systemVariables");
                SystemVariables systemVars = new SystemVariables();
                systemVars.parse(systemJson);
                AppSession.getInstance().setSystemVariables(systemVars);
            }

            if (!response.isNull("fundSources")) {
                // Any fundSources member, even an empty array, marks the session as not first
                // time.
                AppSession.getInstance().put("IS_FIRST_TIME", false);
                List fundSources;
                FundSource fundSource;
                JSONArray fundsJson = (JSONArray) response.get("fundSources");
                fundSources = new ArrayList(fundsJson.length());
                for (int i = 0; i < fundsJson.length(); i++) {
                    // valueOf throws IllegalArgumentException for a name that is not a
                    // PaymentMethod constant. The JSONException catch does not catch it, so it
                    // leaves execute unchanged.
                    PaymentMethod method = PaymentMethod.valueOf(fundsJson.getJSONObject(i).getString("fundSourceType"));
                    switch (method) {
                        case CreditCard:
                            fundSource = new CreditCardFundSource();
                            break;
                        case PayPal:
                            fundSource = new PayPalFundSource();
                            fundSource.setStatus(FundSourceStatus.APPROVED);
                            break;
                        // Other types are skipped. For example, an array holding one CreditCard
                        // and one other valid type yields a list of one.
                        default:
                            continue;
                    }

                    // Every kept fund source is marked APPROVED before parse reads its JSON.
                    fundSource.setStatus(FundSourceStatus.APPROVED);
                    fundSource.parse(fundsJson.getJSONObject(i));
                    fundSources.add(fundSource);
                }

                AppSession.getInstance().put("REMEMBER_USER_DETAILS", true);
                AppSession.getInstance().setFundSources(fundSources);
            } else
                afterInit = false;
        } catch (JSONException ex) {
            throw new ApiException(ex.getMessage());
        }

        return afterInit;
    }

    @Override
    protected final String getCommand() {
        return "init";
    }

    @Override
    public final Object execute() throws ApiException {
        return processInit();
    }
}
