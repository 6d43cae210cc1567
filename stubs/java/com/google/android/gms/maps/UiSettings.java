// Stand-in for the Google Maps API's UiSettings: keeps the two switches the app sets.
package com.google.android.gms.maps;

public class UiSettings {
    boolean mapToolbarEnabled;
    boolean zoomControlsEnabled;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
