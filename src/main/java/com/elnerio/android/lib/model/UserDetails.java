/*
 * Collects the server's key/value pairs in parse and copies them into a request's parameter list
 * in appendParams.
 */
package com.elnerio.android.lib.model;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payer's details as the server keeps them, sent back with each payment.
 */
public final class UserDetails {
    /**
     * LinkedHashMap keeps the server's key order, so parameters go out in the order they arrived;
     * parse overwrites repeated keys and never removes old ones.
     */
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public UserDetails(Context ctx) {
    }

    public void parse(JSONObject json) throws JSONException {
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            fields.put(key, json.getString(key));
        }
    }

    public void appendParams(List params) {
        for (Map.Entry<String, String> field : fields.entrySet())
            params.add(new BasicNameValuePair(field.getKey(), field.getValue()));
    }
}
