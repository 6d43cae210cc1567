/*
 * Fills a gallery-style list from two parallel lists, drawable resource IDs and display names,
 * where index i of both lists describes one row. The superclass is given no items, so the getCount
 * override, which uses the image list's size, is what decides how many rows exist. getView
 * inflates a row once, keeps its two child views in a holder stored as the row's tag, and reuses
 * them when the row is recycled. Picasso then loads the row's drawable into the image, and the
 * name is written into the text view.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PujaMapsAdapter extends ArrayAdapter {

    /**
     * Drawable resource IDs, not URLs: Picasso is given each one as a resource ID.
     */
    private ArrayList<Integer> imageLink;
    private ArrayList<String> commName;
    private Context ctx;


    public PujaMapsAdapter(Context context, int resource, ArrayList<Integer> imageLink, ArrayList<String> commName) {
        super(context, resource);

        this.ctx = context;
        this.imageLink = imageLink;
        this.commName = commName;

    }

    @Override
    public int getCount() {
        // The name list must hold at least as many entries as this list, or commName.get in
        // getView throws IndexOutOfBoundsException.
        return imageLink.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final MyViewHolder holder;


        if(convertView == null){

            holder = new MyViewHolder();

            view = LayoutInflater.from(ctx).inflate(R.layout.gallery_item_layout,parent,false);
            holder.image = view.findViewById(R.id.image);
            holder.text = view.findViewById(R.id.text);
            view.setTag(holder);

        }
        else {
            holder = (MyViewHolder)convertView.getTag();
            view = convertView;
        }

        // resize(256,128) followed by centerCrop scales the image to cover 256x128 and crops the
        // overflow. The placeholder shows while the load runs, and no_image_found replaces it if
        // the load fails.
        Picasso.get().load(imageLink.get(position)).resize(256,128).centerCrop().error(R.drawable.no_image_found).placeholder(R.drawable.placeholder).into(holder.image);

        // setClipToOutline only exists from API 21, so without this check older devices would fail
        // at this call.
        if (Build.VERSION.SDK_INT >= 21)
            holder.image.setClipToOutline(true);

        holder.text.setText(commName.get(position));

        return view;
    }

    /**
     * Holds the two child views found once per inflated row, so recycled rows skip findViewById.
     */
    class MyViewHolder{

        private ImageView image;
        private TextView text;


        MyViewHolder(){}
    }


}
