// Stand-in for the Google Maps API's Polyline: only the type the code names.
package com.google.android.gms.maps.model;

public class Polyline {
}
