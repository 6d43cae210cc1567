/*
 * Lists the pujas of one category, fetched from a URL ending in the category id passed as an
 * argument, and opens a detail screen for a tapped row. onCreateView reads the arguments on each
 * call but inflates and starts the AsyncTask only while the cached view is null, so a return from
 * the back stack shows the earlier rows without a new request. The task returns one string for
 * body or error, onPostExecute sorts the cases by searching it, and on success fills eleven
 * parallel lists that the click listener reads at the tapped position. onSaveInstanceState stores
 * the tapped row, which onCreateView restores as the list selection.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selvezo.Activities.Home;
import com.selvezo.Adapters.ZoneWisePujaListAdapter;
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

public class ZoneWisePujaList extends Fragment
{
    private View view;
    /**
     * Category id from the arguments, appended to Constants.zoneWisePujaUrl to form the request
     * URL.
     */
    private String catId;
    private ListView lv;
    /**
     * Parallel lists: index i of each holds one field of the same puja, in the order of the
     * response array and of the list rows.
     */
    private ArrayList<String> name, address, imgLink, desc, rating, pujaId, descBengali, anotherImage, updatedFor;
    private ArrayList<String> lat, lng;
    /**
     * Last tapped row, written by the click listener and saved in onSaveInstanceState.
     */
    private int selectedPos;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The hosting activity must implement Communicator, or this cast throws
        // ClassCastException; onCreateView uses Constants.comm right away.
        Constants.comm = (Communicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        if (getArguments() != null)
        {
            // "zone" becomes the screen title and "catId" the category id; both are read on each
            // call, even when the cached view skips the fetch.
            Constants.comm.setScreenName(getArguments().getString("zone"));
            catId = getArguments().getString("catId");
        }

        // With a cached view the layout, list and loaded rows are reused, so the fetch runs once
        // per fragment instance.
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_zone_wise_puja_list, container, false);
            lv = view.findViewById(R.id.zoneWisePujaList);
            if (Constants.isOnline(getContext()))
            {
                AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>()
                {
                    // Built with the activity while onCreateView runs, before the task starts.
                    ProgressDialog pd = new ProgressDialog(getActivity());

                    @Override
                    protected String doInBackground(String... params)
                    {
                        // One string carries every outcome: the body on HTTP 200, the status text
                        // for other codes, or the exception message on IOException; the last two
                        // can be null.
                        String status = "";
                        try
                        {
                            URL url = new URL(params[0]);
                            HttpURLConnection con = (HttpURLConnection) url.openConnection();
                            //Since you are sending a GET request
                            con.setRequestMethod("GET");
                            //Set the timeout in milliseconds until a connection is established.
                            con.setConnectTimeout(30000);
                            //Set the socket timeout in milliseconds waiting for data.
                            con.setReadTimeout(30000);
                            con.connect();
                            int statusCode = con.getResponseCode();
                            String line;
                            StringBuilder result;
                            if (statusCode == HttpURLConnection.HTTP_OK)
                            {
                                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                result = new StringBuilder();
                                while ((line = br.readLine()) != null)
                                    result.append(line);
                                status = result.toString();
                            }
                            else
                            {
                                status = con.getResponseMessage();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            status = e.getLocalizedMessage();
                        }
                        return status;
                    }

                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                        pd.setMessage("Please wait...");
                        pd.setCancelable(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                    }

                    @Override
                    protected void onPostExecute(String result)
                    {
                        // The screen was left or recreated meanwhile: its window and dialog are gone.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        pd.dismiss();
                        super.onPostExecute(result);
                        try
                        {
                            // The data test comes first here: a text containing both "image" and
                            // "address" is parsed, and only other texts are checked for "timeout";
                            // a null result throws NullPointerException here, caught below.
                            if (result.contains("image") && result.contains("address"))
                            {
                                // Fresh lists for each result, so rows are replaced rather than
                                // appended.
                                imgLink = new ArrayList<>();
                                name = new ArrayList<>();
                                address = new ArrayList<>();
                                lat = new ArrayList<>();
                                lng = new ArrayList<>();
                                desc = new ArrayList<>();
                                rating = new ArrayList<>();
                                pujaId = new ArrayList<>();
                                descBengali = new ArrayList<>();
                                anotherImage = new ArrayList<>();
                                updatedFor = new ArrayList<>();
                                // Expected shape: an object whose "response" array holds objects
                                // with all eleven keys; one missing key throws JSONException and
                                // no adapter is set.
                                JSONArray array = new JSONObject(result).getJSONArray("response");
                                int len = array.length();
                                for (int i = 0; i < len; i++)
                                {
                                    JSONObject obj = array.getJSONObject(i);
                                    String img = obj.getString("image");
                                    imgLink.add(img);
                                    String pname = obj.getString("name");
                                    name.add(pname);
                                    String add = obj.getString("address");
                                    address.add(add);
                                    String latt = obj.getString("latitude");
                                    lat.add(latt);
                                    String longi = obj.getString("longitude");
                                    lng.add(longi);
                                    String descr = obj.getString("description");
                                    desc.add(descr);
                                    String rate = obj.getString("rating");
                                    rating.add(rate);
                                    String puja = obj.getString("puja_id");
                                    pujaId.add(puja);
                                    String descB = obj.getString("description_bengali");
                                    descBengali.add(descB);
                                    String anotherImg = obj.getString("image1");
                                    anotherImage.add(anotherImg);
                                    String update = obj.getString("is_updated_for");
                                    updatedFor.add(update);
                                }
                                // The adapter takes six of the lists; rating, pujaId, descBengali,
                                // anotherImage and updatedFor are kept only for the click
                                // listener.
                                ZoneWisePujaListAdapter adapter = new ZoneWisePujaListAdapter(getContext(), R.layout.puja_list_layout, imgLink, name, address, lat, lng, desc);
                                lv.setAdapter(adapter);
                            }
                            else
                            {
                                if (result.contains("timeout"))
                                {
                                    Toast.makeText(getActivity(), "Request timed out.", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    // Texts that are neither data nor a timeout are logged and
                                    // shown as they are.
                                    Log.e("connectionErron", result);
                                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // With a catId of "7" the request goes to Constants.zoneWisePujaUrl followed by
                // "7"; a null catId is appended as the text "null".
                asyncTask.execute(Constants.zoneWisePujaUrl + catId);
            }
            else
            {
                Constants.showSimpleMessage("Sorry!", "Network not available.", getContext());
            }
        }
        // The host setup runs on each onCreateView, whether or not the view was cached.
        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.removeAd();
        Home.listViewIcon.setVisibility(View.GONE);
        // Set again on each onCreateView on the same cached list, replacing the earlier listener.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the parallel lists directly, since the adapter was built from
                // them in the same order.
                selectedPos = position;
                Fragment frag = new PujaDetails();
                Bundle b = new Bundle();
                b.putString("position", String.valueOf(position));
                b.putString("name", name.get(position));
                b.putString("address", address.get(position));
                b.putString("image", Constants.imageNormalBaseUrl + imgLink.get(position));
                // These keys match those SearchResultsFragment sends, so PujaDetails gets the same
                // bundle shape from both screens, including the "anotherImage" key.
                b.putString("anotherImage", Constants.imageNormalBaseUrl + anotherImage.get(position));
                b.putString("desc", desc.get(position));
                // Coordinates travel as doubles, so each lat and lng string must parse as a
                // number; "22.5" becomes 22.5.
                b.putDouble("lat", Double.parseDouble(lat.get(position)));
                b.putDouble("lng", Double.parseDouble(lng.get(position)));
                b.putString("rating", rating.get(position));
                b.putString("pujaId", pujaId.get(position));
                b.putString("descBengali", descBengali.get(position));
                b.putString("updatedFor", updatedFor.get(position));
                frag.setArguments(b);
                // Replacing the container and adding to the back stack under "pujaDetails" makes
                // Back return here, where the cached view brings the rows back.
                Home.transaction = Home.manager.beginTransaction();
                Home.transaction.replace(R.id.homeFragment, frag, "pujaDetails");
                Home.transaction.addToBackStack("pujaDetails");
                Home.transaction.commit();
            }
        });
        // Scrolls to the row saved by onSaveInstanceState; on a first creation savedInstanceState
        // is null and the list starts at the top.
        if (savedInstanceState != null)
            lv.setSelection(savedInstanceState.getInt("selectedPos"));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the last tapped row is saved; the lists are not, so after recreation a new instance
        // refetches them.
        outState.putInt("selectedPos", selectedPos);
    }
}
