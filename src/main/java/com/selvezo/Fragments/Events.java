/*
 * Shows the events list. It sets up the host screen as a main tab, checks the network, fetches the
 * events and turns each JSON entry into eight parallel lists for EventsListAdapter. Unlike the
 * detail screens, it restores the top bar, footer and container and enables the drawer.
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
import com.selvezo.Adapters.EventsListAdapter;
import com.selvezo.HTTPRequests.GetRequest;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The events tab: a card per event with its image, title, committee, date and time.
 */
public class Events extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Communicator or this cast throws, and the shared static field
        // then points at this host.
        Constants.comm = (Communicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        final RecyclerView rv = view.findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // "events" marks this tab as the active one, and the reset calls return the bars and
        // container to their main-screen state. They run before the network check, so they apply
        // offline too.
        Constants.comm.setScreenName("Events");
        Constants.comm.setActive("events");
        Constants.comm.resetTopBar();
        Constants.comm.resetFragmentContainer();
        Constants.comm.resetFooter();
        Constants.comm.setDrawerEnabled(true);
        Constants.comm.removeAd();

        // When offline, the list keeps no adapter and no request is sent.
        if (!Constants.isOnline(getContext())) {
            Constants.showSimpleMessage("Sorry!", "Network not available.", getContext());
            return view;
        }
        // The listener is built here and sent below, and it runs when the response arrives, after
        // onCreateView has already returned the view.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // There are eight parallel lists, and index i of each describes event i.
                    ArrayList<String> id = new ArrayList<>(), userId = new ArrayList<>(), committee = new ArrayList<>(), title = new ArrayList<>(),
                            date = new ArrayList<>(), time = new ArrayList<>(), image = new ArrayList<>(), details = new ArrayList<>();
                    // A missing key in any entry throws, so no adapter is set and a toast shows
                    // the message.
                    JSONArray arr = new JSONObject(response).getJSONArray("response");
                    // For an entry with image "a.jpg", the image list gets eventImageBaseUrl +
                    // "a.jpg", while an empty image stays "".
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        id.add(obj.getString("event_id"));
                        userId.add(obj.getString("user_id"));
                        committee.add(obj.getString("committee_name"));
                        title.add(obj.getString("title"));
                        date.add(obj.getString("date"));
                        time.add(obj.getString("time"));
                        // The adapter loads the image as a full URL, and shows its own fallback for "".
                        image.add(obj.getString("image").isEmpty() ? "" : Constants.eventImageBaseUrl + obj.getString("image"));
                        details.add(obj.getString("details"));
                    }
                    rv.setAdapter(new EventsListAdapter(getContext(), id, userId, committee, title, date, time, image, details));
                } catch (JSONException e) {
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        GetRequest.send(getContext(), Constants.eventsUrl, listener);
        return view;
    }
}
