/*
 * Feeds a RecyclerView from a list of Item models. onCreateViewHolder inflates a gallery cell and
 * caches its image and text views in a MyViewHolder, and onBindViewHolder fills them with the
 * item's name and image.
 */
package com.selvezo.Adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.Models.Item;
import com.selvezo.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Cards of a puja's mini gallery in the details screen's scroll view.
 */
public class SmallGalleryAdapter extends RecyclerView.Adapter<SmallGalleryAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * The list is kept as given, not copied, so changes to the caller's list show only after the
     * adapter is notified of them.
     */
    private List<Item> items;

    public SmallGalleryAdapter(Activity activity, List<Item> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.gallery_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.text.setText(items.get(position).getName());
        // Unlike the photo adapters, this loads the item's image as a complete URL with no base
        // prefix.
        Picasso.get().load(items.get(position).getImage())
                .placeholder(R.drawable.placeholder).error(R.drawable.no_image_found).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two views once per inflated cell, so binding a cell again does not search the
     * layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }
    }
}
