/*
 * A Volley POST whose form fields come from the map given at construction. Volley asks getParams
 * for them when it encodes the request body.
 */
package com.selvezo.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A POST whose map is sent as form parameters.
 */
public class PostRequest extends StringRequest {
    /**
     * Kept as the caller's map, not a copy, and returned unchanged by getParams.
     */
    private Map<String, String> params;

    public PostRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
