/*
 * Shows a list of area names, each row's name taken from the list at that position. Tapping a name
 * opens a PujaMapsFragment given that area in a "area" argument, replacing the Home activity's
 * fragment container and adding a back-stack entry. The context passed in must be a Home activity,
 * because navigation goes through its fragment manager.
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
import com.selvezo.Fragments.PujaMapsFragment;
import com.selvezo.R;

import java.util.ArrayList;

public class PujaMapsAreaAdapter extends ArrayAdapter {

    private ArrayList<String> areaZone;
    private int resource;
    private Home home;

    public PujaMapsAreaAdapter(Context context, int resource, ArrayList<String> areaZone) {
        super(context, resource);

        this.resource = resource;
        this.areaZone = areaZone;

        // Throws ClassCastException here if the adapter is built with any context other than Home.
        home = (Home)context;
    }


    public ArrayList<String> getAreaZone() {
        return areaZone;
    }

    @Override
    public int getCount() {
        return areaZone.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A new row is inflated only when there is no recycled view. Otherwise the recycled row's
        // text and click listener are overwritten below.
        if(convertView == null){

            view = LayoutInflater.from(getContext()).inflate(resource,parent,false);
        }

        TextView name = view.findViewById(R.id.catName);
        name.setText(areaZone.get(position));

        // The listener is set again on every call, so a recycled row opens the area it now shows
        // rather than the one it showed before.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PujaMapsFragment fragment = new PujaMapsFragment();
                Bundle bundle = new Bundle();

                bundle.putString("area", areaZone.get(position));
                fragment.setArguments(bundle);

                // Putting this on the back stack lets the back button return to the area list.
                home.getSupportFragmentManager().beginTransaction().addToBackStack("areaWisePujaMaps").replace(R.id.homeFragment, fragment, "areaWisePujaMaps").commit();
            }
        });


        return view;
    }


}
