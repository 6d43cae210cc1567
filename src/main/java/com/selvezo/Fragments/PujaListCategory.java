/*
 * Lists ten placeholder category labels. Tapping one opens a PujaList for it in the host's main
 * container, and it can be reached again with Back. onCreateView also sets up the host's bars and
 * switches the list/map toggle icon into its list-view state.
 */
package com.selvezo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvezo.Activities.Home;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import java.util.ArrayList;

public class PujaListCategory extends Fragment {

    private ListView lv;
    private ArrayList<String> cat;
    private Home home;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Constants.comm = (Communicator)context;
        // The cast throws ClassCastException unless the host is a Home.
        home = (Home)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_puja_list_category, container, false);
        Constants.comm.setScreenName("Puja in List");
        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.removeAd();
        Home.listViewIcon.setVisibility(View.VISIBLE);
        // The tag marks the icon's current mode, which gives the "listView" state alongside the
        // map-view image.
        Home.listViewIcon.setTag("listView");
        Home.listViewIcon.setImageResource(R.drawable.home_mapview_icon);

        cat = new ArrayList<>();
        // Labels run from "Category 0" to "Category 9".
        for (int i=0; i<10; i++)
            cat.add("Category " + i);

        lv = view.findViewById(R.id.lv);
        ArrayAdapter adt = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, cat);
        lv.setAdapter(adt);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PujaList p = new PujaList();
                Bundle args = new Bundle();
                // Only the label is passed, under "zoneName"; no "response" string is put into the
                // arguments.
                args.putString("zoneName", cat.get(i));
                p.setArguments(args);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces whatever sits in homeFragment, and adding to the back stack lets Back
                // return to this category list.
                ft.replace(R.id.homeFragment, p, "pujaList");
                ft.addToBackStack("pujaList");
                ft.commit();
            }
        });
        return view;
    }
}
