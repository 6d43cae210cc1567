/*
 * A POST that sends the typed query as the form field "search" to the search address, with the
 * answer going to the given listener.
 */
package com.selvezo.HTTPRequests;

import com.android.volley.Response;
import com.selvezo.Utils.Constants;

import java.util.Collections;

/**
 * Searches the pujas by name.
 */
public class SearchActivity extends PostRequest {

    public SearchActivity(String query, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Constants.searchUrl, Collections.singletonMap("search", query), listener, errorListener);
    }
}
