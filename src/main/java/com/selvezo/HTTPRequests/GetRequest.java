/*
 * A Volley GET whose answer arrives as a String, plus a static helper that queues it in one call.
 * Success goes to the caller's listener, and a failure only shows an error toast.
 */
package com.selvezo.HTTPRequests;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

public class GetRequest extends StringRequest {

    public GetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    /**
     * Fetches a list screen's data; a failure only tells the user.
     */
    public static void send(final Context context, String url, Response.Listener<String> listener) {
        // Each call builds a new request queue from the given context, so calls share no queue.
        Volley.newRequestQueue(context).add(new GetRequest(url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasty.error(context, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
            }
        }));
    }
}
