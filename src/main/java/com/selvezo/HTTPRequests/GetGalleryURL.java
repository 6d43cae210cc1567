/*
 * Builds a POST to the mini gallery address that asks for one puja's images, sending the puja id
 * as the single form field "puja_id".
 */
package com.selvezo.HTTPRequests;

import com.android.volley.Response;
import com.selvezo.Utils.Constants;

import java.util.Collections;

/**
 * The images of one puja's mini gallery.
 */
public class GetGalleryURL extends PostRequest {

    public GetGalleryURL(String pujaId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The one-entry map is what PostRequest hands Volley as the form body, so the request
        // carries exactly this field and no other.
        super(Constants.miniGalleryUrl, Collections.singletonMap("puja_id", pujaId), listener, errorListener);
    }
}
