/*
 * Adapts photo models to grid cells. Each image is loaded by file name from the gallery base URL,
 * and a caption is shown below it when caption() returns text. The base caption is empty, so cells
 * hide their text; PujaGalleryAdapter overrides caption() to supply one.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.Models.PujaPhotos;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid cells of a Jagadharti puja's photos, loaded from the gallery's full-size folder.
 */
public class PujaPhotoAdapter extends ArrayAdapter<PujaPhotos> {

    public PujaPhotoAdapter(@NonNull Context context, ArrayList<? extends PujaPhotos> photos) {
        // Copying into an ArrayList<PujaPhotos> lets a list of any subtype fit this adapter's item
        // type; later changes to the caller's list are not seen here.
        super(context, 0, new ArrayList<PujaPhotos>(photos));
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.gallery_item_layout, parent, false);
        ImageView image = view.findViewById(R.id.image);
        TextView text = view.findViewById(R.id.text);
        Picasso.get().load(Constants.galleryImageNormalBaseUrl + getItem(position).getImage())
                .placeholder(R.drawable.jagadharti_thumb).error(R.drawable.jagadharti_thumb).into(image);
        String caption = caption(position);
        text.setText(caption);
        // An empty caption hides the text view, so a photo without a caption takes no space for
        // text.
        text.setVisibility(caption.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Subclasses override this to give the text for a position; returning "" hides the text view.
     */
    protected String caption(int position) {
        return "";
    }
}
