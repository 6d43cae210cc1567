/*
 * Shows one row per puja with its name, address and a thumbnail, all read by position from
 * parallel lists. The row count comes from the image-link list, so the name and address lists must
 * be at least as long. Rows are inflated from the layout resource given to the constructor, or
 * reused when recycled, and their views are looked up on every call. Thumbnails are fetched with
 * Picasso from Constants.imageThumbBaseUrl plus the row's link, with corners rounded by the
 * transformation.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.os.Build;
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

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ZoneWisePujaListAdapter extends ArrayAdapter {

    private ArrayList<String> imgLink;
    private ArrayList<String> name;
    private ArrayList<String> address;
    private ArrayList<String> lat;
    private ArrayList<String> lng;
    private ArrayList<String> desc;
    private int resource;

    public ZoneWisePujaListAdapter(Context context, int resource, ArrayList<String> imgLink, ArrayList<String> name, ArrayList<String> address,
                                   ArrayList<String> lat, ArrayList<String> lng, ArrayList<String> desc) {
        super(context, resource);

        // Kept for inflating rows in getView, because the superclass is given no item list of its
        // own.
        this.resource = resource;
        this.imgLink = imgLink;
        this.name = name;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.desc = desc;

    }

    @Override
    public int getCount() {
        return imgLink.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if(convertView == null){

            view = LayoutInflater.from(getContext()).inflate(resource,parent,false);
        }

        // Looked up on every call, since this adapter keeps no holder. The layout must contain the
        // name, address and image IDs.
        TextView puja_name = view.findViewById(R.id.name);
        TextView puja_address = view.findViewById(R.id.address);
        ImageView puja_image = view.findViewById(R.id.image);

        puja_name.setText(name.get(position));
        puja_address.setText(address.get(position));

        // Rounds the loaded bitmap's corners with a 5 px radius and no margin. A new instance is
        // made for each row.
        RoundedCornersTransformation transformation= new RoundedCornersTransformation(5,0);

        // An empty link shows no_image_found directly, with no request. Any other value is a path
        // appended to Constants.imageThumbBaseUrl, so "a.jpg" loads the base plus "a.jpg". Entries
        // must not be null, or equalsIgnoreCase throws.
        // A load still pending for the puja a recycled row showed before is cancelled first.
        Picasso.get().cancelRequest(puja_image);
        if(imgLink.get(position).equalsIgnoreCase(""))
            puja_image.setImageResource(R.drawable.no_image_found);
        else
            Picasso.get().load(Constants.imageThumbBaseUrl + imgLink.get(position)).transform(transformation)
                    .placeholder(R.drawable.placeholder).error(R.drawable.no_image_found).into(puja_image);


        // setClipToOutline only exists from API 21, so the check keeps older devices from reaching
        // it.
        if (Build.VERSION.SDK_INT >= 21)
            puja_image.setClipToOutline(true);

        return view;
    }
}
