/*
 * Shows gallery thumbnails, each with a committee name, from two parallel lists. getView inflates
 * a cell once and caches its image and text views in a holder kept as the view's tag; on reuse it
 * rebinds that holder, loading the thumbnail from the thumbnail base URL, or showing
 * no_image_found when the name is empty.
 */
package com.selvezo.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryAdapter extends ArrayAdapter {

    private ArrayList<String> imageLink, commName;
    private Context ctx;
    public GalleryAdapter(@NonNull Context context, int resource, ArrayList<String> imageLink, ArrayList<String> commName) {
        // The resource id is passed on, but getView inflates gallery_item_layout itself, so the
        // layout used does not depend on it.
        super(context, resource);

        this.ctx = context;
        this.imageLink = imageLink;
        this.commName = commName;
    }

    @Override
    public int getCount() {
        // Count follows imageLink; commName is read at the same positions, so it needs at least as
        // many entries.
        return imageLink.size();
    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(int position , @Nullable View convertView , @NonNull ViewGroup parent) {

        MyViewHolder holder;
        View view;

        if (convertView == null){

            holder = new MyViewHolder();
            view = LayoutInflater.from(ctx).inflate(R.layout.gallery_item_layout,parent,false);
            holder.image = view.findViewById(R.id.image);
            holder.text = view.findViewById(R.id.text);

            view.setTag(holder);
        }else {

            holder = (MyViewHolder) convertView.getTag();
            view = convertView;
        }

        if(imageLink.get(position).equalsIgnoreCase("")){
            // A load still pending for the image this recycled cell showed before is cancelled.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.no_image_found);
        }else {
            Picasso.get()
                    .load(Constants.galleryImageThumbBaseUrl + imageLink.get(position))
                    .error(R.drawable.no_image_found)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.image);

        }
        // Outline clipping exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.image.setClipToOutline(true);
        }

        holder.text.setText(commName.get(position));

        return view;
    }

    class MyViewHolder {
        private ImageView image;
        private TextView text;
    }

}
