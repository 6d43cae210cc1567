/*
 * Home screen with four navigation tiles and a scrolling banner whose text comes from a server.
 * The layout is inflated once and cached, but every onCreateView call resets the host chrome
 * through Constants.comm and the static Home.listViewIcon, rebinds the shared click listener and
 * sends a new Volley request for the banner. Each tile replaces the homeFragment container through
 * the static Home.manager and Home.transaction and adds the new screen to the back stack. Two
 * tiles open Map with different arguments, the others open ZoneWisePujaCategory or
 * EmergencyContactsCategory. The banner opens WebActivity.
 */
package com.selvezo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvezo.Activities.Home;
import com.selvezo.Activities.WebActivity;
import com.selvezo.HTTPRequests.GetMessage;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import es.dmoral.toasty.Toasty;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private View view;

    /**
     * Looked up again from the cached view on every onCreateView call.
     */
    private ConstraintLayout pujaInMapbtn, nearByPujaBtn, zoneWisePujaBtn, emergencyBtn;

    /**
     * Set visible only when the banner message is fetched successfully.
     */
    private TextView covid;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement Communicator. The static field
        // is overwritten by each fragment that attaches.
        Constants.comm = (Communicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null)
            view = inflater.inflate(R.layout.fragment_home, container, false);

        Constants.comm.removeAd();
        Constants.comm.setScreenName("Sharadotsav");
        Constants.comm.setActive("home");
        // Static view owned by Home. It is hidden on every visit to this screen.
        Home.listViewIcon.setVisibility(View.GONE);
        Constants.comm.resetTopBar();
        Constants.comm.resetFragmentContainer();
        Constants.comm.resetFooter();
        Constants.comm.setDrawerEnabled(true);

        pujaInMapbtn = view.findViewById(R.id.pujaInMapBtn);
        nearByPujaBtn = view.findViewById(R.id.nearByPuja);
        zoneWisePujaBtn = view.findViewById(R.id.aoneWisePuja);
        emergencyBtn = view.findViewById(R.id.emergencyContactBtn);
        covid = view.findViewById(R.id.covid);

        pujaInMapbtn.setOnClickListener(ocl);
        nearByPujaBtn.setOnClickListener(ocl);
        zoneWisePujaBtn.setOnClickListener(ocl);
        emergencyBtn.setOnClickListener(ocl);
        covid.setOnClickListener(ocl);
        // Called on every onCreateView, so each return to this screen fetches the banner text
        // again.
        GetMessage(covid);

        return view;
    }

    /**
     * One listener serves all five views and picks the action by view id. It is a field
     * initializer, so it already exists when onCreateView binds it.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pujaInMapBtn:
                    // Home.transaction is static and shared. It is begun and committed within this
                    // same branch.
                    Home.transaction = Home.manager.beginTransaction();
                    Map map = new Map();
                    Bundle bundle = new Bundle();
                    bundle.putString("screenName", "Puja in Map");
                    // This flag is the only difference between the two map tiles, false here and
                    // true for Nearby Pujas. Both use the back-stack name "mapView".
                    bundle.putBoolean("nearBy", false);
                    map.setArguments(bundle);
                    Home.transaction.replace(R.id.homeFragment, map, "mapView");
                    Home.transaction.addToBackStack("mapView");
                    Home.transaction.commit();
                    break;

                case R.id.nearByPuja:
                    Home.transaction = Home.manager.beginTransaction();
                    Map map2 = new Map();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("screenName", "Nearby Pujas");
                    bundle2.putBoolean("nearBy", true);
                    map2.setArguments(bundle2);
                    Home.transaction.replace(R.id.homeFragment, map2, "mapView");
                    Home.transaction.addToBackStack("mapView");
                    Home.transaction.commit();
                    break;

                case R.id.aoneWisePuja:
                    Home.transaction = Home.manager.beginTransaction();
                    // Same replace-and-back-stack pattern as the map tiles, without arguments.
                    Home.transaction.replace(R.id.homeFragment, new ZoneWisePujaCategory(), "zoneWisePujaCategory");
                    Home.transaction.addToBackStack("zoneWisePujaCategory");
                    Home.transaction.commit();
                    break;

                case R.id.emergencyContactBtn:
                    Home.transaction = Home.manager.beginTransaction();
                    Home.transaction.replace(R.id.homeFragment, new EmergencyContactsCategory(), "emergencyContactCategory");
                    Home.transaction.addToBackStack("emergencyContactCategory");
                    Home.transaction.commit();
                    break;

                case R.id.covid:
                    // The page address is passed to WebActivity in the "URL" extra.
                    Intent intent2 = new Intent(getContext(), WebActivity.class);
                    intent2.putExtra("URL", "https://app.example/guidelines.html");
                    startActivity(intent2);
                    break;

            }
        }
    };


    /**
     * Builds the success and error callbacks and queues the request. Volley delivers both
     * callbacks on the main thread.
     */
    private void GetMessage(final TextView textView) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Expects a boolean "success" and a string "message". If either key is
                    // missing, JSONException is thrown and shown as a toast.
                    if (object.getBoolean("success")) {
                        textView.setVisibility(View.VISIBLE);
                        String s = object.getString("message");
                        textView.setText(s);
                        // After two seconds the text is marked selected. A TextView using marquee
                        // ellipsizing scrolls only while selected.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textView.setSelected(true);
                            }
                        }, 2000);
                    } else
                        Toasty.error(Objects.requireNonNull(getActivity()), "Oops! Could not retrieve data.", Toast.LENGTH_SHORT, true).show();
                } catch (JSONException e) {
                    Toasty.error(Objects.requireNonNull(getActivity()), "Oops! Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley NoConnectionError is a subclass of NetworkError, so this branch must
                // stay ahead of the NetworkError check. Error types not listed here show nothing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toasty.error(Objects.requireNonNull(getActivity()), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(Objects.requireNonNull(getActivity()), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();

                } else if (error instanceof ServerError) {
                    Toasty.error(Objects.requireNonNull(getActivity()), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(Objects.requireNonNull(getActivity()), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(Objects.requireNonNull(getActivity()), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        GetMessage getMessage = new GetMessage(responseListener, errorListener);
        // Each call creates a new RequestQueue for this single request.
        Volley.newRequestQueue(Objects.requireNonNull(getActivity())).add(getMessage);
    }

    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
