package com.selvezo.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Map intents for a puja's coordinates.
 */
public class SharedFunctions {

    // Shows the point itself, labelled with the puja's name.
    public static void showOnMap(Context context, String lat, String lng, String label) {
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(label) + ")");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    // Searches the map for places of one kind around the point.
    public static void openGoogleMap(Context context, String lat, String lng, String query) {
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + Uri.encode(query));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
