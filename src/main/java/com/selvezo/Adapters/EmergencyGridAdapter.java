/*
 * Shows emergency contact categories as grid cells, each with an image and a name taken at the
 * same index from parallel lists. getView inflates a cell once, caches its views in a holder
 * stored as the view's tag, and rebinds that holder when the grid hands the view back for reuse.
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

public class EmergencyGridAdapter extends ArrayAdapter {

    private ArrayList<String> catId, catName, catImage;

    public EmergencyGridAdapter(@NonNull Context context ,
                                ArrayList<String> catId ,
                                ArrayList<String> catName ,
                                ArrayList<String> catImage) {

        // Resource id 0 goes to the superclass because getView inflates its own layout.
        super(context , 0);

        this.catId = catId;
        this.catName = catName;
        this.catImage = catImage;
    }

    @Override
    public int getCount() {
        // Count follows catId; catName and catImage are read at the same positions, so they need
        // at least as many entries.
        return catId.size();
    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(int position , @Nullable View convertView , @NonNull ViewGroup parent) {

        MyViewHolder holder;
        View view;

        if (convertView == null) {

            holder = new MyViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.emergency_contacts_layout , parent , false);
            holder.image = view.findViewById(R.id.image);
            holder.text = view.findViewById(R.id.text);

            view.setTag(holder);
        }
        else {

            // The tag was set when this view was first inflated, so the cast holds as long as
            // convertView comes from this adapter.
            holder = (MyViewHolder) convertView.getTag();
            view = convertView;
        }

        Picasso.get()
                .load(Constants.emergencyCategoryImageBaseUrl + catImage.get(position))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.no_image)
                .into(holder.image);
        if (Build.VERSION.SDK_INT >= 21) {
            holder.image.setClipToOutline(true);
        }
        holder.text.setText(catName.get(position));

        return view;
    }

    class MyViewHolder {

        private ImageView image;
        private TextView text;
    }

}
