/*
 * Shows pujas as markers on a Google map, loaded from a server list of all pujas or of pujas near
 * the user. onCreateView sets up the host screen through the shared Constants.comm, shows a
 * loading dialog or a big ad, and requests the map. When the map is ready, onMapReady checks
 * location permission and reads the last known location, then hands it to setMarkers. setMarkers
 * runs an AsyncTask that fetches JSON and fills parallel lists, one entry per puja, adding a
 * marker for each. Tapping a marker's info window finds that puja in the lists by the marker title
 * and opens PujaDetails with its data.
 */
package com.selvezo.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.channguyen.rsv.RangeSliderView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.selvezo.Activities.Home;
import com.selvezo.GoogleMapCustomInfoWindow.InfoWindowCustom;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parsed puja data in parallel lists that share one index. It also keeps the loading
 * dialog and a first-result flag, which the network callbacks read and change.
 */
public class Map extends Fragment implements OnMapReadyCallback {

    private View view;
    private GoogleMap mMap;
    private SupportMapFragment mapView;
    private FusedLocationProviderClient mFusedLocationClient;
    private MarkerOptions markerOptions;
    private Polyline polyLine;
    /**
     * True until the first puja of a parsed response has moved the camera and closed the loading
     * dialog or ad.
     */
    private boolean aBoolean;
    private Location userLocation;
    private Double destLat;
    private Double destLng;
    private SweetAlertDialog pDialog;

    /**
     * Parallel lists built again on each successful response: index i in every list describes the
     * same puja and the i-th marker added. They stay null until a response is parsed.
     */
    private ArrayList<String> name;
    private ArrayList<String> address;
    private ArrayList<String> imgLink;
    private ArrayList<String> anotherImage;
    private ArrayList<Double> lat;
    private ArrayList<Double> lng;
    private ArrayList<String> desc;
    private ArrayList<String> rating;
    private ArrayList<String> pujaId;
    private ArrayList<String> updatedFor;
    private RangeSliderView zoomController;
    private LinearLayout zoomPanel;
    private LatLng latLng;


    public Map() {
        // Required empty public constructor
    }


