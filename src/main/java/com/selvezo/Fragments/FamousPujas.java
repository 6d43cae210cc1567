/*
 * Shows a list of pujas, fetched once from a JSON endpoint, in a RecyclerView. onCreateView
 * inflates the layout only the first time for this fragment instance and, when the device is
 * online, starts an AsyncTask. Its doInBackground downloads the body as one string, and its
 * onPostExecute, back on the main thread, parses that string into ten parallel lists and hands
 * them to a PujaListAdapter. Constants.comm is set in onAttach and used to set up the surrounding
 * screen on every view creation. The static pos is saved in the instance state and read back to
 * scroll the list.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selvezo.Adapters.PujaListAdapter;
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

public class FamousPujas extends Fragment {

    /**
     * Kept across onCreateView calls; a non-null value is what prevents a second inflate and a
     * second download when this instance's view is created again.
     */
    private View view;
    private RecyclerView recyclerView;
    /**
     * The ten lists below are parallel: index i of each holds one field of the i-th puja in the
     * response, and a successful load replaces all of them together.
     */
    private ArrayList<String> name;
    private ArrayList<String> address;
    private ArrayList<String> lat;
    private ArrayList<String> lng;
    private ArrayList<String> imgLink;
    private ArrayList<String> desc;
    private ArrayList<String> rating;
    private ArrayList<String> pujaId;
    private ArrayList<String> anotherImage;
    private ArrayList<String> updatedFor;
    /**
     * Assigned only in onPostExecute after a successful parse, so it stays null until the first
     * load has finished.
     */
    private RecyclerView.LayoutManager lm;
    /**
     * Static, so one value is shared by every instance of this class; it is saved under
     * "userTapped" and parsed back as a list position, so it must hold digits or be null.
     */
    public static String pos;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement Communicator;
        // the field is static, so each attach overwrites it.
        Constants.comm = (Communicator) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reusing the cached view means that coming back to this fragment shows the earlier list
        // without a new request; connectivity is checked only on this first pass.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_famous_pujas,container,false);
            recyclerView = view.findViewById(R.id.pujaList);

            if (Constants.isOnline(getContext())){

                //AsyncTask for getting famous pujas list
                new AsyncTask<String, Void,String>(){

                    // Created when the task object is constructed on the main thread, so it
                    // belongs to the activity current at that moment.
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
                            // Both limits are 30 seconds; when one expires, the message of the
                            // resulting IOException becomes the task's result.
                            connection.setReadTimeout(30000);
                            connection.setConnectTimeout(30000);
                            connection.setRequestProperty("Accept", "application/json");
                            connection.setDoInput(true);
                            connection.connect();

                            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                StringBuilder builder = new StringBuilder();
                                String output = "";
                                // readLine drops line breaks, so the body is joined into a single
                                // line, which the JSON parser accepts.
                                while ((output = br.readLine()) != null) {
                                    builder.append(output);
                                }
                                return builder.toString();
                            } else {
                                // A non-200 status returns the reason phrase instead of a body; it
                                // fails the content test in onPostExecute and ends up in a toast.
                                return connection.getResponseMessage();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // The exception message is returned in place of a body, so
                            // onPostExecute has to tell errors from data by their content.
                            return e.getLocalizedMessage();
                        }
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // The screen was left or recreated meanwhile: its window and dialog are gone.
                        if (getActivity() == null) {
                            return;
                        }
                        // Dismissed before parsing, so the dialog closes whether the parse
                        // succeeds or throws.
                        pd.dismiss();
                        // The ad is removed once any result arrives, error results included.
                        Constants.comm.removeAd();
                        super.onPostExecute(s);
                        try {

                            // A body counts as puja data only if both substrings appear anywhere
                            // in it; a response without them, such as one whose array is empty,
                            // falls through to the toast branch.
                            if (s.contains("organizer") && s.contains("puja_id")) {

                                JSONObject jsonObject = new JSONObject(s);
                                // Every element must carry all ten keys read below; one missing
                                // key makes getString throw JSONException, which skips the adapter
                                // setup and shows the exception message.
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                int jLen = jsonArray.length();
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

                                for (int i = 0; i < jLen; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    name.add(object.getString("name"));
                                    address.add(object.getString("address"));
                                    // The image fields are stored as Constants.imageNormalBaseUrl
                                    // followed by the value from the response.
                                    imgLink.add(Constants.imageNormalBaseUrl+object.getString("image"));
                                    lat.add(object.getString("latitude"));
                                    lng.add(object.getString("longitude"));
                                    desc.add(object.getString("description"));
                                    rating.add(object.getString("rating"));
                                    pujaId.add(object.getString("puja_id"));
                                    anotherImage.add(Constants.imageNormalBaseUrl+object.getString("image1"));
                                    updatedFor.add(object.getString("is_updated_for"));

                                }
                                // The lists share indices, so row i of the adapter shows puja i.
                                PujaListAdapter pujaListAdapter = new PujaListAdapter(getActivity(),name,address,imgLink,lat,lng,desc,rating,pujaId,anotherImage,updatedFor);
                                recyclerView.setAdapter(pujaListAdapter);
                                // A new layout manager is made for each load and kept in lm so
                                // that the scroll restore below can reach it.
                                lm = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(lm);
                            } else {
                                // A timeout message gets a fixed text; any other non-matching
                                // result, such as an HTTP reason phrase, is shown as it stands.
                                if(s.contains("timeout")){
                                    Toast.makeText(getActivity(), "Request timed out.", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();

                                }
                            }

                        } catch (NullPointerException e) {

                            // Reached when the result string is null, because s.contains then
                            // throws.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e1) {

                            e1.printStackTrace();
                            Toast.makeText(getActivity(), e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                        }

                    }
                }.execute(Constants.famousPujaUrl);

            }else{
                Constants.showSimpleMessage("Sorry!","Network not available.",getActivity());
            }


        }

        //setting up communicator for further activity
        Constants.comm.setScreenName("Famous Pujas");
        // These calls run on every onCreateView, not only on the first inflate, so the shared top
        // bar, container, footer and drawer are set again each time this screen returns.
        Constants.comm.setActive("famousPujas");
        Constants.comm.resetTopBar();
        Constants.comm.resetFragmentContainer();
        Constants.comm.resetFooter();
        Constants.comm.setDrawerEnabled(true);

        //using onSavedInstanceState for scrolling to clicked item position
        if(savedInstanceState!=null && lm!=null){
            // Bundle.getString gives the "0" default when pos was saved as null, and a non-numeric
            // value would make parseInt throw NumberFormatException; with pos "7" the list scrolls
            // so that row 7 is visible.
            lm.scrollToPosition(Integer.parseInt(savedInstanceState.getString("userTapped","0")));
        }

        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the static pos, so the position comes from whatever last wrote it, not from this
        // instance.
        outState.putString("userTapped",pos);
        super.onSaveInstanceState(outState);
    }
}
