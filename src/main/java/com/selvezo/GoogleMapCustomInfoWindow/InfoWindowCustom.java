/*
 * Supplies marker info windows that keep the map's default frame and fill it with a layout showing
 * the marker's title and snippet.
 */
package com.selvezo.GoogleMapCustomInfoWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selvezo.R;

/**
 * The info window of a puja's marker: its name and the hint to open its details.
 */
public class InfoWindowCustom implements GoogleMap.InfoWindowAdapter {

    private Context context;

    public InfoWindowCustom(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map use its default window frame and then call getInfoContents
        // for the inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The layout is inflated with no parent because the map places the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.info_window_layout, null);
        ((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.snippet)).setText(marker.getSnippet());
        return view;
    }
}
