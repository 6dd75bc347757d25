/*
 * Holds the server's account JSON as received, keeping the object itself rather than reading
 * fields.
 */
package com.elnerio.android.lib.model;

import org.json.JSONObject;

public final class Account {
    private JSONObject json;

    public void parse(JSONObject object) {
        json = object;
    }
}
