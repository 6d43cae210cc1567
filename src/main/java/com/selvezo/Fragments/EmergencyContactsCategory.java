/*
 * Shows emergency-contact categories as a grid. When a tile is tapped, it fetches that category's
 * contacts and shows them in a dialog. The category lists are fields because the click listener
 * reads them by position. The response fills them and the grid adapter is built on the same lists,
 * so tile i maps to catId[i] and catName[i].
 */
package com.selvezo.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.selvezo.Adapters.EmergencyGridAdapter;
import com.selvezo.Adapters.EmergencyListAdapter;
import com.selvezo.HTTPRequests.GetRequest;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.selvezo.Utils.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Emergency contacts: a tile per category; a tile opens that category's contacts.
 */
public class EmergencyContactsCategory extends Fragment {

    /**
     * These parallel lists last for the fragment's life. The grid adapter receives these same
     * objects, and the click handler indexes them by tile position.
     */
    private ArrayList<String> catId = new ArrayList<>(), catName = new ArrayList<>(), catImage = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Communicator or this cast throws, and the static field then
        // points at this host.
        Constants.comm = (Communicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_contacts, container, false);
        final MyGridView gv = view.findViewById(R.id.emergencyGrid);
        // The listener is set before any data arrives; until the adapter is set, the grid has no
        // tiles to tap.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping tile 2 passes catId[2] and catName[2], and the name becomes the dialog's
                // title.
                showContacts(catId.get(i), catName.get(i));
            }
        });

        // Screen setup runs before the network check, so it applies even when offline.
        Constants.comm.setScreenName("Emergency Contacts");
        Constants.comm.setActive("");
        Constants.comm.setTopBar();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.setFragmentContainer();
        Constants.comm.removeAd();

        // When offline, the grid keeps no adapter and no request is made.
        if (!Constants.isOnline(getContext())) {
            Constants.showSimpleMessage("Sorry!", "Network not available.", getContext());
            return view;
        }
        GetRequest.send(getContext(), Constants.emergencyCategoryUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Clearing first keeps the lists matching this response, rather than appending
                    // to entries already held.
                    catId.clear();
                    catName.clear();
                    catImage.clear();
                    // A missing key in any category throws, leaving the grid without a new adapter
                    // and showing the message as a toast.
                    JSONArray arr = new JSONObject(response).getJSONArray("response");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        catId.add(obj.getString("cat_id"));
                        catName.add(obj.getString("cat_name"));
                        catImage.add(obj.getString("image"));
                    }
                    gv.setAdapter(new EmergencyGridAdapter(getContext(), catId, catName, catImage));
                } catch (JSONException e) {
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Requests one category by appending its ID to the contacts URL; for example, ID "7" is
     * requested as emergencyContactsUrl + "7". Headings and descriptions are parsed into two
     * parallel lists and shown through EmergencyListAdapter in a dialog with a Close button.
     */
    private void showContacts(String id, final String name) {
        GetRequest.send(getContext(), Constants.emergencyContactsUrl + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ArrayList<String> heading = new ArrayList<>(), desc = new ArrayList<>();
                    JSONArray arr = new JSONObject(response).getJSONArray("response");
                    for (int i = 0; i < arr.length(); i++) {
                        heading.add(arr.getJSONObject(i).getString("heading"));
                        desc.add(arr.getJSONObject(i).getString("description"));
                    }
                    // No click listener is passed for the rows, so tapping a contact has no action
                    // attached, and Close dismisses the dialog.
                    new AlertDialog.Builder(getContext()).setTitle(name)
                            .setAdapter(new EmergencyListAdapter(getContext(), heading, desc), null)
                            .setPositiveButton("Close", null).show();
                } catch (JSONException e) {
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
