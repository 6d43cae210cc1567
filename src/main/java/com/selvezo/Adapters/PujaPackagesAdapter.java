/*
 * Binds seven parallel string lists to a RecyclerView, one list per text field in
 * puja_packages_layout, with index i across all lists describing one package. onCreateViewHolder
 * inflates a row, and the holder looks up its seven text views once. onBindViewHolder then copies
 * the strings at the row's position into them. The item count comes from packageName alone, so
 * every other list must be at least that long, or binding throws IndexOutOfBoundsException.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.R;

import java.util.ArrayList;

public class PujaPackagesAdapter extends RecyclerView.Adapter<PujaPackagesAdapter.MyViewHolder> {

    private Context ctx;
    private ArrayList<String> packageName;
    private ArrayList<String> departurePoint;
    private ArrayList<String> tourRate;
    private ArrayList<String> tourDate;
    private ArrayList<String> tourTime;
    private ArrayList<String> tourDetails;
    private ArrayList<String> webLink;


    /**
     * Keeps the list references as given, so any later change to them shows up only when rows are
     * bound again.
     */
    public PujaPackagesAdapter(Context ctx, ArrayList<String> packageName, ArrayList<String> departurePoint, ArrayList<String> tourRate,
                               ArrayList<String> tourDate, ArrayList<String> tourTime, ArrayList<String> tourDetails,
                               ArrayList<String> weblink) {

        this.ctx= ctx;
        this.packageName = packageName;
        this.departurePoint = departurePoint;
        this.tourRate = tourRate;
        this.tourDate = tourDate;
        this.tourTime = tourTime;
        this.tourDetails = tourDetails;
        this.webLink = weblink;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
        return new MyViewHolder(LayoutInflater.from(ctx).inflate(R.layout.puja_packages_layout,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(PujaPackagesAdapter.MyViewHolder myViewHolder, int i) {

        // Every field reads the index from the holder's layout position rather than from parameter
        // i. For example, position 3 fills all seven fields from index 3 of their lists.
        myViewHolder.packageName.setText(packageName.get(myViewHolder.getLayoutPosition()));
        myViewHolder.departurePoint.setText(departurePoint.get(myViewHolder.getLayoutPosition()));
        myViewHolder.tourRate.setText(tourRate.get(myViewHolder.getLayoutPosition()));
        myViewHolder.tourDate.setText(tourDate.get(myViewHolder.getLayoutPosition()));
        myViewHolder.tourTime.setText(tourTime.get(myViewHolder.getLayoutPosition()));
        myViewHolder.tourDetails.setText(tourDetails.get(myViewHolder.getLayoutPosition()));
        myViewHolder.webLink.setText(webLink.get(myViewHolder.getLayoutPosition()));

    }

    @Override
    public int getItemCount() {
        // Only this list's size is used: if it holds 5 entries but tourRate holds 4, binding row 4
        // throws.
        return packageName.size();
    }


    /**
     * Caches the seven text views of one row, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView packageName;
        private TextView departurePoint;
        private TextView tourRate;
        private TextView tourDate;
        private TextView tourTime;
        private TextView tourDetails;
        private TextView webLink;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Each ID must exist in puja_packages_layout, or the field stays null and setText in
            // onBindViewHolder throws NullPointerException.
            packageName = itemView.findViewById(R.id.packacgeName);
            departurePoint = itemView.findViewById(R.id.departurePoint);
            tourRate = itemView.findViewById(R.id.tourRate);
            tourDate = itemView.findViewById(R.id.tourDate);
            tourTime = itemView.findViewById(R.id.tourTime);
            tourDetails = itemView.findViewById(R.id.tourDetails);
            webLink = itemView.findViewById(R.id.webLink);


        }
    }
}
