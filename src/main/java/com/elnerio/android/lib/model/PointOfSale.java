/*
 * Filled from the server's JSON by parse; the constructor ignores its Context.
 */
package com.elnerio.android.lib.model;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seller: its name, its card processor and its logo.
 */
public final class PointOfSale {
    private String name;
    private String processor;
    private byte[] logo;

    public PointOfSale(Context ctx) {
    }

    public void parse(JSONObject json) throws JSONException {
        // name is required and getString throws if it is absent, while optString turns a missing
        // processor into an empty string.
        name = json.getString("name");
        processor = json.optString("processor");
        // isNull is true for an absent key as well as for JSON null, so both leave logo null;
        // otherwise the text is Base64-decoded to bytes.
        logo = json.isNull("logo") ? null : Base64.decode(json.getString("logo"), Base64.DEFAULT);
    }

    public String getName() {
        return name;
    }

    public String getProcessor() {
        return processor;
    }

    public byte[] getLogo() {
        return logo;
    }
}
