package com.selvezo.HTTPRequests;

import com.android.volley.Response;
import com.selvezo.Utils.Constants;

/**
 * The text of the scrolling message on the home screen.
 */
public class GetMessage extends GetRequest {

    public GetMessage(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Constants.messageUrl, listener, errorListener);
    }
}
