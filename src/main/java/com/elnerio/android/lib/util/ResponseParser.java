/*
 * Unwraps a server envelope into its answer object, or throws; ApiClient runs this on every reply.
 */
package com.elnerio.android.lib.util;

import org.json.JSONObject;

/**
 * Opens the server's envelope: status 0 carries the answer, any other status an error message.
 */
public final class ResponseParser {
    public static JSONObject parse(JSONObject response) throws ApiException {
        // A missing or non-numeric responseStatus counts as -1 and so as an error; a missing
        // errorMessage gives an empty message.
        if (response.optInt("responseStatus", -1) != 0)
            throw new ApiException(response.optString("errorMessage"));
        JSONObject result = response.optJSONObject("responseObject");
        // A success without responseObject yields an empty object, never null.
        return result == null ? new JSONObject() : result;
    }
}
