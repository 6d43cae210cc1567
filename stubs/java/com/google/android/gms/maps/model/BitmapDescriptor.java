// Stand-in for the Google Maps API's BitmapDescriptor: names the image a marker is drawn with.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final String assetName;

    BitmapDescriptor(String assetName) {
        this.assetName = assetName;
    }
}
