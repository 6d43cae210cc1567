/*
 * Shows a fixed list of two police areas through PujaMapsAreaAdapter. The view is inflated once
 * and cached in a field, so returning to the fragment reuses the same list and adapter. onResume
 * hides the host's drop-down image and onPause shows it again, so it is hidden only while this
 * screen is resumed.
 */
package com.selvezo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvezo.Activities.Home;
import com.selvezo.Adapters.PujaMapsAreaAdapter;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import java.util.ArrayList;

public class PujaMapsAreaFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ListView listView;
    private ArrayList<String> areas;
    private int selectedPos;
    private View view;

    public PujaMapsAreaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Constants.comm = (Communicator)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view survives while the fragment instance does, so a return from the back
        // stack skips inflation and reuses the existing list.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_puja_maps_area, container, false);
            listView = view.findViewById(R.id.areaWisePujaCategory);
            areas = new ArrayList<>();
            areas.add("Kolkata Police");
            areas.add("Barrackpore Police Commissionerate");
            PujaMapsAreaAdapter adapter = new PujaMapsAreaAdapter(getContext(), R.layout.zonewise_cat_item_layout, areas);
            listView.setAdapter(adapter);
        }

        // These host calls run on every onCreateView, even when the cached view is reused.
        Constants.comm.removeAd();
        Constants.comm.setScreenName("Puja Areas");
        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);

        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, so the list then starts at its first row.
            listView.setSelection(savedInstanceState.getInt("selectedPos"));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current selectedPos, which onCreateView restores with setSelection.
        outState.putInt("selectedPos", selectedPos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on this screen and made visible again in onPause, so leaving the screen always
        // restores it.
        Home.dropDownImage.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Home.dropDownImage.setVisibility(View.VISIBLE);
    }
}
