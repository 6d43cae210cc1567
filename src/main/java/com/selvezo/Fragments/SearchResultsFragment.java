/*
 * Runs a search request built from the first argument, shows the matches in a list, and opens a
 * detail screen for a tapped row. onCreate copies the arguments into fields before onCreateView
 * passes mParam1 to the Volley request, so without arguments the query stays null. The response
 * listener fills eleven parallel lists, one entry per result at the same index, and the click
 * listener reads all of them at the tapped position. Both listeners share one blocking progress
 * dialog that each of their paths dismisses, and onResume and onPause toggle shared Home state as
 * a pair.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvezo.Activities.Home;
import com.selvezo.Adapters.ZoneWisePujaListAdapter;
import com.selvezo.HTTPRequests.SearchActivity;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsFragment extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ListView lv;
    /**
     * Parallel lists filled by the response listener: index i of each holds one field of the same
     * result, so they grow together and match the row order of the list.
     */
    private ArrayList<String> name, address, imgLink, desc, rating, pujaId, descBengali, anotherImage, updatedFor;
    private ArrayList<String> lat, lng;
    /**
     * Last tapped row; written only by the click listener.
     */
    private int selectedPos;

    public SearchResultsFragment() {
        // Required empty public constructor
    }
    /**
     * Packs both values into the argument bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads them back under the same keys.
     */
    public static SearchResultsFragment newInstance(String param1, String param2) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fragment made with the public constructor has no arguments, leaving both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_search_results, container, false);
        lv = view.findViewById(R.id.PujaList);
        // These calls configure the host through Constants.comm, which must already point at the
        // hosting activity; this screen drops footer, drawer and ad.
        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.removeAd();
        Home.listViewIcon.setVisibility(View.GONE);
        final ProgressDialog progDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progDialog.setMessage("Please Wait...");
        // Not cancelable, so the dialog stays until one of the two listeners dismisses it.
        progDialog.setCancelable(false);
        progDialog.show();
        Response.Listener<String> listener = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The screen was left or recreated meanwhile: its window and dialog are gone.
                if (getActivity() == null)
                {
                    return;
                }
                try
                {
                    JSONObject obj = new JSONObject(response);
                    // "success" arrives as a string; Boolean.parseBoolean gives true only for
                    // "true" in any letter case, so any other value, "1" included, takes the
                    // no-results branch.
                    if ((Boolean.parseBoolean(obj.getString("success"))))
                    {
                        // "counter" is the number of numbered result groups; with "3" the loop
                        // reads keys 1.* through 3.*, and with "0" every list stays empty and the
                        // list shows no rows.
                        int counter = Integer.parseInt((obj.getString("counter")));
                        // Fresh lists on each response, so a later response replaces earlier
                        // results rather than appending to them.
                        imgLink = new ArrayList<String>();
                        name = new ArrayList<String>();
                        address = new ArrayList<String>();
                        lat = new ArrayList<String>();
                        lng = new ArrayList<String>();
                        desc = new ArrayList<String>();
                        rating = new ArrayList<String>();
                        pujaId = new ArrayList<String>();
                        descBengali = new ArrayList<String>();
                        anotherImage = new ArrayList<String>();
                        updatedFor = new ArrayList<String>();
                        // Results come as flat keys numbered from 1, e.g. "1.name"
                        for (int i = 1; i <= counter; i++)
                        {
                            // Each getString throws JSONException when its key is missing, which
                            // skips the adapter below and jumps to the catch block.
                            imgLink.add(obj.getString(i + ".image"));
                            anotherImage.add(obj.getString(i + ".image1"));
                            name.add(obj.getString(i + ".name"));
                            address.add((obj.getString(i + ".address")));
                            lat.add((obj.getString(i + ".latitude")));
                            lng.add((obj.getString(i + ".longitude")));
                            desc.add((obj.getString(i + ".description")));
                            rating.add((obj.getString(i + ".rating")));
                            pujaId.add(obj.getString(i + ".puja_id"));
                            descBengali.add(obj.getString(i + ".description_bengali"));
                            updatedFor.add(obj.getString(i + ".is_updated_for"));
                        }
                        // The adapter takes six of the lists; rating, pujaId, descBengali,
                        // anotherImage and updatedFor are kept only for the click listener, and
                        // because it is built from these lists, list positions equal list indexes.
                        ZoneWisePujaListAdapter adapter = new ZoneWisePujaListAdapter(getContext(), R.layout.puja_list_layout, imgLink, name, address, lat, lng, desc);
                        lv.setAdapter(adapter);
                        if (progDialog.isShowing())
                            progDialog.dismiss();
                    }
                    else
                    {
                        // Reached when "success" is anything but "true"; the list keeps whatever
                        // adapter it had before.
                        Toast.makeText(getActivity(), "Sorry! No Results Found.", Toast.LENGTH_LONG).show();
                        if (progDialog.isShowing())
                            progDialog.dismiss();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // The JSON parser's message is shown to the user as it is.
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    if (progDialog.isShowing())
                        progDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The screen was left or recreated meanwhile: its window and dialog are gone.
                if (getActivity() == null)
                {
                    return;
                }
                // The dialog goes in every case. The rest only acts when no HTTP response arrived
                // at all; after an HTTP error response the empty list stays.
                if (progDialog.isShowing())
                    progDialog.dismiss();
                // Comparing classes matches TimeoutError exactly; any other failure with no
                // response, subclasses included, gets the connection message.
                if (error.networkResponse == null)
                {
                    if (error.getClass().equals(TimeoutError.class))
                    {
                        Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Error: Connection Error", Toast.LENGTH_LONG).show();
                    }
                    // After the toast the screen goes back to whatever preceded it.
                    getActivity().onBackPressed();
                }
            }
        };
        // A new request queue is created on each onCreateView call, and the request is sent as
        // soon as it is added.
        SearchActivity request = new SearchActivity(mParam1, listener, errorListener);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(request);
        // position indexes straight into the parallel lists, so a tap needs the response listener
        // to have filled them.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectedPos = position;
                Fragment frag = new PujaDetails();
                Bundle b = new Bundle();
                b.putString("position", String.valueOf(position));
                b.putString("name", name.get(position));
                b.putString("address", address.get(position));
                // The image fields hold only the part after Constants.imageNormalBaseUrl, which is
                // prepended here for both images.
                b.putString("image", Constants.imageNormalBaseUrl + imgLink.get(position));
                b.putString("anotherImage", Constants.imageNormalBaseUrl + anotherImage.get(position));
                b.putString("desc", desc.get(position));
                // Coordinates travel as doubles, so each lat and lng string must parse as a
                // number; "22.57" becomes 22.57.
                b.putDouble("lat", Double.parseDouble(lat.get(position)));
                b.putDouble("lng", Double.parseDouble(lng.get(position)));
                b.putString("rating", rating.get(position));
                b.putString("pujaId", pujaId.get(position));
                b.putString("descBengali", descBengali.get(position));
                b.putString("updatedFor", updatedFor.get(position));
                frag.setArguments(b);
                // Home.transaction is a shared static; replacing the container and adding to the
                // back stack under "pujaDetails" lets Back return to these results.
                Home.transaction = Home.manager.beginTransaction();
                Home.transaction.replace(R.id.homeFragment, frag, "pujaDetails");
                Home.transaction.addToBackStack("pujaDetails");
                Home.transaction.commit();
            }
        });
        // Scrolls to the row stored under "selectedPos" in the saved state; Bundle.getInt gives 0
        // when the key is absent.
        if (savedInstanceState != null)
            lv.setSelection(savedInstanceState.getInt("selectedPos"));
        return view;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // While this screen is resumed Home.isShown is true and the dropdown image is hidden;
        // onPause restores both, so the two methods stay paired.
        Home.isShown = true;
        Home.dropDownImage.setVisibility(View.GONE);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        Home.isShown = false;
        Home.dropDownImage.setVisibility(View.VISIBLE);
    }
}
