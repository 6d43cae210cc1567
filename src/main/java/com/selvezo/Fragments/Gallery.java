/*
 * Shows the images of one gallery category in a grid, with a full-screen pager over the same
 * images and a search on captions. onAttach reads the category id and name from the fragment
 * arguments. onCreateView wires up the grid, the overlay and the search button, and calls
 * getGallery when online. getGallery downloads the category's JSON with an AsyncTask, keeps only
 * the items whose caption contains the current searchTag, and rebuilds both the grid adapter and
 * the pager adapter from the same imageLink and caption lists, so a grid position is also a pager
 * position. Each search fetches the whole category again and filters it on the device.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.selvezo.Adapters.GallerViewPagerAdapter;
import com.selvezo.Adapters.GalleryAdapter;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallery extends Fragment {

    /**
     * These lists are parallel and are refilled by each getGallery result; they hold only the
     * items that passed the caption filter.
     */
    private ArrayList<String> id;
    private ArrayList<String> imageCatId;
    private ArrayList<String> imageLink;
    private ArrayList<String> committeeName;
    private ArrayList<String> caption;
    private ArrayList<String> year;
    private String cat;
    private GridView gv;
    private ViewPager viewPager;
    private View view;
    private FrameLayout imageViewer;
    private PhotoView photoView;
    private ImageView crossBtn;
    private GalleryAdapter adapter;
    /**
     * Case-insensitive caption filter; the empty string keeps every item, since every string
     * contains "".
     */
    private String searchTag = "";
    private String selectedCatId;
    private String selectedCatName;
    private TextView catName;
    private TextView captionText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Constants.comm = (Communicator) context;
        // With no arguments, both values become empty strings, so the request goes to galleryUrl
        // alone and the category title is blank.
        selectedCatId = getArguments() != null ? getArguments().getString("selectedCatId") : "";
        selectedCatName = getArguments() != null ? getArguments().getString("selectedCatName") : "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_gallery, container, false);

        //Setup Communicator
        Constants.comm.setDrawerEnabled(false);
        // Each view creation turns the drawer off and removes the footer and the ad.
        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.setScreenName("Gallery");
        Constants.comm.removeAd();

        gv = view.findViewById(R.id.galleryGridView);
        imageViewer = view.findViewById(R.id.imageViewer);
        photoView = view.findViewById(R.id.photoView);
        crossBtn = view.findViewById(R.id.imageViewerCrossBtn);
        catName = view.findViewById(R.id.catName);
        // Set once from the argument; a search does not change it.
        catName.setText(selectedCatName);
        viewPager = view.findViewById(R.id.viewPager);

        //setting onItemClickListener
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Opens the overlay at the tapped image: the grid and pager adapters share list
                // order, so index i in one is index i in the other.
                imageViewer.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(i);
            }
        });

        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing with the cross also resets the photo view to fill its parent; tapping
                // the overlay background, below, only hides it.
                imageViewer.setVisibility(View.GONE);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                photoView.setLayoutParams(lp);
            }
        });

        imageViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewer.setVisibility(View.GONE);
            }
        });

        // Only this first load checks connectivity; searches call getGallery without the check.
        if (Constants.isOnline(getActivity())) {

            getGallery();

        } else {

            Constants.showSimpleMessage("Sorry!", "Network not available. Please try again later.", getActivity());

        }

        EditText searchTerm = view.findViewById(R.id.searchText);
        ImageView searchBtn = view.findViewById(R.id.searchBtn);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-blank term replaces the filter and clears the field, and a blank one
                // resets the filter to "" so the full category shows again; typing " Lamp " sets
                // searchTag to "Lamp".
                if (!searchTerm.getText().toString().trim().isEmpty()) {

                    searchTag = searchTerm.getText().toString().trim();
                    getGallery();
                    searchTerm.setText("");
                    // The view here is the tapped search button, whose window token is used to
                    // close the keyboard.
                    hideKeyboardFrom(getActivity(), view);
                } else {
                    searchTag = "";
                    getGallery();
                    hideKeyboardFrom(getActivity(), view);
                }
            }
        });

        return view;
    }

    /**
     * Closes the soft keyboard for the window that holds the given view; context must be non-null
     * because getSystemService is called on it.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Each call starts a new task; whichever result is handled last sets the grid and pager.
     */
    private void getGallery() {
        new AsyncTask<String, Void, String>() {
            // Created on the main thread together with the task object, so it belongs to the
            // current activity.
            ProgressDialog pd = new ProgressDialog(getActivity());

            @Override
            protected String doInBackground(String... params) {

                try {

                    URL url = new URL(params[0]);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Both timeouts are 30 seconds, and no Accept header is set on this request.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.connect();

                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder builder = new StringBuilder();
                        String output = "";
                        while ((output = br.readLine()) != null) {
                            builder.append(output);
                        }
                        return builder.toString();

                    } else {
                        // A non-200 status yields the reason phrase rather than a body, which then
                        // fails the content test and appears as a toast.
                        return connection.getResponseMessage();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // The exception message stands in for a body, so onPostExecute tells errors
                    // from data by content.
                    return e.getLocalizedMessage();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.setMessage("Please wait...");
                // Back can dismiss the dialog, but that does not cancel the task, so its result
                // still replaces the grid and the pager.
                pd.setCancelable(true);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected void onPostExecute(String s) {
                // The screen was left or recreated meanwhile: its window and dialog are gone.
                if (getActivity() == null) {
                    return;
                }
                // Dismissed before parsing, so the dialog closes whether the parse succeeds or
                // throws.
                pd.dismiss();
                super.onPostExecute(s);

                try {
                    // The body counts as gallery data only if both keys appear somewhere in it;
                    // anything else is treated as a message.
                    if (s.contains("image_category") && s.contains("caption")) {

                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        int jLen = jsonArray.length();
                        id = new ArrayList<>();
                        imageCatId = new ArrayList<>();
                        imageLink = new ArrayList<>();
                        committeeName = new ArrayList<>();
                        caption = new ArrayList<>();
                        year = new ArrayList<>();

                        for (int i = 0; i < jLen; i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            // Both sides are lowercased and trimmed, so searchTag "lamp" matches
                            // the caption " Diya Lamp "; an element without one of the keys read
                            // here throws JSONException and aborts the whole result.
                            if (object.getString("caption")
                                    .toLowerCase()
                                    .trim()
                                    .contains(searchTag.toLowerCase().trim())
                                    ) {

                                id.add(object.getString("id"));
                                imageCatId.add(object.getString("image_category"));
                                // The image value is stored as given, with no base URL put in
                                // front of it.
                                imageLink.add(object.getString("image"));
                                committeeName.add(object.getString("committee_name"));
                                caption.add(object.getString("caption"));
                                year.add(object.getString("year"));

                            }
                        }

                        //Setup Grid View with adapter
                        GalleryAdapter adapter = new GalleryAdapter(getActivity(), 0, imageLink, caption);
                        // If no caption matched, both adapters get empty lists and the grid is
                        // simply empty, with no message.
                        gv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        //Setup View Pager with adapter
                        GallerViewPagerAdapter gallerViewPagerAdapter = new GallerViewPagerAdapter(getContext(), imageLink, caption);
                        // Built from the same two lists as the grid adapter, which keeps the index
                        // mapping in the grid's click listener correct.
                        viewPager.setAdapter(gallerViewPagerAdapter);
                        gallerViewPagerAdapter.notifyDataSetChanged();

                    } else {

                        // A timeout message gets a fixed text; any other non-matching result, such
                        // as a reason phrase, is shown as it stands.
                        if (s.contains("timeout")) {

                            Toast.makeText(getActivity(), "Request timed out.", Toast.LENGTH_LONG).show();

                        } else {

                            Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
                        }

                    }

                } catch (NullPointerException e) {

                    // Reached when the result string is null, because s.contains then throws.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }.execute(Constants.galleryUrl + selectedCatId);

    }
}
