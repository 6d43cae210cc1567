/*
 * Shows one puja's details from the fragment's argument bundle and wires the actions on that
 * screen. onCreateView copies the arguments into views and into the fields latLng, PujaId and
 * PujaName, chooses between a two-page carousel and a single image, and queues a Volley request
 * that fills the mini gallery through items. Tab clicks go to setActive and most other clicks to
 * ocl: nearby rows hand the puja's coordinates to SharedFunctions, while rating, favourite and
 * share run AsyncTasks over HttpURLConnection and end in toasts, dialogs or writes to the "puja"
 * preferences. onAttach must run first, since onCreateView calls Constants.comm.
 */
package com.selvezo.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.channguyen.rsv.RangeSliderView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.selvezo.Activities.Home;
import com.selvezo.Activities.SignIn;
import com.selvezo.Adapters.SmallGalleryAdapter;
import com.selvezo.HTTPRequests.DeleteFavourite;
import com.selvezo.HTTPRequests.GetGalleryURL;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.Models.Item;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.selvezo.Utils.SharedFunctions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the map's ready callback and as a GoogleApiClient connection-failure listener;
 * onMapReady and setMarkerFor both place a marker at latLng titled with the name view's text, so
 * they depend on onCreateView having run with arguments present.
 */
public class PujaDetails extends Fragment implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Ten of these icons belong to the nearby categories; setActive marks one as selected by
     * giving it its selected drawable and the other nine their unselected ones. policeStationIcon
     * is bound in onCreateView to the view with id artGalleryIcon.
     */
    private ImageView rateIcon, shareIcon, trainStationIcon, restaurantIcon, hospitalIcon, museumIcon, policeStationIcon, metroIcon, toiletIcon, nearByBusIcon, nearByPlaceOfInterestIcon, locationIcon;
    /**
     * Puja position read from the "lat" and "lng" arguments, with fixed fallback values when a key
     * is missing. It is assigned only when arguments exist, and the nearby searches, both map
     * methods and the location icon all read it.
     */
    private LatLng latLng;
    private ImageView atmIcon, favouriteIcon, ratingIcon, descIcon, nearByIcon;
    /**
     * desc shows the description argument, descBengali shows the address argument, and rating
     * shows the rating formatted to one decimal.
     */
    private TextView name, desc, descBengali, rating;
    private RatingBar ratingBar;
    /**
     * descTab, nearByTab and ratingLayout are the three tab headers; ratingPanel, descLayout and
     * nearByLayout are the panels setActive shows one at a time; rateLayout opens the rating
     * dialog through ocl.
     */
    private LinearLayout pujaImage, rateLayout, descTab, nearByTab, ratingLayout, ratingPanel, descLayout, nearByLayout;
    /**
     * Created once in onCreate and used by setMarkerFor, which requests the last known device
     * location before starting the nearby query.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Null until onMapReady runs; the result handler in setMarkerFor clears it and redraws markers
     * on it.
     */
    private GoogleMap mMap;
    private TextView ratingText, descText, nearByText;
    /**
     * The three underline views get the heading colour under the active tab and white under the
     * other two.
     */
    private View view, ratingUnderLine, descUnderLine, nearByUnderLine;
    /**
     * Each nearby row is routed to ocl, which opens a map search for a keyword around latLng.
     */
    private LinearLayout nearByATM, nearByTrainStation, nearByRestaurants, nearByHealthCare, nearByMuseum, nearByPolice, nearByMetroStation, nearByToilet, nearByBus, nearByPlaceOfInterest;
    private CarouselView carouselView;
    /**
     * Carousel image URLs. It is cleared and refilled with exactly two entries, main image then
     * anotherImage, only when both are non-empty, matching the fixed page count of 2 that the
     * carousel listener indexes into.
     */
    private ArrayList<String> images = new ArrayList<>();
    private SharedPreferences sp;
    /**
     * Editor kept for the fragment's lifetime; sharePuja writes the share keys through it and
     * applies them.
     */
    private SharedPreferences.Editor ed;
    /**
     * userRating holds the last value from the rating dialog's bar as String.valueOf(float), e.g.
     * four stars gives "4.0", and rateNow sends it. PujaId and PujaName stay null unless their
     * arguments are non-empty; they feed the gallery request and the gallery item titles.
     */
    private String userRating, PujaId, PujaName;
    private TextView descHeading;
    private ImageView PlaceHolder;
    /**
     * distance holds the last slider index from showDistanceDialog and starts at 1; it survives
     * between dialogs, so a submit without sliding reuses the previous value. REQUEST_CODE tags
     * the share chooser started from sharePuja.
     */
    private int distance = 1, REQUEST_CODE = 10;

    /**
     * The host must implement Communicator or the cast throws ClassCastException. The reference
     * goes into the static Constants.comm, which onCreateView and ocl call, so it has to be set
     * before the view is built, which the fragment lifecycle order gives.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Constants.comm = (Communicator) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the hosting activity, which is available here because onAttach has already
        // run.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences file "puja". It supplies userId for rating and favourites and receives the
        // share data written in sharePuja.
        sp = getActivity().getSharedPreferences("puja", Context.MODE_PRIVATE);
        // The editor is kept in ed for later writes; this first apply has no pending changes to
        // save.
        ed = sp.edit();
        ed.apply();
        // An InflateException is swallowed, leaving view with its previous value (null on the
        // first call), and every findViewById below depends on it.
        try {
            view = inflater.inflate(R.layout.fragment_puja_details, container, false);
        } catch (InflateException e) {
        }

        // Reconfigures the host's static top bar for a detail screen: the menu icon becomes a back
        // icon tagged "backIcon" and the list view toggle is hidden.
        Home.menuIcon.setImageResource(R.drawable.back_icon);
        Home.menuIcon.setTag("backIcon");
        Home.listViewIcon.setVisibility(View.GONE);

        // Host chrome for this screen through the communicator: drawer locked, footer and ad
        // removed, title set to "Puja Details".
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.setFragmentContainer();
        Constants.comm.setTopBar();
        Constants.comm.removeFooter();
        Constants.comm.setScreenName("Puja Details");
        Constants.comm.removeAd();
        descHeading = view.findViewById(R.id.desc_heading);
        pujaImage = view.findViewById(R.id.pujaImage);
        PlaceHolder = view.findViewById(R.id.placeholderImage);

        ratingLayout = view.findViewById(R.id.ratingsTab);
        descTab = view.findViewById(R.id.descTab);

        nearByTab = view.findViewById(R.id.nearByTab);

        ratingIcon = view.findViewById(R.id.ratingIcon);
        descIcon = view.findViewById(R.id.descIcon);
        nearByIcon = view.findViewById(R.id.nearByIcon);

        ratingText = view.findViewById(R.id.ratingText);
        descText = view.findViewById(R.id.descText);
        nearByText = view.findViewById(R.id.nearByText);

        ratingUnderLine = view.findViewById(R.id.ratingUnderLine);
        descUnderLine = view.findViewById(R.id.descUnderLine);
        nearByUnderLine = view.findViewById(R.id.nearByUnderLine);

        // ratingLayout stays the Rating tab, which gets the click listener below and the
        // "active"/"inActive" tags in setActive; ratingPanel is the rating content it shows.
        ratingPanel = view.findViewById(R.id.ratingDescription);
        descLayout = view.findViewById(R.id.pujaDetailsDescription);
        nearByLayout = view.findViewById(R.id.nearByLayout);

        carouselView = view.findViewById(R.id.carouselView);
        // Page count is fixed at 2 and the indicator starts hidden; setViewForPosition reads
        // images.get(position), so it relies on images holding two URLs whenever the carousel is
        // visible.
        carouselView.setPageCount(2);
        carouselView.setIndicatorVisibility(View.INVISIBLE);
        carouselView.setViewListener(new ViewListener() {
            @Override
            public View setViewForPosition(int position) {
                // Each page gets a fresh custom_carousel_view inflated without a parent.
                View customView = getLayoutInflater().inflate(R.layout.custom_carousel_view, null);
                ImageView carouselImage = customView.findViewById(R.id.image_view);
                // With images empty, as when only one image exists and the carousel is hidden, the
                // page is returned without loading anything.
                if (images.size() > 0) {
                    Picasso.get().load(images.get(position)).placeholder(R.drawable.signup_bg).error(R.drawable.signup_bg).into(carouselImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The page indicator becomes visible only after an image loads, so a
                            // failed load keeps it hidden while the signup_bg error drawable
                            // shows.
                            carouselView.setIndicatorVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
                return customView;
            }
        });

        nearByATM = view.findViewById(R.id.nearByATM);
        nearByTrainStation = view.findViewById(R.id.nearByTrainStation);
        nearByRestaurants = view.findViewById(R.id.nearByRestaurants);
        nearByHealthCare = view.findViewById(R.id.nearByHospitals);
        nearByMuseum = view.findViewById(R.id.nearByMuseum);
        nearByPolice = view.findViewById(R.id.nearByPolice);
        nearByMetroStation = view.findViewById(R.id.nearByMetro);
        nearByToilet = view.findViewById(R.id.nearByToilet);
        nearByBus = view.findViewById(R.id.nearByBusStation);
        nearByPlaceOfInterest = view.findViewById(R.id.nearByPlaceOfInterest);
        rateLayout = view.findViewById(R.id.rateLayout);


        atmIcon = view.findViewById(R.id.atmIcon);
        trainStationIcon = view.findViewById(R.id.trainStationIcon);
        restaurantIcon = view.findViewById(R.id.restaurantIcon);
        hospitalIcon = view.findViewById(R.id.hospitalIcon);
        museumIcon = view.findViewById(R.id.museumIcon);
        policeStationIcon = view.findViewById(R.id.artGalleryIcon);
        metroIcon = view.findViewById(R.id.metroIcon);
        toiletIcon = view.findViewById(R.id.toiletIcon);
        nearByBusIcon = view.findViewById(R.id.nearByBusStationIcon);
        nearByPlaceOfInterestIcon = view.findViewById(R.id.placeOfInteresttIcon);

        //RATING LAYOUT AND DESCRIPTION CLICK
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setActive compares each tab's tag with "inActive" through getTag().toString(),
                // so every tab needs a non-null tag before its first click; a click on the tab
                // already marked active changes nothing.
                setActive("rating");
            }
        });

        descTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActive("desc");
            }
        });

        nearByTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActive("nearBy");
            }
        });

        //END OF  RATING LAYOUT AND DESCRIPTION CLICK

        name = view.findViewById(R.id.name);
        desc = view.findViewById(R.id.desc);
        descBengali = view.findViewById(R.id.desc_bengali);

        rateIcon = view.findViewById(R.id.rateIcon);
        shareIcon = view.findViewById(R.id.shareIcon);
        favouriteIcon = view.findViewById(R.id.favIcon);
        ratingBar = view.findViewById(R.id.ratingBar);
        rating = view.findViewById(R.id.rating);

        // ocl is a field initialised when the fragment is constructed, so it is already non-null
        // here even though it is declared after this method.
        shareIcon.setOnClickListener(ocl);
        favouriteIcon.setOnClickListener(ocl);
        rateIcon.setOnClickListener(ocl);
        rateLayout.setOnClickListener(ocl);
        nearByATM.setOnClickListener(ocl);
        nearByTrainStation.setOnClickListener(ocl);
        nearByRestaurants.setOnClickListener(ocl);
        nearByHealthCare.setOnClickListener(ocl);
        nearByMuseum.setOnClickListener(ocl);
        nearByPolice.setOnClickListener(ocl);
        nearByMetroStation.setOnClickListener(ocl);
        nearByToilet.setOnClickListener(ocl);
        nearByBus.setOnClickListener(ocl);
        nearByPlaceOfInterest.setOnClickListener(ocl);

        //CHECK WHETHER ANY ARGUMENTS WAS PASSED OR NOT
        if (getArguments() != null) {
            // The fallback coordinates apply only when a key is missing; the name argument is
            // shown as given.
            latLng = new LatLng(getArguments().getDouble("lat", 22.573335), getArguments().getDouble("lng", 88.38102));
            name.setText(getArguments().getString("name"));

            //CHECK WHETHER THERE IS ANY VALUE IN DESC OR NOT IF YES THEN SHOW THE DESC ONLY
            if (getArguments().getString("desc").equalsIgnoreCase("") || getArguments().getString("desc").equalsIgnoreCase(".")) {
                // Reached when desc is "" or "."; getString("desc") must be non-null above or
                // equalsIgnoreCase throws. The whole description block is hidden instead of
                // showing an empty text.
                LinearLayout descriptionBlock = view.findViewById(R.id.descriptionBlock);
                descriptionBlock.setVisibility(View.GONE);
            } else {
                // On this path desc is neither "" nor ".", so the ternary picks the argument
                // itself.
                desc.setText(getArguments().getString("desc").equalsIgnoreCase("") ? "..." : getArguments().getString("desc"));
            }
            //END OF CHECKING DESC

            //CHECK WHETHER THERE IS ANY ADDRESS IN DATABASE OR NOT. IF YES THAN MAKE THIS TAB VISIBLE OTHERWISE IT WILL BE GONE
            if (getArguments().containsKey("address")) {
                // The address block is hidden when the key is absent or its value is empty;
                // otherwise the address goes into descBengali.
                if (getArguments().getString("address").equalsIgnoreCase("")) {
                    LinearLayout addressBlock = view.findViewById(R.id.adressBlock);
                    addressBlock.setVisibility(View.GONE);
                } else {
                    // The repeated checks are already true on this branch, so the address is set
                    // exactly as passed.
                    descBengali.setText(getArguments().containsKey("address") && !getArguments().getString("address").equalsIgnoreCase("") ? getArguments().getString("address") : "...");
                }
            } else {
                LinearLayout addressBlock = view.findViewById(R.id.adressBlock);
                addressBlock.setVisibility(View.GONE);
            }
            RoundedCornersTransformation roundedCorners = new RoundedCornersTransformation(5, 0);

            //CHECK WHETHER THERE ARE ANY IMAGES IN DATABASE OR NOT
            if (getArguments().getString("image").replace(Constants.imageNormalBaseUrl, "").equalsIgnoreCase("")) {
                // The three cases are: no main image, which shows the placeholder view loaded with
                // anotherImage if there is one; both images, which show the two-page carousel; main
                // image only, which shows the placeholder view loaded with it.
                carouselView.setVisibility(View.GONE);
                // Reached when the main image minus imageNormalBaseUrl is empty, e.g. an argument
                // equal to the bare base URL. The placeholder view takes the carousel's place and
                // loads anotherImage only if that value is also more than the base URL.
                PlaceHolder.setVisibility(View.VISIBLE);
                if (getArguments().containsKey("anotherImage")) {
                    if (!getArguments().getString("anotherImage").replace(Constants.imageNormalBaseUrl, "").equalsIgnoreCase("")) {
                        Picasso.get().load(getArguments().getString("anotherImage")).placeholder(R.drawable.signup_bg).error(R.drawable.signup_bg).into(PlaceHolder, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }
                }
            } else {
                if (getArguments().containsKey("anotherImage")) {
                    if (!getArguments().getString("anotherImage").replace(Constants.imageNormalBaseUrl, "").equalsIgnoreCase("")) {
                        // images is a field that outlives a recreated view, so clearing first
                        // keeps it at exactly two entries for the two carousel pages.
                        images.clear();
                        images.add(getArguments().getString("image"));
                        images.add(getArguments().getString("anotherImage"));
                    } else {
                        // anotherImage present but empty takes the same single-image path as an
                        // absent key.
                        carouselView.setVisibility(View.GONE);
                        PlaceHolder.setVisibility(View.VISIBLE);
                        Picasso.get().load(getArguments().getString("image")).placeholder(R.drawable.signup_bg).error(R.drawable.signup_bg).into(PlaceHolder, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }
                } else {
                    carouselView.setVisibility(View.GONE);
                    PlaceHolder.setVisibility(View.VISIBLE);
                    Picasso.get().load(getArguments().getString("image")).placeholder(R.drawable.signup_bg).error(R.drawable.signup_bg).into(PlaceHolder, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }

            // PujaId is passed to the gallery request further down, so it has to be set before
            // that request; rateNow, favNow and saveToDatabase read "pujaId" from the arguments
            // directly instead.
            if (getArguments().containsKey("pujaId"))
                if (!getArguments().getString("pujaId").isEmpty())
                    PujaId = getArguments().getString("pujaId");

            // PujaName becomes the title of each gallery Item built in the response listener.
            if (getArguments().containsKey("name"))
                if (!getArguments().getString("name").isEmpty())
                    PujaName = getArguments().getString("name");


            //DISPLAY THE RATING PASSED FROM THE FRAGMENT
            DecimalFormat df = new DecimalFormat("0.0");
            // A missing "rating" key defaults to "3.5". DecimalFormat("0.0") rounds to one
            // decimal, e.g. "4.26" becomes "4.3", which is parsed back so the bar and the text
            // show the same number; a non-numeric string throws NumberFormatException.
            String ratingValue = df.format(Double.parseDouble(getArguments().getString("rating", "3.5")));
            ratingBar.setRating((float) Double.parseDouble(ratingValue));
            rating.setText(ratingValue);
            //END OF DISPLAY RATING

        }
        //END OF CHECK WHETHER ANY ARGUMENTS WAS PASSED OR NOT

        locationIcon = view.findViewById(R.id.locationIcon);
        // Opens the puja's own position, labelled with its name, through
        // SharedFunctions.showOnMap; latLng must have been set from the arguments.
        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedFunctions.showOnMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), getArguments().getString("name"));
            }
        });

        // The indicator stays up until the gallery response succeeds or an error without a network
        // response arrives.
        final AVLoadingIndicatorView avLoadingIndicatorView = view.findViewById(R.id.avl);
        avLoadingIndicatorView.smoothToShow();

        final DiscreteScrollView scrollView = view.findViewById(R.id.picker);
        scrollView.setSlideOnFling(true);
        // The centred item scales up to 1.05 and items further away shrink toward 0.8, both around
        // the item's centre.
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .setMinScale(0.8f)
                .setPivotX(Pivot.X.CENTER) // CENTER is a default one
                .setPivotY(Pivot.Y.CENTER) // CENTER is a default one
                .build());

        final ImageView arrowLeft = view.findViewById(R.id.arrow_left);
        final ImageView arrowRight = view.findViewById(R.id.arrow_right);

        // The whole mini gallery block is hidden when the server reports no success or its JSON
        // cannot be read.
        final ConstraintLayout constraintLayout = view.findViewById(R.id.miniGalleryBlock);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one item back and stops at index 0.
                if (scrollView.getCurrentItem() > 0) {
                    scrollView.smoothScrollToPosition(scrollView.getCurrentItem() - 1);
                }
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is items.size() - 1; before the gallery response items is empty
                // and this arrow does nothing.
                if (scrollView.getCurrentItem() < items.size() - 1) {
                    scrollView.smoothScrollToPosition(scrollView.getCurrentItem() + 1);
                }
            }
        });

        // Gallery response handler. "success" is read as a string through Boolean.parseBoolean, so
        // only "true" in any case counts. "counter" gives the image count, with URLs under keys
        // "1.image" up to "<counter>.image"; counter "3" builds three Items with ids 1 to 3, each
        // URL prefixed with galleryImageNormalBaseUrl. This listener and the error listener go to
        // a GetGalleryURL request for PujaId, queued on a new Volley queue at the end of the
        // method.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean isSuccess = Boolean.parseBoolean(jsonObject.getString("success"));
                    if (isSuccess) {
                        int counter = Integer.parseInt(jsonObject.getString("counter"));
                        for (int i = 1; i <= counter; i++) {
                            items.add(new Item(i, PujaName, Constants.galleryImageNormalBaseUrl + jsonObject.getString(String.valueOf(i) + ".image")));
                        }

                        //create an adapter
                        SmallGalleryAdapter adapter = new SmallGalleryAdapter(getActivity(), items);
                        // The adapter is set only after every item is added; then the spinner
                        // hides and the scroll view appears.
                        scrollView.setAdapter(adapter);
                        avLoadingIndicatorView.smoothToHide();
                        scrollView.setVisibility(View.VISIBLE);
                    } else {
                        constraintLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    constraintLayout.setVisibility(View.GONE);
                }
            }
        };

        // Only errors without a networkResponse, such as timeouts or failed connections, are
        // reported: TimeoutError gets its own message, any other a connection message, and the
        // indicator is hidden.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(getActivity(),
                                "Oops. Timeout error!",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Error" + ": " + "Connection Error", Toast.LENGTH_LONG).show();
                    }
                    avLoadingIndicatorView.smoothToHide();
                }
            }
        };

        // Create request for retrive the data from the server
        GetGalleryURL getGalleryURL = new GetGalleryURL(PujaId, responseListener,
                errorListener);
        // Creating a new request queue
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // Adding the string request to the queue
        queue.add(getGalleryURL);

        return view;
    }

    /**
     * Shared click handler that dispatches on view id. Marking a favourite and rating both require
     * a logged-in user. Otherwise a dialog offers to log in, and isFromAnotherActivity is set
     * before SignIn starts.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by view id, so each view registered with ocl in onCreateView needs a
            // case here or falls through to default.
            switch (v.getId()) {
                // A favourite is attempted only for a logged-in user; favNow handles both adding
                // and the offer to remove.
                case R.id.favIcon: {
                    if (Constants.comm.isLoggedIn()) {
                        favNow();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Sorry!");
                        builder.setMessage("Your are not logged in. Please login to add this Puja to your Favourite Puja.");
                        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Constants.isFromAnotherActivity = true;
                                getActivity().startActivity(new Intent(getContext(), SignIn.class));
                            }
                        });

                        // Cancel has no listener and just closes the dialog.
                        builder.setNegativeButton("Cancel", null);
                        builder.create().show();
                    }

                    break;
                }

                // Each nearby row passes the puja's coordinates, not the device location, with a
                // plain keyword such as "ATM" to SharedFunctions.openGoogleMap. These keywords
                // differ from the type strings setMarkerFor and setActive match.
                case R.id.nearByATM:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "ATM");
                    break;

                case R.id.nearByTrainStation:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "Train Station");
                    break;

                case R.id.nearByRestaurants:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "Restaurant");
                    break;

                case R.id.nearByHospitals:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "Hospital");
                    break;

                case R.id.nearByPolice:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "Police Station");
                    break;

                case R.id.nearByMetro:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "Metro Station");
                    break;

                case R.id.nearByMuseum:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "Museum");
                    break;

                case R.id.nearByToilet:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "Public Toilet");
                    break;

                case R.id.nearByBusStation:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "Bus Stop");
                    break;

                case R.id.nearByPlaceOfInterest:
                    SharedFunctions.openGoogleMap(getContext(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), "Places Of Interest");
                    break;

                // The rate icon and the rate layout open the same dialog.
                case R.id.rateIcon:
                case R.id.rateLayout:
                    if (Constants.comm.isLoggedIn()) {
                        //INITIALIZE THE DIALOG
                        final Dialog ratingDialog = new Dialog(getActivity());
                        // requestFeature has to come before setContentView, as Android requires
                        // for window features; the transparent background lets the layout draw its
                        // own shape.
                        ratingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        ratingDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
                        // Touches outside do not close the dialog; the back key still can, as
                        // setCancelable is left unchanged.
                        ratingDialog.setCanceledOnTouchOutside(false);
                        ratingDialog.setContentView(R.layout.rating_layout);

                        final RatingBar ratingBar = ratingDialog.findViewById(R.id.ratingBar);
                        // Starting at 0 lets the submit check below tell whether the user picked a
                        // value.
                        ratingBar.setRating(0f);

                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                                // rating is the bar's float, e.g. 3.5 stars gives "3.5" here.
                                userRating = String.valueOf(rating);
                            }
                        });

                        (ratingDialog.findViewById(R.id.submitRatingBtn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Because the bar starts at 0 and submit needs a non-zero value,
                                // the change listener has run at least once, so userRating matches
                                // the bar when rateNow reads it.
                                if (ratingBar.getRating() == 0f) {
                                    Constants.showSimpleMessage("Sorry!", "Please provide a rating to submit.", getActivity());
                                } else {
                                    // The dialog is passed along so rateNow can dismiss it only on
                                    // a recognised server answer.
                                    rateNow(ratingDialog);
                                }
                            }
                        });
                        //SHOW THE DIALOG
                        ratingDialog.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Sorry!");
                        builder.setMessage("Your are not logged in. Please login to rate this Puja.");
                        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Constants.isFromAnotherActivity = true;
                                getActivity().startActivity(new Intent(getContext(), SignIn.class));

                            }
                        });

                        builder.setNegativeButton("Cancel", null);
                        builder.create().show();
                    }
                    break;

                // Sharing reads name, image and desc straight from the arguments, not from the
                // views.
                case R.id.shareIcon:
                    String pujaName = getArguments().getString("name");
                    String imageLink = getArguments().getString("image");
                    String desc = getArguments().getString("desc");
                    // The description is cut to its first 1500 characters, e.g. a 2000-character
                    // text keeps characters 0 to 1499; a shorter one passes unchanged.
                    String shortDesc = desc.length() > 1500 ? desc.substring(0, 1500) : desc;
                    sharePuja(pujaName, imageLink, shortDesc);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Switches the detail tabs and highlights nearby categories by name. For "rating", "desc" and
     * "nearBy" it shows one panel, hides the other two, moves the "active" tag and sets icon, text
     * and underline colours; the tag check makes a repeat click on the active tab a no-op. The
     * category names only swap icon drawables. Matching is case-sensitive, and an unknown name
     * changes nothing.
     */
    public void setActive(String from) {
        switch (from) {

            case "rating":
                if (ratingLayout.getTag().toString().equalsIgnoreCase("inActive")) {
                    ratingPanel.setVisibility(View.VISIBLE);
                    descLayout.setVisibility(View.GONE);
                    nearByLayout.setVisibility(View.GONE);

                    ratingLayout.setTag("active");
                    descTab.setTag("inActive");
                    nearByTab.setTag("inActive");

                    ratingIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_rating_icon);
                    ratingText.setTextColor(getContext().getResources().getColor(R.color.categoryHeading));
                    ratingUnderLine.setBackgroundColor(getContext().getResources().getColor(R.color.categoryHeading));

                    descIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_description_icon);
                    descText.setTextColor(getContext().getResources().getColor(R.color.textColor));
                    descUnderLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));

                    nearByIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_nearby_icon);
                    nearByText.setTextColor(getContext().getResources().getColor(R.color.textColor));
                    nearByUnderLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));
                }
                break;

            case "desc":
                if (descTab.getTag().toString().equalsIgnoreCase("inActive")) {
                    ratingPanel.setVisibility(View.GONE);
                    descLayout.setVisibility(View.VISIBLE);
                    nearByLayout.setVisibility(View.GONE);

                    ratingLayout.setTag("inActive");
                    descTab.setTag("active");
                    nearByTab.setTag("inActive");

                    ratingIcon.setImageResource(R.drawable.puja_dtls_rating_view_unselected_rating_icon);
                    ratingText.setTextColor(getContext().getResources().getColor(R.color.textColor));
                    ratingUnderLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));

                    descIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_description_icon);
                    descText.setTextColor(getContext().getResources().getColor(R.color.categoryHeading));
                    descUnderLine.setBackgroundColor(getContext().getResources().getColor(R.color.categoryHeading));

                    nearByIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_nearby_icon);
                    nearByText.setTextColor(getContext().getResources().getColor(R.color.textColor));
                    nearByUnderLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));
                }
                break;

            case "nearBy":
                if (nearByTab.getTag().toString().equalsIgnoreCase("inActive")) {
                    ratingPanel.setVisibility(View.GONE);
                    descLayout.setVisibility(View.GONE);
                    nearByLayout.setVisibility(View.VISIBLE);

                    ratingLayout.setTag("inActive");
                    descTab.setTag("inActive");
                    nearByTab.setTag("active");

                    ratingIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_rating_icon);
                    ratingText.setTextColor(getContext().getResources().getColor(R.color.textColor));
                    ratingUnderLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));

                    descIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_description_icon);
                    descText.setTextColor(getContext().getResources().getColor(R.color.textColor));
                    descUnderLine.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));

                    nearByIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_nearby_icon);
                    nearByText.setTextColor(getContext().getResources().getColor(R.color.categoryHeading));
                    nearByUnderLine.setBackgroundColor(getContext().getResources().getColor(R.color.categoryHeading));
                }
                break;

            // Category cases: the named icon gets its selected drawable and the other nine get
            // unselected ones, whatever the previous state was.
            case "atm":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_tourist_spt_icon);
                break;
            case "train_station":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_tourist_spt_icon);
                break;
            case "restaurant":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_tourist_spt_icon);
                break;
            case "hospital":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_tourist_spt_icon);
                break;
            case "museum":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_tourist_spt_icon);
                break;
            case "police_station":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_tourist_spt_icon);
                break;
            case "subway_station":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_tourist_spt_icon);
                break;
            // This label starts with a capital T; the String switch is case-sensitive, so "toilet"
            // matches no case.
            case "Toilet":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_tourist_spt_icon);
                break;
            case "busStation":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_tourist_spt_icon);
                break;
            case "pointOfInterest":
                atmIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_atm_icon);
                trainStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_trainstation_icon);
                restaurantIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_restaurant_icon);
                hospitalIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_healthcare_icon);
                museumIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_museum_icon);
                policeStationIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_police_icon);
                metroIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_metrostation_icon);
                toiletIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_toilet_icon);
                nearByBusIcon.setImageResource(R.drawable.puja_dtls_nearby_view_unselected_bus_icon);
                nearByPlaceOfInterestIcon.setImageResource(R.drawable.puja_dtls_nearby_view_selected_tourist_spt_icon);
                break;
        }
    }

    /**
     * Sets up the map once it is ready. Toolbar and zoom controls are turned on first; if neither
     * fine nor coarse location permission is granted it shows a toast and returns before any
     * marker is added. Otherwise it shows the my-location layer, drops the home marker asset at
     * latLng titled with the shown name, opens its info window and zooms to level 14.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);

        MarkerOptions markerPujaPosition = new MarkerOptions();
        markerPujaPosition.icon(BitmapDescriptorFactory.fromAsset("markers/home_map_marker.png"));

        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // A Toasty duration of 1 is the value of Toast.LENGTH_LONG.
            Toasty.info(Objects.requireNonNull(getActivity()), "Unable to access location.", 1, true).show();
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.addMarker(markerPujaPosition.position(latLng).title(name.getText().toString())).showInfoWindow();
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
    }

    /**
     * Only shows a short toast; no retry is made here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(getActivity(), "Connection failed. Please try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows places of one type around the puja on the map. It checks location permission, requests
     * the last device location and, once that succeeds and the device is online, builds a query
     * URL from latLng, radius and type (passed twice) through Constants.getPlacesNearBy. The
     * request runs on an AsyncTask whose result string is either the body or an error text, and
     * onPostExecute turns it into markers, a no-results message or a toast.
     */
    public void setMarkerFor(final String type, final int radius) {
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toasty.info(Objects.requireNonNull(getActivity()), "Unable to access location.", 1, true).show();
            return;
        }
        // The query is centred on the puja's latLng; the Location handed to onSuccess only decides
        // when the request starts.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Checked inside the callback, so connectivity is judged when the location
                        // arrives rather than when the method is called.
                        if (Constants.isOnline(getActivity())) {
                            String getInfoURL = Constants.getPlacesNearBy(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), String.valueOf(radius), type, type);
                            Log.i("Celadonz", getInfoURL);
                            //CREATE AN ASYNC REQUEST
                            AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
                                // Created with the task, shown in onPreExecute and dismissed in
                                // onPostExecute, both on the main thread.
                                private ProgressDialog pd = new ProgressDialog(getActivity());

                                @Override
                                protected String doInBackground(String... params) {
                                    try {
                                        URL url = new URL(params[0]);
                                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                        connection.setRequestMethod("GET");
                                        // 15 * 2000 gives 30000 ms for both the read and the
                                        // connect timeout.
                                        connection.setReadTimeout(15 * 2000);
                                        connection.setConnectTimeout(15 * 2000);
                                        connection.setRequestProperty("Accept", "application/json");
                                        connection.setDoInput(true);
                                        connection.connect();

                                        int responseCode = connection.getResponseCode();
                                        // Only HTTP 200 returns the body, with lines joined
                                        // without separators; any other code returns the status
                                        // message, and an IOException returns its message, so in
                                        // those cases the caller gets plain text rather than JSON.
                                        if (responseCode == HttpURLConnection.HTTP_OK) {
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                            StringBuilder builder = new StringBuilder();
                                            String line;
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
                                    pd.setMessage("Please wait...");
                                    pd.show();
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    // The spinner closes before any parsing, whatever the outcome.
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    super.onPostExecute(s);
                                    Log.i("Celadonz", s);
                                    try {
                                        // Quick text check before parsing: a body like
                                        // {"status":"ZERO_RESULTS","results":[]} passes, parses,
                                        // fails the "ok" test and shows "No results found."; error
                                        // text containing neither word gets the connection toast;
                                        // text that matches but is not JSON throws JSONException,
                                        // caught below.
                                        if (s.contains("status") || s.contains("OK")) {
                                            JSONObject jsonObject = new JSONObject(s);
                                            if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
                                                JSONArray array = new JSONObject(s).getJSONArray("results");
                                                int length = array.length();
                                                if (mMap != null) {
                                                    // Clearing removes earlier category markers along
                                                    // with the puja marker, which is added again after
                                                    // the loop.
                                                    mMap.clear();
                                                }
                                                // One MarkerOptions is reused: its icon is chosen
                                                // once from type, and each result sets a new
                                                // position and title before addMarker. A type with
                                                // no case here keeps the default marker icon.
                                                MarkerOptions marker = new MarkerOptions();
                                                switch (type) {
                                                    case "train_station":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_trainstation_marker.png"));
                                                        break;

                                                    case "restaurant":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_restaurant_marker.png"));
                                                        break;

                                                    case "hospital":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_healthcare_marker.png"));
                                                        break;

                                                    case "police":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_police_marker.png"));
                                                        break;

                                                    case "museum":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_museum_marker.png"));
                                                        break;

                                                    case "subway_station":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_metrostation_marker.png"));
                                                        break;

                                                    // Types with spaces are matched in URL-encoded form,
                                                    // e.g. "public%20toilet", so a caller must pass them
                                                    // encoded to get these icons.
                                                    case "public%20toilet":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_toilet_marker.png"));
                                                        break;

                                                    case "bus%20stop":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_bus_marker.png"));
                                                        break;

                                                    case "point_of_interest":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_tourist_spt_marker.png"));
                                                        break;

                                                    case "atm":
                                                        marker.icon(BitmapDescriptorFactory.fromAsset("markers/puja_dtls_nearby_view_atm_marker.png"));
                                                        break;
                                                }

                                                for (int i = 0; i < length; i++) {
                                                    // Coordinates come from geometry.location.lat and
                                                    // lng of each result; a result without them throws
                                                    // JSONException and stops the loop, leaving the
                                                    // markers already added in place.
                                                    LatLng latLng = new LatLng(array.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lat"), array.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                                                    mMap.addMarker(marker.position(latLng).title(array.getJSONObject(i).getString("name")));
                                                }
                                                // PujaDetails.this.latLng is needed because the
                                                // loop's local latLng shadows the field; the puja
                                                // marker is added last and the camera returns to it
                                                // at zoom 14.
                                                mMap.addMarker(new MarkerOptions().position(PujaDetails.this.latLng).title(name.getText().toString()).icon(BitmapDescriptorFactory.fromAsset("markers/home_map_marker.png"))).showInfoWindow();
                                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(PujaDetails.this.latLng, 14));
                                            } else {
                                                Constants.showSimpleMessage("Sorry!", "No results found.", getActivity());
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Oops! Connection Error.", Toast.LENGTH_LONG).show();
                                        }

                                    } catch (NullPointerException e) {
                                        // Both catches log the exception and show its message in a
                                        // short toast.
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };
                            // The URL arrives as params[0] in doInBackground.
                            asyncTask.execute(getInfoURL);
                        } else {
                            Constants.showSimpleMessage("Sorry!", "Network is not available.", getActivity());
                        }
                    }
                });
    }

    /**
     * Asks for a search radius before calling setMarkerFor. Every slide stores the slider index in
     * the distance field, and submit dismisses the dialog, then calls setMarkerFor with distance *
     * 1000, e.g. index 3 gives a radius of 3000.
     */
    private void showDistanceDialog(final String keyword) {
        final Dialog distanceDialog = new Dialog(getActivity());
        distanceDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        distanceDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        distanceDialog.setCanceledOnTouchOutside(false);
        distanceDialog.setContentView(R.layout.distance_dialog_layout);

        RangeSliderView distanceSlider = distanceDialog.findViewById(R.id.distanceSlider);

        distanceSlider.setOnSlideListener(new RangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int i) {
                distance = i;
            }
        });

        Button submitBtn = distanceDialog.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                distanceDialog.dismiss();
                setMarkerFor(keyword, distance * 1000);
            }
        });
        distanceDialog.show();
    }

    public void sharePuja(final String topic, final String image, final String desc) {
        if (Constants.isOnline(getContext())) {
            AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {
                ProgressDialog pd = new ProgressDialog(getContext());

                @Override
                protected Bitmap doInBackground(String... strings) {
                    try {
                        // An image value equal to the bare base URL, with no file name, uses the
                        // bundled no_image_found drawable; an IOException during download falls
                        // back to the same drawable.
                        if (strings[0].equalsIgnoreCase(Constants.imageNormalBaseUrl)) {
                            return BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.no_image_found);
                        } else {
                            URL url = new URL(strings[0]);
                            // BitmapFactory.decodeStream returns null for data it cannot decode; a
                            // null bitmap reaches compress and ends in the NullPointerException
                            // catch of onPostExecute.
                            Bitmap result = BitmapFactory.decodeStream((InputStream) url.getContent());
                            return result;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.no_image_found);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    pd.setMessage("Please wait...");
                    // Not cancelable by back or outside touch, so the spinner stays until the
                    // bitmap is ready.
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    pd.dismiss();
                    super.onPostExecute(bitmap);

                    File file = null;
                    try {
                        file = createFile();
                        if (!(file == null)) {
                            // createNewFile makes the empty file at the path built by createFile
                            // before the stream writes into it.
                            file.createNewFile();
                            FileOutputStream outputStream = null;
                            outputStream = new FileOutputStream(file);
                            // JPEG at quality 80; the stream is flushed and closed before the path
                            // is stored for sharing.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        }
                        // Uri.parse of a plain absolute path yields a URI with no scheme; its
                        // string form is what goes into "shareImageURI".
                        Uri uri = Uri.parse(file.getAbsolutePath());

                        List<Intent> targetedShare = new ArrayList<Intent>();

                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("image/*");
                        // The read-permission flag is set on the intent placed in EXTRA_INTENT;
                        // the per-package intents built below carry only the type.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // Flag 0 lists every matching activity; when the list is empty no picker
                        // starts and no preferences are written.
                        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
                        if (!resInfo.isEmpty()) {
                            for (ResolveInfo resolveInfo : resInfo) {
                                Intent newIntent = new Intent(Intent.ACTION_SEND);
                                newIntent.setType("image/*");
                                // One intent per package, passed as EXTRA_INITIAL_INTENTS so those
                                // targets appear as extra entries in the picker.
                                newIntent.setPackage(resolveInfo.activityInfo.packageName.toLowerCase());
                                targetedShare.add(newIntent);
                            }
                            Intent chooserIntent = new Intent();
                            chooserIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
                            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Share via");
                            chooserIntent.putExtra(Intent.EXTRA_INTENT, share);
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShare.toArray(new Parcelable[0]));
                            // The share data is written before the picker starts, so it is in
                            // preferences when the result returns; shareDesc is the name, a blank
                            // line, the description, a blank line, then a fixed footer.
                            ed.putString("shareImageURI", uri.toString());
                            ed.putString("shareImageLink", image);
                            ed.putString("shareDesc", topic + "\n\n" + desc + "\n\nShared From:\nhttps://play.google.com/store/apps/details?id=com.selvezo");
                            ed.apply();
                            // Calling startActivityForResult on the activity routes the result
                            // with code 10 to the activity's onActivityResult, not to this
                            // fragment.
                            getActivity().startActivityForResult(chooserIntent, REQUEST_CODE);
                        }
                    } catch (NullPointerException e) {
                        // Catches a null bitmap or file reaching the write and shows the exception
                        // message.
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The image URL becomes strings[0] in doInBackground.
            asyncTask.execute(image);
        }
    }

    /**
     * Builds the target path under the external storage root in Sharadotsav/Images, creating the
     * folders when missing. The name is IMG_, the current time in milliseconds, then .jpg, so two
     * calls in the same millisecond give the same path. The file itself is created by the caller
     * with createNewFile.
     */
    private File createFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sharadotsav/Images/");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return new File(mediaStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Sends the user's rating and reacts to the server text. The URL combines the stored userId
     * (empty if none), the "pujaId" argument and userRating. Replies are matched by substring:
     * "timeout" shows a timeout toast, ":1" dismisses the dialog as success, ":0" dismisses it as
     * already rated, tested in that order; any other text leaves the dialog open with no message.
     * Offline, a message is shown and nothing is sent.
     */
    public void rateNow(final Dialog dialog) {
        if (Constants.isOnline(getActivity())) {
            String url = Constants.getRatingUrl(sp.getString("userId", ""), getArguments().getString("pujaId"), userRating);
            AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
                ProgressDialog pd = new ProgressDialog(getActivity());

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        URL url = new URL(strings[0]);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        // 30-second connect and read timeouts.
                        connection.setConnectTimeout(30 * 1000);
                        connection.setReadTimeout(30 * 1000);
                        connection.connect();

                        int responseCode = connection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuilder stringBuilder = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                            return stringBuilder.toString();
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
                    pd.setMessage("Please wait...");
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                }

                @Override
                protected void onPostExecute(String result) {
                    pd.dismiss();
                    super.onPostExecute(result);
                    try {
                        // The result may be the body, an HTTP status message or an exception
                        // message; only the word "timeout" in any of them triggers this toast.
                        if (result.contains("timeout")) {
                            Toast.makeText(getActivity(), "Request timed out", Toast.LENGTH_LONG).show();
                        } else {
                            // ":1" is tested before ":0", so text containing both counts as
                            // success.
                            if (result.contains(":1")) {
                                dialog.dismiss();
                                Toast.makeText(getContext(), "Rating submitted successfully.", Toast.LENGTH_SHORT).show();
                            } else if (result.contains(":0")) {
                                dialog.dismiss();
                                Toast.makeText(getActivity(), "You have already rated this puja. Thank you.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            asyncTask.execute(url);
        } else {
            Constants.showSimpleMessage("Sorry!", "Network not available.", getActivity());
        }
    }

    /**
     * Adds the puja to favourites or offers to remove it. The URL uses the stored userId and the
     * "pujaId" argument. A reply containing ":1" shows success; any other reply without "timeout",
     * including an HTTP status or exception message, opens a confirmation whose confirm button
     * shows the same progress dialog again and calls saveToDatabase. Offline, a message is shown
     * instead.
     */
    public void favNow() {
        if (Constants.isOnline(getActivity())) {
            String url = Constants.getFavouriteUrl(sp.getString("userId", ""), getArguments().getString("pujaId"));
            AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
                ProgressDialog pd = new ProgressDialog(getActivity());

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        URL url = new URL(strings[0]);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(30 * 1000);
                        connection.setReadTimeout(30 * 1000);
                        connection.connect();

                        int responseCode = connection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuilder stringBuilder = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                            return stringBuilder.toString();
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
                    pd.setMessage("Please wait...");
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                }

                @Override
                protected void onPostExecute(String result) {
                    pd.dismiss();
                    super.onPostExecute(result);
                    try {
                        if (result.contains("timeout")) {
                            Toast.makeText(getActivity(), "Request timed out", Toast.LENGTH_LONG).show();
                        } else {
                            if (result.contains(":1")) {
                                Toast.makeText(getContext(), "Added to favourite successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE).
                                        setTitleText("Hello!").setContentText("It seems you have already added the Puja to Favourites. Do you want to Remove it from Favourites?")
                                        .setCustomImage(R.mipmap.ic_launcher_round)
                                        .setConfirmText("Yes, delete it!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                // The task's own progress dialog is reused to cover
                                                // the Volley delete; both listeners in
                                                // saveToDatabase dismiss it.
                                                pd.show();
                                                saveToDatabase(pd);
                                            }
                                        })
                                        .showCancelButton(true)
                                        .setCancelText("No, cancel!")
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Cancel only closes the confirmation; nothing is
                                                // sent.
                                                sDialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            asyncTask.execute(url);
        } else {
            Constants.showSimpleMessage("Sorry!", "Network not available.", getActivity());
        }
    }

    @Override
    public void onResume() {
        // Hides the host's drop-down image while this screen is resumed; onPause shows it again,
        // so the two calls must stay paired.
        super.onResume();
        Home.dropDownImage.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Home.dropDownImage.setVisibility(View.VISIBLE);
    }

    /**
     * Gallery items filled by the response listener in onCreateView and read by the right arrow's
     * bound; the field initialiser runs at construction, before any lifecycle method, despite its
     * position in the class.
     */
    private List<Item> items = new ArrayList<>();

    /**
     * Removes the puja from the user's favourites with a Volley DeleteFavourite request built from
     * the stored userId and the "pujaId" argument. The given progress dialog is expected to be
     * showing; both listeners dismiss it before reporting success, a server refusal or a
     * categorised error.
     */
    private void saveToDatabase(final ProgressDialog pd) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean accepts a JSON boolean or the strings "true" and "false"; any
                    // other value throws JSONException, reported in the catch.
                    if (jsonObject.getBoolean("success")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).
                                setTitleText("Done!").setContentText("Successfully Removed From Favourite!")
                                .show();
                    } else {
                        Toasty.error(Objects.requireNonNull(getActivity()), "Oops! Could not delete.", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Toasty.error(Objects.requireNonNull(getActivity()), "Oops! Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        //DEFINE THE ERROR LISTENER RESPONSE IF SOME ERROR OCCURRED OR NOT
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so it
                // is tested first to get the connection message. Error types not listed show no
                // message, though the dialog is still dismissed.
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

        DeleteFavourite deleteFavourite = new DeleteFavourite(sp.getString("userId", ""), getArguments().getString("pujaId"), responseListener, errorListener);
        // A new request queue is created for this single request.
        RequestQueue queue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        queue.add(deleteFavourite);
    }

}
