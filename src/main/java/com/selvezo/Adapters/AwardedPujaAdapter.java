/*
 * Binds award records to RecyclerView rows from five parallel string lists, one entry per award,
 * all read at the same index for a row; the image name is appended to a fixed base URL and loaded
 * by Picasso. Row count follows pujaName, so the other lists must hold at least as many entries.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AwardedPujaAdapter extends RecyclerView.Adapter<AwardedPujaAdapter.MyViewHolder> {

    private Context ctx;
    private ArrayList<String> pujaName, awardCat, awardYear, awardGivenBy, image;

    public AwardedPujaAdapter(Context ctx, ArrayList<String> pujaName, ArrayList<String> awardCat, ArrayList<String> awardYear, ArrayList<String> awardGivenBy, ArrayList<String> image) {
        this.ctx = ctx;
        this.pujaName = pujaName;
        this.awardCat = awardCat;
        this.awardYear = awardYear;
        this.awardGivenBy = awardGivenBy;
        this.image = image;
    }

    @NonNull
    @Override
    public AwardedPujaAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent , int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params resolve against it.
        return new AwardedPujaAdapter.MyViewHolder(LayoutInflater.from(ctx).inflate(R.layout.awarded_pujas_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AwardedPujaAdapter.MyViewHolder holder , int position) {

        holder.pujaName.setText(pujaName.get(position));
        holder.awardCat.setText(awardCat.get(position));
        holder.awardYear.setText(awardYear.get(position));
        holder.awardGivenBy.setText(awardGivenBy.get(position));

        // Picasso shows the placeholder while loading and no_image_found if the request fails;
        // binding a recycled holder starts a new request into the same ImageView, which replaces
        // any earlier one for it.
        Picasso.get()
                .load(Constants.awardedPujaImagebaseUrl + image.get(position))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.no_image_found)
                .into(holder.image);

        // setClipToOutline exists only from API 21, so older devices show the image without
        // clipping to its outline.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.image.setClipToOutline(true);
        }
    }

    @Override
    public int getItemCount() {

        return pujaName.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView awardCat;
        private TextView pujaName;
        private TextView awardYear;
        private TextView awardGivenBy;

        public MyViewHolder(View view) {

            super(view);

            image = view.findViewById(R.id.image);
            pujaName = view.findViewById(R.id.pujaName);
            awardCat = view.findViewById(R.id.awardCat);
            awardYear = view.findViewById(R.id.awardYear);
            awardGivenBy = view.findViewById(R.id.awardGivenBy);
        }

    }
}