    /**
     * The host activity must implement Communicator, or the cast throws ClassCastException. The
     * reference goes into the static Constants.comm, which the rest of this fragment uses to drive
     * the host screen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Constants.comm = (Communicator) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it already exists when onMapReady asks it for the last location.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation, so each time the screen opens, its first loaded puja
        // centres the camera again.
        aBoolean = true;
        view = inflater.inflate(R.layout.fragment_map, container, false);
        FragmentManager fm = getChildFragmentManager();
        // The map fragment is nested in this fragment's layout, so it is looked up through the
        // child fragment manager. getMapAsync later calls onMapReady on this fragment.
        mapView = (SupportMapFragment) fm.findFragmentById(R.id.map);
        mapView.getMapAsync(this);
        zoomPanel = view.findViewById(R.id.zoomPanel);

        // The screen name comes from the "screenName" argument. With no arguments it falls back to
        // "Puja in Map", and the zoom panel is hidden only for that name.
        if (getArguments() != null) {
            Constants.comm.setScreenName(getArguments().getString("screenName"));
        } else {
            Constants.comm.setScreenName("Puja in Map");
        }

        if (Constants.comm.getScreenName().equalsIgnoreCase("Puja in Map")) {
            zoomPanel.setVisibility(View.GONE);
        } else {
            zoomPanel.setVisibility(View.VISIBLE);
        }



        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.removeAd();

        // When the shared counter has reached 10, a big ad is shown instead of the loading dialog,
        // and pDialog is left unset for this opening. The ad is closed and the counter reset once
        // the first puja loads.
        if (Constants.showAddCounter == 10) {
            Constants.comm.showBigAd(3);
        } else {
            pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        // Shows the host's list-view icon and tags it "mapView", marking that the map is the
        // current view.
        Home.listViewIcon.setVisibility(View.VISIBLE);
        Home.listViewIcon.setImageResource(R.drawable.home_listview_icon);
        Home.listViewIcon.setTag("mapView");

        zoomController = view.findViewById(R.id.zoomControl);
        // Slider index i sets zoom 16 - i, so index 0 gives zoom 16 and index 4 gives zoom 12.
        // Slides made before the map is ready are ignored.
        zoomController.setOnSlideListener(new RangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int index) {
                Log.e("Range", index + "\n");

                if (mMap != null) {
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(16 - index));
                }

            }
        });

        return view;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The map is cleared first, so markers left over from an earlier load do not stay on it.
        mMap = googleMap;
        mMap.clear();
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setTrafficEnabled(true);
        mMap.setInfoWindowAdapter(new InfoWindowCustom(getActivity()));
        // Permission is only checked here, never requested. If both fine and coarse location are
        // denied, the method returns early. No location is read, no markers are loaded and no
        // info-window click handler is set.
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            Toasty.info(Objects.requireNonNull(getActivity()), "Unable to access location.", Toast.LENGTH_LONG, true).show();
            dismissLoading();
            return;
        }
        // The location result arrives through a listener, so markerOptions and the click handler
        // below are set while that request is still pending.
        mMap.setMyLocationEnabled(true);
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(),
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The screen was left before the location came.
                        if (getActivity() == null) {
                            return;
                        }
                        // Last known location can be null; fall back to a fixed default location.
                        if (location != null) {
                            setMarkers(location);
                        } else {
                            Location currentLocation;
                            currentLocation = new Location("");
                            // Fixed fallback coordinates, used so the puja request still runs when
                            // no last location is known.
                            currentLocation.setLatitude(22.516438);
                            currentLocation.setLongitude(88.336914);
                            setMarkers(currentLocation);
                            Toasty.info(getActivity(), "Couldn\'t obtain location! Your Location Service might be turned off.", Toast.LENGTH_LONG, true).show();
                        }
                    }
                });
        // One MarkerOptions instance is shared by every marker. Each addMarker call sets its
        // position, title and snippet just before adding.
        markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromAsset("markers/home_map_marker.png"));
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(final Marker marker) {
                // Markers are matched to list entries by title. If two pujas share a name, the
                // first index is used for both.
                int position = name.indexOf(marker.getTitle());
                // Uses the host's static fragment manager to replace the homeFragment container
                // with PujaDetails. Adding it to the back stack lets Back return to this map.
                Home.transaction = Home.manager.beginTransaction();
                PujaDetails fragment = new PujaDetails();
                Bundle bundle = new Bundle();
                // Stored image names are turned into full URLs by prefixing the base URL.
                bundle.putString("image", Constants.imageNormalBaseUrl + imgLink.get(position));
                bundle.putString("anotherImage", Constants.imageNormalBaseUrl + anotherImage.get(position));
                bundle.putString("name", name.get(position));
                bundle.putString("address", address.get(position));
                bundle.putString("desc", desc.get(position));
                bundle.putDouble("lat", lat.get(position));
                bundle.putDouble("lng", lng.get(position));
                bundle.putString("rating", rating.get(position));
                bundle.putString("pujaId", pujaId.get(position));
                bundle.putString("updatedFor", updatedFor.get(position));
                fragment.setArguments(bundle);
                Home.transaction.replace(R.id.homeFragment, fragment, "pujaDetails");
                Home.transaction.addToBackStack("pujaDetails");
                Home.transaction.commit();


            }
        });


    }

    /**
     * Closes the loading dialog, when this opening of the screen showed one and it still shows.
     */
    private void dismissLoading() {
        // pDialog is null when the big ad was shown instead. It may also be closed already by an
        // earlier path, so both cases are checked.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismissWithAnimation();
        }
    }

    /**
     * Does nothing for a null location. When offline, it closes the loading dialog and shows a
     * message instead of fetching. Otherwise the "nearBy" argument picks the endpoint: false or
     * missing loads every puja, true loads pujas near the given location.
     */
    public void setMarkers(final Location location) {
        if (location != null) {
            if (Constants.isOnline(getActivity())) {
                // Data is fetched only when arguments were passed. The default "Puja in Map"
                // screen created without arguments shows an empty map, with no loading dialog.
                if (getArguments() != null) {
                    if (!getArguments().getBoolean("nearBy")) {
                        // The network request runs in doInBackground, and parsing and marker
                        // drawing run in onPostExecute on the main thread, where the map and lists
                        // may be touched.
                        new AsyncTask<String, Void, String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                try {
                                    URL url = new URL(params[0]);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setRequestMethod("GET");
                                    // 15000 ms limits both for connecting and for reading.
                                    connection.setConnectTimeout(15000);
                                    connection.setReadTimeout(15000);
                                    connection.connect();
                                    // On HTTP 200 the body is returned with its line breaks
                                    // dropped. For any other status the status message is returned
                                    // instead, and on an I/O error the exception message is
                                    // returned, so the caller gets a string in every case.
                                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        StringBuilder builder = new StringBuilder();
                                        String line = "";
                                        while ((line = reader.readLine()) != null) {
                                            builder.append(line);
                                        }
                                        return builder.toString();
                                    } else {
                                        return connection.getResponseMessage();
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return e.getLocalizedMessage();
                                }

                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                // The screen was left or recreated meanwhile: its window and dialog are gone.
                                if (getActivity() == null) {
                                    return;
                                }
                                dismissLoading();
                                super.onPostExecute(s);
                                try {
                                    // A response counts as data only when it contains both
                                    // "puja_id" and "organizer". Anything else, including an error
                                    // message, goes to the else branch. If s is null, contains
                                    // throws, and the NullPointerException handler below shows the
                                    // toast.
                                    if (s.contains("puja_id") && s.contains("organizer")) {
                                        String nonNullResponse = s;
                                        // The raw response is also kept in the host's static
                                        // Home.response.
                                        Home.response = nonNullResponse;
                                        JSONObject object = new JSONObject(nonNullResponse);
                                        JSONArray array = object.getJSONArray("response");
                                        int length = array.length();
                                        // Every list is replaced before parsing, so a new response
                                        // never mixes with an older one. If a JSONException stops
                                        // the loop partway, the lists and markers hold only the
                                        // entries parsed so far.
                                        name = new ArrayList<>();
                                        address = new ArrayList<>();
                                        lat = new ArrayList<>();
                                        lng = new ArrayList<>();
                                        imgLink = new ArrayList<>();
                                        desc = new ArrayList<>();
                                        rating = new ArrayList<>();
                                        pujaId = new ArrayList<>();
                                        anotherImage = new ArrayList<>();
                                        updatedFor = new ArrayList<>();
                                        for (int i = 0; i < length; i++) {
                                            JSONObject j = array.getJSONObject(i);
                                            name.add(j.getString("name"));
                                            address.add(j.getString("address"));
                                            imgLink.add(j.getString("image"));
                                            // Coordinates are read as doubles; the other fields
                                            // are read as strings, "rating" included.
                                            lat.add(j.getDouble("latitude"));
                                            lng.add(j.getDouble("longitude"));
                                            desc.add(j.getString("description"));
                                            rating.add(j.getString("rating"));
                                            pujaId.add(j.getString("puja_id"));
                                            anotherImage.add(j.getString("image1"));
                                            updatedFor.add(j.getString("is_updated_for"));

                                            // The title must equal name.get(i), because the
                                            // info-window click handler looks the puja up by that
                                            // title.
                                            mMap.addMarker(markerOptions.position(new LatLng(lat.get(i), lng.get(i))).title(name.get(i)).snippet("Click to View Details"));
                                            // aBoolean is reset to true in onCreateView, so only
                                            // the first entry of the first parsed response moves
                                            // the camera, dismisses the loading UI and advances
                                            // the ad counter. If the array is empty, none of this
                                            // runs and the ad stays up.
                                            if (aBoolean) {
                                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat.get(i), lng.get(i))).zoom(10).tilt(45).build()));
                                                // Counter 10 means the ad was shown, so the ad is
                                                // closed and the counter starts again at 1.
                                                // Otherwise the counter rises by one: at 9 it
                                                // becomes 10, and the next opening shows the ad.
                                                if (Constants.showAddCounter == 10) {
                                                    ((Home) getActivity()).dismissAd();
                                                    Constants.showAddCounter = 1;
                                                } else {
                                                    if (pDialog.isShowing()) {
                                                        pDialog.dismissWithAnimation();
                                                    }

                                                    Constants.showAddCounter++;
                                                }

                                                aBoolean = false;
                                            }
                                        }
                                    } else {
                                        // In this all-pujas branch, only a message containing
                                        // "timeout" is reported. Other non-data responses leave
                                        // the map empty with no message.
                                        if (s.contains("timeout")) {
                                            Toast.makeText(getActivity(), "Request timed out", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } catch (final NullPointerException e) {
                                    // Also reached when s is null, as the check above then throws.
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute(Constants.pujasInMapUrl);
                    } else {
                        // Same fetch as the all-pujas task; this one reports non-data responses to
                        // the user and reacts differently when a NullPointerException is caught.
                        new AsyncTask<String, Void, String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                try {
                                    URL url = new URL(params[0]);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.setConnectTimeout(15000);
                                    connection.setReadTimeout(15000);
                                    connection.connect();
                                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        StringBuilder builder = new StringBuilder();
                                        String line = "";
                                        while ((line = reader.readLine()) != null) {
                                            builder.append(line);
                                        }
                                        return builder.toString();
                                    } else {
                                        return connection.getResponseMessage();
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return e.getLocalizedMessage();
                                }

                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                // The screen was left or recreated meanwhile: its window and dialog are gone.
                                if (getActivity() == null) {
                                    return;
                                }
                                dismissLoading();
                                super.onPostExecute(s);
                                // Logs the raw nearby response, or the error text that replaced
                                // it, or "null".
                                Log.e("nearByResponse", String.valueOf(s));
                                try {
                                    if (s.contains("puja_id") && s.contains("organizer")) {
                                        String nonNullResponse = s;
                                        Home.response = nonNullResponse;
                                        JSONObject object = new JSONObject(nonNullResponse);
                                        JSONArray array = object.getJSONArray("response");
                                        int length = array.length();
                                        name = new ArrayList<>();
                                        address = new ArrayList<>();
                                        lat = new ArrayList<>();
                                        lng = new ArrayList<>();
                                        imgLink = new ArrayList<>();
                                        desc = new ArrayList<>();
                                        rating = new ArrayList<>();
                                        pujaId = new ArrayList<>();
                                        anotherImage = new ArrayList<>();
                                        updatedFor = new ArrayList<>();
                                        // Zooms to 14 before any marker is added. When the array
                                        // has entries, the first entry's camera move to zoom 10
                                        // with a 45° tilt follows right after.
                                        mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
                                        for (int i = 0; i < length; i++) {
                                            JSONObject j = array.getJSONObject(i);
                                            name.add(j.getString("name"));
                                            address.add(j.getString("address"));
                                            imgLink.add(j.getString("image"));
                                            lat.add(j.getDouble("latitude"));
                                            lng.add(j.getDouble("longitude"));
                                            desc.add(j.getString("description"));
                                            rating.add(j.getString("rating"));
                                            pujaId.add(j.getString("puja_id"));
                                            anotherImage.add(j.getString("image1"));
                                            updatedFor.add(j.getString("is_updated_for"));

                                            mMap.addMarker(markerOptions.position(new LatLng(lat.get(i), lng.get(i))).title(name.get(i)).snippet("Click to View Details"));
                                            // Same first-entry handling as the all-pujas task:
                                            // move the camera, close the ad or dialog, update the
                                            // counter, then clear the flag.
                                            if (aBoolean) {
                                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat.get(i), lng.get(i))).zoom(10).tilt(45).build()));
                                                if (Constants.showAddCounter == 10) {
                                                    ((Home) getActivity()).dismissAd();
                                                    Constants.showAddCounter = 1;
                                                } else {
                                                    if (pDialog.isShowing()) {
                                                        pDialog.dismissWithAnimation();
                                                    }

                                                    Constants.showAddCounter++;
                                                }

                                                aBoolean = false;
                                            }
                                        }
                                    } else {
                                        // Unlike the all-pujas task, any other non-data response,
                                        // such as an HTTP status message or an I/O error text, is
                                        // shown as a toast.
                                        if (s.contains("timeout")) {
                                            Toast.makeText(getActivity(), "Request timed out", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                } catch (final NullPointerException e) {
                                    e.printStackTrace();
                                    // A null response, whose contains check throws, ends here as a
                                    // "No Data Found." message.
                                    Constants.showSimpleMessage("Sorry!", "No Data Found.", getContext());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute(Constants.getNearByPujasInMapUrl(location.getLatitude(), location.getLongitude(), Constants.nearByDistance));
                    }
                } else {
                    // Without arguments no request runs, so the dialog is closed here.
                    dismissLoading();
                }
            } else {
                // The dialog is closed before the message so it does not stay over it.
                dismissLoading();
                Constants.showSimpleMessage("Sorry!", "Network not available.", getActivity());
            }
        }
    }


}
