/*
 * Shows the current user's favourite pujas, fetched from a JSON endpoint, in a RecyclerView. Each
 * onCreateView reads the user id from the "puja" shared preferences, inflates a fresh view, sets
 * up the shared screen through Constants.comm and, when online, runs an AsyncTask that downloads
 * the body at favouriteUrl plus that id. onPostExecute parses the "response" array into ten
 * parallel lists and builds a FavAdapter from them. No view is cached, so a new request is made
 * every time the view is created. The static pos is saved as "userTapped" and used to scroll the
 * list back.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selvezo.Adapters.FavAdapter;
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

public class Favourites extends Fragment {

    private RecyclerView recyclerView;
    /**
     * The ten lists below are parallel: index i of each holds one field of the i-th favourite, and
     * a successful load replaces all of them together.
     */
    private ArrayList<String> name;
    private ArrayList<String> imgLink;
    private ArrayList<String> address;
    private ArrayList<String> latitude;
    private ArrayList<String> longitude;
    private ArrayList<String> desc;
    private ArrayList<String> rating;
    private ArrayList<String> puja_id;
    private ArrayList<String> anotherImage;
    private ArrayList<String> updatedFor;
    /**
     * Opened in onCreateView from the private "puja" preferences file; only the "userId" entry is
     * read from it.
     */
    private SharedPreferences sp;
    /**
     * Assigned only in onPostExecute after a successful parse, so it is still null when
     * onCreateView checks it on a first load.
     */
    private RecyclerView.LayoutManager lm;
    /**
     * Static, so one value is shared by every instance; it is saved as "userTapped" and later
     * parsed as an integer, so it must hold digits or be null.
     */
    public static String pos;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement Communicator;
        // the static field is overwritten on each attach.
        Constants.comm = (Communicator) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A missing userId yields "", which makes the request URL the bare favouriteUrl.
        sp = getActivity().getSharedPreferences("puja", Context.MODE_PRIVATE);

        // A fresh view on every call, so earlier results are not kept when the user comes back;
        // they are fetched again.
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);

        Constants.comm.setScreenName("Favourites");
        Constants.comm.setActive("favourites");
        Constants.comm.resetTopBar();
        Constants.comm.resetFragmentContainer();
        Constants.comm.resetFooter();
        Constants.comm.setDrawerEnabled(true);
        // The ad is removed before the request starts, not when its result arrives.
        Constants.comm.removeAd();

        recyclerView = view.findViewById(R.id.pujaList);

        if (Constants.isOnline(getContext())) {

            new AsyncTask<String, Void, String>() {
                // Created on the main thread when the task object is built, so it belongs to the
                // activity current at that moment.
                ProgressDialog pd = new ProgressDialog(getActivity());

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    pd.setMessage("Please wait...");
                    pd.show();
                }

                @Override
                protected String doInBackground(String... strings) {

                    try {

                        URL url = new URL(strings[0]);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        // Both limits are 30 seconds; an expired limit raises an IOException whose
                        // message becomes the task's result.
                        connection.setReadTimeout(30000);
                        connection.setConnectTimeout(30000);
                        connection.setRequestProperty("Accept", "application/json");
                        connection.setDoInput(true);
                        connection.connect();

                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuilder builder = new StringBuilder();
                            String output = "";
                            // Lines are appended without their breaks, so the whole body becomes
                            // one line, which the JSON parser accepts.
                            while ((output = br.readLine()) != null) {
                                builder.append(output);
                            }
                            return builder.toString();
                        } else {
                            // A non-200 status yields the reason phrase rather than a body; it
                            // fails the content test below and is shown as a toast.
                            return connection.getResponseMessage();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        // The exception message takes the place of a body, so onPostExecute has to
                        // tell errors from data by content.
                        return e.getLocalizedMessage();
                    }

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
                        Log.e("favRes",s);
                        // The body is treated as favourites only if both substrings appear
                        // anywhere in it; anything else goes to the message branch.
                        if (s.contains("name") && s.contains("puja_id")) {

                            JSONObject jsonObject = new JSONObject(s);
                            // Every element must carry all ten keys read below; one missing key
                            // throws JSONException and no adapter is set.
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            puja_id = new ArrayList<>();
                            name = new ArrayList<>();
                            imgLink = new ArrayList<>();
                            anotherImage = new ArrayList<>();
                            address = new ArrayList<>();
                            rating = new ArrayList<>();
                            desc = new ArrayList<>();
                            latitude = new ArrayList<>();
                            longitude = new ArrayList<>();
                            updatedFor = new ArrayList<String>();
                            int jLen = jsonArray.length();

                            for (int i = 0; i < jLen; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                puja_id.add(object.getString("puja_id"));
                                name.add(object.getString("name"));
                                desc.add(object.getString("description"));
                                rating.add(object.getString("rating"));
                                address.add(object.getString("address"));
                                latitude.add(object.getString("latitude"));
                                longitude.add(object.getString("longitude"));
                                updatedFor.add(object.getString("is_updated_for"));
                                // Both image fields are stored as Constants.imageNormalBaseUrl
                                // followed by the value from the response.
                                imgLink.add(Constants.imageNormalBaseUrl+object.getString("image"));
                                anotherImage.add(Constants.imageNormalBaseUrl+object.getString("image1"));

                            }

                            //setting up fav adapter
                            FavAdapter favAdapter = new FavAdapter(getActivity(), name, imgLink, address, puja_id, anotherImage, rating, desc, latitude, longitude, updatedFor);
                            // Every list holds jLen entries in response order, so row i of the
                            // adapter shows favourite i.
                            recyclerView.setAdapter(favAdapter);
                            // A new layout manager is made for each load and kept in lm for the
                            // scroll restore in onCreateView.
                            lm = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(lm);
                        } else {

                            // A timeout and the exact body {"response":null}, meaning no
                            // favourites, have their own toasts. Any other non-matching response,
                            // such as an HTTP status message, is shown as it stands.
                            if (s.contains("timeout")) {

                                Toast.makeText(getActivity(), "Request timed out.", Toast.LENGTH_SHORT).show();

                            }else if (s.contains("{\"response\":null}")){

                                Toast.makeText(getActivity(), "No data found.", Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (NullPointerException e1) {
                        // Reached when the result string is null, because the first call on s then
                        // throws.
                        e1.printStackTrace();
                        Toast.makeText(getActivity(), e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(getActivity(), e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

            }.execute(Constants.favouriteUrl + sp.getString("userId", ""));
        } else {
            Constants.showSimpleMessage("Sorry!", "Network not available.", getActivity());
        }

        //using onSavedInstanceState for scrolling to clicked item position
        if (savedInstanceState != null && lm != null) {
            // Bundle.getString gives the "0" default when pos was saved as null, and a non-numeric
            // value would make parseInt throw; with pos "3" the list scrolls so that row 3 is
            // visible.
            lm.scrollToPosition(Integer.parseInt(savedInstanceState.getString("userTapped", "0")));
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the static pos, which any instance may have written last.
        outState.putString("userTapped", pos);
        super.onSaveInstanceState(outState);
    }
}
