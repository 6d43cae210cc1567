/*
 * Lists awarded pujas. On attach it stores the host as the shared Communicator, and onCreateView
 * sets up the host screen. It then fetches the awards and splits each JSON entry into five
 * parallel lists for AwardedPujaAdapter, where index i of every list describes one award.
 */
package com.selvezo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.selvezo.Adapters.AwardedPujaAdapter;
import com.selvezo.HTTPRequests.GetRequest;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The pujas that won awards: a card per award with its photo, puja, category, year and giver.
 */
public class AwardedPujas extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Communicator, or this cast throws. The static field holds
        // whichever fragment's host attached last, so the calls in onCreateView reach this host.
        Constants.comm = (Communicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        final RecyclerView rv = view.findViewById(R.id.list);
        // A RecyclerView lays out nothing without a layout manager, so it is set before the
        // adapter arrives.
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // The screen is set up before the network check, so the title and bars change even when
        // offline.
        Constants.comm.setScreenName("Awarded Pujas");
        Constants.comm.setActive("");
        Constants.comm.setTopBar();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.setFragmentContainer();
        Constants.comm.removeAd();

        // When offline, the message is shown and the view is returned with no adapter, so the list
        // stays empty.
        if (!Constants.isOnline(getContext())) {
            Constants.showSimpleMessage("Sorry!", "Network not available.", getContext());
            return view;
        }
        GetRequest.send(getContext(), Constants.awardedPujaUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ArrayList<String> pujaName = new ArrayList<>(), awardCat = new ArrayList<>(), awardYear = new ArrayList<>(),
                            awardGivenBy = new ArrayList<>(), image = new ArrayList<>();
                    // A missing key in any entry throws and skips the adapter altogether, and the
                    // exception message appears as a toast.
                    JSONArray arr = new JSONObject(response).getJSONArray("response");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        pujaName.add(obj.getString("puja_name"));
                        awardCat.add(obj.getString("award_category"));
                        awardYear.add(obj.getString("award_year"));
                        awardGivenBy.add(obj.getString("award_given_by"));
                        image.add(obj.getString("image"));
                    }
                    rv.setAdapter(new AwardedPujaAdapter(getContext(), pujaName, awardCat, awardYear, awardGivenBy, image));
                } catch (JSONException e) {
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
