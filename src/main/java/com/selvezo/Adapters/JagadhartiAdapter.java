/*
 * Adapts a list of JagadhartiPuja objects to list rows. It reuses a recycled row when one is given
 * and inflates a new one otherwise, then fills the row with the puja's name, address and image.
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

import com.selvezo.Models.JagadhartiPuja;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the Jagadharti puja list: image, name and address.
 */
public class JagadhartiAdapter extends ArrayAdapter<JagadhartiPuja> {

    public JagadhartiAdapter(@NonNull Context context, ArrayList<JagadhartiPuja> pujas) {
        super(context, 0, pujas);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reusing convertView avoids inflating a layout for every scrolled row, and every field is
        // rewritten below so no data from the row's earlier puja remains.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.puja_list_layout, parent, false);
        JagadhartiPuja puja = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(puja.getName());
        ((TextView) view.findViewById(R.id.address)).setText(puja.getAddress());
        // The model holds only the file name, which is joined here to the image base URL; the
        // thumbnail shows both while loading and when loading fails.
        Picasso.get().load(Constants.imageNormalBaseUrl + puja.getImage())
                .placeholder(R.drawable.jagadharti_thumb).error(R.drawable.jagadharti_thumb).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
