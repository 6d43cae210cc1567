// Stand-in for the Google Maps API's BitmapDescriptorFactory: a marker image from the app's assets.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromAsset(String assetName) {
        return new BitmapDescriptor(assetName);
    }
}
