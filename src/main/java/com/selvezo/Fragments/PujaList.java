/*
 * Shows a searchable list of pujas, built from a JSON string that the caller passes in the
 * "response" argument. onCreateView parses that string into ten parallel lists, one value per
 * entry. It gives them to PujaListAdapter and routes each change of the search text to the
 * adapter's filter. The scroll position is written out as the static pos and read back on
 * recreation.
 */
package com.selvezo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.selvezo.Activities.Home;
import com.selvezo.Adapters.PujaListAdapter;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PujaList extends Fragment {

    private RecyclerView recyclerView;
    private PujaListAdapter adapter;
    private ArrayList<String> name, address, imgLink, lat, lng, desc, rating, pujaId, anotherImage, updatedFor;
    private RecyclerView.LayoutManager lm;
    private EditText searchBox;
    /**
     * Static, so one value is shared by every instance. This class only reads it when saving state
     * and never assigns it.
     */
    public static String pos;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Constants.comm = (Communicator)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_puja_list, container, false);
        Constants.comm.setScreenName("Puja in List");
        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.removeAd();
        // The host's list/map toggle icon is hidden on this screen; PujaListCategory shows it
        // again.
        Home.listViewIcon.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.pujaList);
        searchBox = view.findViewById(R.id.searchBox);

        // Without arguments no list, adapter or search listener is set up, and the screen stays
        // empty.
        if (getArguments() != null) {
            String s = getArguments().getString("response");
            try {
                JSONObject mainObj = new JSONObject(s);
                JSONArray arr = mainObj.getJSONArray("response");

                name = new ArrayList<>();
                address = new ArrayList<>();
                imgLink = new ArrayList<>();
                lat = new ArrayList<>();
                lng = new ArrayList<>();
                desc = new ArrayList<>();
                rating = new ArrayList<>();
                pujaId = new ArrayList<>();
                anotherImage = new ArrayList<>();
                updatedFor = new ArrayList<>();

                int len = arr.length();
                for (int i=0; i< len; i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    name.add(obj.getString("name"));
                    address.add(obj.getString("address"));
                    // Both image fields hold paths, and Constants.imageNormalBaseUrl is put in
                    // front to make full links.
                    imgLink.add(Constants.imageNormalBaseUrl + obj.getString("image"));
                    lat.add(obj.getString("latitude"));
                    lng.add(obj.getString("longitude"));
                    desc.add(obj.getString("description"));
                    rating.add(obj.getString("rating"));
                    pujaId.add(obj.getString("puja_id"));
                    updatedFor.add(obj.getString("is_updated_for"));
                    anotherImage.add(Constants.imageNormalBaseUrl + obj.getString("image1"));
                }

                // All ten lists have the same length, one value per JSON entry, in the order the
                // adapter takes them.
                adapter = new PujaListAdapter(getActivity(), name, address, imgLink, lat, lng, desc, rating, pujaId, anotherImage, updatedFor);
                lm = new LinearLayoutManager(getActivity());
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(lm);

                searchBox.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        charSequence.toString();
                        try {
                            // Each change passes the box's whole current text, so the filter
                            // always runs on the full query and not on the edit alone.
                            adapter.getFilter().filter(charSequence);
                            Log.e("Celadonz", "" + charSequence);
                        } catch (Exception e) {
                            Log.e("Error Search", "" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // getString returns "0" both when the key is absent and when pos was saved as null. A
        // non-numeric value makes parseInt throw NumberFormatException. Without a list there is
        // no layout manager and nothing to scroll.
        if (savedInstanceState != null && lm != null) {
            int i = Integer.parseInt(savedInstanceState.getString("userTapped", "0"));
            lm.scrollToPosition(i);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved as a string because the restore code above parses it back with Integer.parseInt.
        outState.putString("userTapped", pos);
        super.onSaveInstanceState(outState);

    }
}
