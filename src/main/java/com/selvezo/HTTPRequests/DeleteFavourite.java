/*
 * A POST request that removes a favourite, sending user_id and puja_id to the delete-favourite
 * address through PostRequest.
 */
package com.selvezo.HTTPRequests;

import com.android.volley.Response;
import com.selvezo.Utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes one puja from a user's favourites.
 */
public class DeleteFavourite extends PostRequest {

    public DeleteFavourite(String userId, String pujaId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Constants.deleteFavouriteUrl, params(userId, pujaId), listener, errorListener);
    }

    /**
     * This is static because the map is needed inside the super call, before the instance exists.
     */
    private static Map<String, String> params(String userId, String pujaId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("puja_id", pujaId);
        return params;
    }
}
