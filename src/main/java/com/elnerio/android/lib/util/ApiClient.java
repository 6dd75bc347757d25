/*
 * Sends form-encoded POSTs to the server URL from the string resources and returns the whole
 * parsed JSON envelope. Transport failures, statuses other than 200, unparseable bodies and
 * envelopes with a status other than 0 all end as ApiException. One lazily built instance shares a
 * single DefaultHttpClient, and send is synchronized, so calls on that instance run one at a time.
 * postSigned adds the app-key and device-id headers, which post leaves out.
 */
package com.elnerio.android.lib.util;

import com.elnerio.android.lib.R;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the request params as a form to the payment server and returns its JSON answer; an error
 * answer throws.
 */
public final class ApiClient {
    private static ApiClient instance;

    private final HttpClient client = new DefaultHttpClient();

    public static synchronized ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    public JSONObject post(List params) throws ApiException {
        return send(params, null, null);
    }

    public JSONObject postSigned(List params, String appKey, String deviceId) throws ApiException {
        return send(params, appKey, deviceId);
    }

    /**
     * A null appKey means an unsigned call: neither header is set, and deviceId is then ignored.
     */
    private synchronized JSONObject send(List params, String appKey, String deviceId) throws ApiException {
        HttpPost post = new HttpPost(ResourceHelper.getString(R.string.server_url));
        if (appKey != null) {
            post.setHeader("X-App-Key", appKey);
            post.setHeader("X-Device-Id", deviceId);
        }
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(post);
            // The body is read before the status check, so the entity is consumed even when the
            // call is rejected.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            int status = response.getStatusLine().getStatusCode();
            if (status != 200)
                throw new ApiException("HTTP status " + status);
            JSONObject json = new JSONObject(body);
            // Calls that read no answer still fail on an error envelope.
            ResponseParser.parse(json);
            // The full envelope is returned, not responseObject, so a caller that wants the answer
            // must unwrap it itself, for example with ResponseParser.parse.
            return json;
        } catch (IOException ex) {
            throw new ApiException(ex.getMessage());
        } catch (JSONException ex) {
            throw new ApiException(ex.getMessage());
        }
    }
}
