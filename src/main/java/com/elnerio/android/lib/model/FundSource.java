/*
 * Holds the server's id for a payment method and its status; subclasses tell card from PayPal by
 * type.
 */
package com.elnerio.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A way of paying that the server keeps for this device.
 */
public abstract class FundSource {
    protected int fundSourceId;
    protected FundSourceStatus status;

    public void setStatus(FundSourceStatus fundSourceStatus) {
        status = fundSourceStatus;
    }

    public void setFundSourceId(int id) {
        fundSourceId = id;
    }

    public void parse(JSONObject json) throws JSONException {
        // getInt throws JSONException when fundSourceId is missing; parse leaves status as it was.
        fundSourceId = json.getInt("fundSourceId");
    }
}
