/*
 * Shows the user's uploaded images in a grid, plus a full-screen pager overlay that opens at the
 * tapped cell. onAttach stores the host as the shared Communicator. onCreateView uses it to set up
 * the host's bars, wires the grid and overlay clicks and, if online, calls getGallery. getGallery
 * fetches JSON off the UI thread. Back on the UI thread it builds two parallel lists of image
 * links and captions, which back both the grid adapter and the pager adapter, so grid position i
 * and page i show the same entry.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.selvezo.Adapters.GalleryAdapter;
import com.selvezo.Adapters.MyUploadsAdapter;
import com.selvezo.Adapters.MyUploadsPagerAdapter;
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

public class MyUploads extends Fragment {

    private View view;

    private GridView gv;
    private SharedPreferences sp;
    private FrameLayout imageViewer;
    private PhotoView photoView;
    private ImageView crossBtn;
    private ViewPager viewPager;
    private String selectedCatId;
    private TextView captionText;
    private GalleryAdapter adapter;

    private ArrayList<String> committeeName, caption, id, imageLink, imageCatId, year;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Overwrites the static Communicator that the screens share, and every later
        // Constants.comm call here relies on it. The cast throws ClassCastException if the host
        // does not implement Communicator.
        Constants.comm = (Communicator)context;
        // Empty string when there are no arguments; if arguments exist but lack the key, getString
        // yields null.
        selectedCatId = (getArguments() != null) ? getArguments().getString("selectedCatId") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This preferences file holds the userId that getGallery puts into its request URL.
        sp = getActivity().getSharedPreferences("puja", Context.MODE_PRIVATE);
        view = inflater.inflate(R.layout.fragment_gallery, container, false);
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.setScreenName("My Uploads");
        Constants.comm.removeAd();

        view.findViewById(R.id.searchBar).setVisibility(View.GONE);

        gv = view.findViewById(R.id.galleryGridView);
        imageViewer = view.findViewById(R.id.imageViewer);
        photoView = view.findViewById(R.id.photoView);
        crossBtn = view.findViewById(R.id.imageViewerCrossBtn);
        viewPager = view.findViewById(R.id.viewPager);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                imageViewer.setVisibility(View.VISIBLE);
                // Both widgets use the same lists, so tapping the third cell (i = 2) shows page 2,
                // the third image.
                viewPager.setCurrentItem(i);
            }
        });

        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewer.setVisibility(View.GONE);
                // Puts the photo view back to filling its parent, so the next opening starts from
                // the full-size layout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                photoView.setLayoutParams(params);
            }
        });
        imageViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewer.setVisibility(View.GONE);
            }
        });

        // Without a reported network no request starts, and the grid stays empty behind the
        // dialog.
        if (Constants.isOnline(getActivity()))
            getGallery();
        else
            Constants.showSimpleMessage("Sorry!", "Network not available. Please try again later.", getActivity());

        return view;
    }

    private void getGallery() {
        // The three callbacks run in the order onPreExecute, doInBackground, onPostExecute, so the
        // dialog shown first is dismissed last. The URL comes from Constants.getUploadUrl with the
        // stored userId, or an empty string when none is stored.
        new AsyncTask<String, Void, String>() {

            ProgressDialog pd = new ProgressDialog(getActivity());

            @Override
            protected String doInBackground(String... strings) {
                try {
                    URL url = new URL(strings[0]);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connecting and reading each give up after 30000 ms, that is 30 seconds.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.connect();

                    int code = conn.getResponseCode();
                    // A status other than 200 returns the status message instead of a body, and
                    // onPostExecute tells them apart only by their text.
                    if (code == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        StringBuilder sb = new StringBuilder();
                        while ((line = br.readLine()) != null)
                            sb.append(line);
                        return sb.toString();
                    } else {
                        return conn.getResponseMessage();
                    }

                } catch (IOException io) {
                    io.printStackTrace();
                    // The exception text becomes the result, which is how the timeout branch below
                    // can match. A null message reaches onPostExecute as null.
                    return io.getLocalizedMessage();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.setMessage("Please wait...");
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
                pd.dismiss();
                super.onPostExecute(s);
                try {
                        // Branches are tried in this order: a body holding both keys is parsed
                        // even if it also contains "timeout" or "null". Text matching no branch
                        // leaves the screen empty without a message.
                        if (s.contains("puja_name") && s.contains("image")) {
                            JSONObject mainObj = new JSONObject(s);
                            // A missing "response" array, or a missing key in any entry, throws
                            // JSONException, so no adapter is set.
                            JSONArray arr = mainObj.getJSONArray("response");
                            int len = arr.length();
                            imageLink = new ArrayList<>();
                            caption = new ArrayList<>();
                            for (int i=0; i<len; i++) {
                                JSONObject obj =arr.getJSONObject(i);
                                imageLink.add(obj.getString("image"));
                                caption.add(obj.getString("puja_name"));
                            }
                            MyUploadsAdapter adapter = new MyUploadsAdapter(getActivity(), 0, imageLink, caption);
                            gv.setAdapter(adapter);

                            MyUploadsPagerAdapter pageAdapter = new MyUploadsPagerAdapter(getContext(), imageLink, caption);
                            viewPager.setAdapter(pageAdapter);
                            // Keeps five pages on each side of the current one alive, so nearby
                            // swipes do not rebuild them.
                            viewPager.setOffscreenPageLimit(5);
                        } else if (s.contains("timeout")) {
                            Toast.makeText(getActivity(), "Request timed out.", Toast.LENGTH_LONG).show();
                        } else if (s.contains("null")) {
                            Toast.makeText(getActivity(), "No data found.", Toast.LENGTH_LONG).show();
                        }
                } catch (NullPointerException e) {
                    // Reached when s is null, for example an exception or response without a
                    // message.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "mupload " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.execute(Constants.getUploadUrl(sp.getString("userId", "")));
    }
}
