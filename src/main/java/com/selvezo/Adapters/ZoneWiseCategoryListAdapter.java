/*
 * Lists categories from parallel ID and name lists, where the row count follows the ID list and
 * each row shows the name. Tapping a name opens ZoneWisePujaList in the Home activity's fragment
 * container, passing the category's ID as "catId" and its name as "zone". The transaction is added
 * to the back stack. The context must be a Home activity.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvezo.Activities.Home;
import com.selvezo.Fragments.ZoneWisePujaList;
import com.selvezo.R;

import java.util.ArrayList;

public class ZoneWiseCategoryListAdapter extends ArrayAdapter {

    private ArrayList<String> catName;
    private ArrayList<String> catId;
    private int resource;
    private Home home;

    public ZoneWiseCategoryListAdapter(Context context, int resource, ArrayList<String> catId, ArrayList<String> catName) {
        super(context, resource);

        this.resource = resource;
        this.catId = catId;
        this.catName = catName;

        // Cast once so the click handlers can reach Home's fragment manager; a different context
        // throws ClassCastException.
        home = (Home)context;
    }

    @Override
    public int getCount() {
        // catName must be at least as long as catId, since rows read names by the same index.
        return catId.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if(convertView == null){
            view = LayoutInflater.from(getContext()).inflate(resource,parent,false);
        }

        TextView name = view.findViewById(R.id.catName);
        name.setText(catName.get(position));

        // Set anew on each call, so a recycled row's listener uses its current position. Tapping
        // row 2 sends catId.get(2) and catName.get(2).
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ZoneWisePujaList zoneWisePujaList = new ZoneWisePujaList();
                Bundle bundle = new Bundle();

                bundle.putString("catId", catId.get(position));
                // The category's name is what the next screen receives under the "zone" key.
                bundle.putString("zone", catName.get(position));
                zoneWisePujaList.setArguments(bundle);

                // The back stack entry lets back return to this category list.
                home.getSupportFragmentManager().beginTransaction().addToBackStack("zoneWisePujaList").replace(R.id.homeFragment,zoneWisePujaList,"zoneWisePujaList").commit();

            }
        });


        return view;
    }
}
