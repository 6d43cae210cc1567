package com.selvezo.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selvezo.Models.PujaGallery;

import java.util.ArrayList;

/**
 * Grid cells of the Jagadharti gallery: each photo with its caption.
 */
public class PujaGalleryAdapter extends PujaPhotoAdapter {

    public PujaGalleryAdapter(@NonNull Context context, ArrayList<PujaGallery> galleries) {
        super(context, galleries);
    }

    @Override
    protected String caption(int position) {
        return ((PujaGallery) getItem(position)).getCaption();
    }
}
