/*
 * Shows gallery categories as cells with an image and a name read at the same index from parallel
 * lists, with the image name appended to the category base URL. Cells reuse a holder stored as the
 * view's tag, so findViewById runs once per inflated view.
 */
package com.selvezo.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class GalleryCategoryAdapter extends ArrayAdapter {

    private ArrayList<String> catId, catName, catImage;
    private Context ctx;
    public GalleryCategoryAdapter(@NonNull Context context, int resource,
                                  ArrayList<String> catId,
                                  ArrayList<String> catName,
                                  ArrayList<String> catImage) {
        // The resource id reaches the superclass, but getView always inflates
        // gallery_category_item_layout.
        super(context, resource);

        this.ctx = context;
        this.catId = catId;
        this.catName = catName;
        this.catImage = catImage;
    }

    @Override
    public int getCount() {
        // Count follows catId; catName and catImage need at least as many entries.
        return catId.size();
    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(int position , @Nullable View convertView , @NonNull ViewGroup parent) {

        MyViewHolder holder;
        View view;

        if (convertView == null){

            holder = new MyViewHolder();
            view = LayoutInflater.from(ctx).inflate(R.layout.gallery_category_item_layout,parent,false);
            holder.image = view.findViewById(R.id.image);
            holder.text = view.findViewById(R.id.text);

            view.setTag(holder);
        }else {

            holder = (MyViewHolder) convertView.getTag();
            view = convertView;
        }

        // Each bind starts a new request into the holder's image view, replacing any earlier one
        // from the cell's previous item; the placeholder shows while loading and no_image_found on
        // failure.
        Picasso.get()
                .load(Constants.galleryCategoryImageBaseUrl + catImage.get(position))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.no_image_found)
                .into(holder.image);

        String commName = catName.get(position);

        holder.text.setText(commName);

        return view;
    }

    class MyViewHolder {
        private ImageView image;
        private TextView text;
    }

}
