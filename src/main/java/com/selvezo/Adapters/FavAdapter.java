/*
 * Lists favourite puja entries and opens a detail screen on tap. Each row shows a rounded image, a
 * name and an address taken at the same index from parallel lists; tapping packs that index's
 * entries into a Bundle for a new PujaDetails fragment, which replaces the content of
 * R.id.homeFragment through the manager and transaction fields Home exposes statically, with a
 * back stack entry so Back returns to the list.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvezo.Activities.Home;
import com.selvezo.Fragments.PujaDetails;
import com.selvezo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.MyViewHolder>{

    private Context ctx;
    private ArrayList<String> name, imgLink, address, puja_id, anotherImage, rating, desc, latitude, longitude, updatedFor;

    public FavAdapter(Context ctx , ArrayList<String> name, ArrayList<String> imgLink, ArrayList<String> address, ArrayList<String> puja_id, ArrayList<String> anotherImage, ArrayList<String> rating, ArrayList<String> desc, ArrayList<String> latitude, ArrayList<String> longitude, ArrayList<String> updatedFor) {
        this.ctx = ctx;
        this.name = name;
        this.imgLink = imgLink;
        this.address = address;
        this.puja_id = puja_id;
        this.anotherImage = anotherImage;
        this.rating = rating;
        this.desc = desc;
        this.latitude = latitude;
        this.longitude = longitude;
        this.updatedFor = updatedFor;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent , int viewType) {


        return new MyViewHolder(LayoutInflater.from(ctx).inflate(R.layout.puja_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull FavAdapter.MyViewHolder holder , final int position) {

        // RoundedCornersTransformation(5, 0) rounds every corner with a 5 pixel radius and no
        // margin; a new instance is built for each bind.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(5, 0);
        // imgLink entries are loaded as full URLs, with the placeholder during loading and
        // no_image_found on failure.
        Picasso.get()
                .load(imgLink.get(position))
                .placeholder(R.drawable.placeholder)
                .transform(transformation)
                .error(R.drawable.no_image_found)
                .into(holder.imageView);
        if (Build.VERSION.SDK_INT >= 21) {
            holder.imageView.setClipToOutline(true);
        }
        holder.addressText.setText(address.get(position));
        holder.nameText.setText(name.get(position));

        // A new listener is set on every bind, replacing the one from the row's previous item; it
        // captures position as bound and reads the lists at that index when the tap happens.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new PujaDetails();

                //passing data to PujaDetails
                Bundle bundle = new Bundle();
                // Bundle keys must match the keys PujaDetails reads. Any rename has to change
                // both sides.
                bundle.putString("position",String.valueOf(position));
                bundle.putString("name", name.get(position));
                bundle.putString("address", address.get(position));
                bundle.putString("image", imgLink.get(position));
                bundle.putString("anotherImage", anotherImage.get(position));
                bundle.putString("desc", desc.get(position));
                // Latitude and longitude are parsed only at tap time; a non-numeric string makes
                // Double.parseDouble throw NumberFormatException, and a null makes it throw
                // NullPointerException.
                bundle.putDouble("lat", Double.parseDouble(latitude.get(position)));
                bundle.putDouble("lng", Double.parseDouble(longitude.get(position)));
                bundle.putString("rating", rating.get(position));
                bundle.putString("pujaId",puja_id.get(position));
                bundle.putString("updatedFor",updatedFor.get(position));
                fragment.setArguments(bundle);

                // Home.manager must already be set when a row is tapped; the new transaction is
                // also stored in the shared Home.transaction field.
                Home.transaction = Home.manager.beginTransaction();
                Home.transaction.replace(R.id.homeFragment,fragment,"pujaDetails");
                // The back stack entry named "pujaDetails" lets Back pop the details and restore
                // the list; the same name tags the fragment itself.
                Home.transaction.addToBackStack("pujaDetails");
                Home.transaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return name.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private LinearLayout linearLayout;
        private TextView nameText;
        private TextView addressText;

        public MyViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.name);
            addressText = view.findViewById(R.id.address);
            imageView = view.findViewById(R.id.image);
            linearLayout = view.findViewById(R.id.favPuja);
        }
    }
}
