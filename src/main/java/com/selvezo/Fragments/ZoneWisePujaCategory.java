/*
 * Fetches the puja category list once per fragment instance and shows the categories in a list.
 * onCreateView inflates the layout and starts an AsyncTask only while the cached view is null, so
 * a return from the back stack reuses the filled list without a new request. The task's background
 * step turns the HTTP outcome into one string, body or error text, and onPostExecute works out
 * which case it was by searching that string. The host setup calls after the cache check run on
 * each onCreateView.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.selvezo.Activities.Home;
import com.selvezo.Adapters.ZoneWiseCategoryListAdapter;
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

public class ZoneWisePujaCategory extends Fragment
{
    private ListView lv;
    /**
     * Parallel lists: index i of catId and catName belong to the same category.
     */
    private ArrayList<String> catName, catId;
    /**
     * Kept across onCreateView calls; non-null means the layout was built and the fetch already
     * started or was skipped.
     */
    private View view;
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The hosting activity must implement Communicator, or this cast throws
        // ClassCastException; the Constants.comm calls in onCreateView rely on it.
        Constants.comm = (Communicator) context;
    }
    public ZoneWisePujaCategory()
    {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_zone_wise_puja_category, container, false);
            lv = view.findViewById(R.id.zoneWisePujaCategoryList);
            // Offline, only a message is shown and the list stays empty; since view is now set, a
            // later onCreateView does not retry.
            if (Constants.isOnline(getActivity()))
            {
                AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>()
                {
                    // Built when the task object is created during onCreateView, while the
                    // fragment is attached, so it has a context.
                    ProgressDialog pd = new ProgressDialog(getContext());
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
                                // readLine strips the line breaks, so the lines are joined with
                                // none between them, which leaves JSON readable.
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
                        // Back dismisses the dialog but does not stop the task; touches outside do
                        // not dismiss it.
                        pd.setCancelable(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                    }
                    @Override
                    protected void onPostExecute(String result)
                    {
                        // The screen was left or recreated meanwhile: its window and dialog are gone.
                        if (getContext() == null)
                        {
                            return;
                        }
                        pd.dismiss();
                        super.onPostExecute(result);
                        try
                        {
                            // This text check runs before any JSON parsing, so any result
                            // containing "timeout", a body included, ends here; a null result
                            // makes contains throw NullPointerException, handled below.
                            if (result.contains("timeout"))
                            {
                                Toast.makeText(getContext(), "Request timed out.", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Only a text naming both keys is parsed; anything else, such as
                                // an HTTP status text, is shown as a toast.
                                if (result.contains("cat_id") && result.contains("category_name"))
                                {
                                    catId = new ArrayList<>();
                                    catName = new ArrayList<>();
                                    // Expected shape: an object whose "response" array holds
                                    // objects with "cat_id" and "category_name"; a missing key
                                    // throws JSONException and no adapter is set.
                                    JSONArray array = new JSONObject(result).getJSONArray("response");
                                    int len = array.length();
                                    for (int i = 0; i < len; i++)
                                    {
                                        JSONObject obj = array.getJSONObject(i);
                                        String id = obj.getString("cat_id");
                                        catId.add(id);
                                        String cat = obj.getString("category_name");
                                        catName.add(cat);
                                    }
                                    ZoneWiseCategoryListAdapter adapter = new ZoneWiseCategoryListAdapter(getContext(), R.layout.zonewise_cat_item_layout, catId, catName);
                                    lv.setAdapter(adapter);
                                }
                                else
                                {
                                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // The URL is the task's only parameter, read as params[0].
                asyncTask.execute(Constants.zoneWisePujaCategoryUrl);
            }
            else
            {
                Constants.showSimpleMessage("Sorry!", "Network not available.", getContext());
            }
        }
        // These host calls run on each onCreateView, including reuse of the cached view, so the
        // title and top bar are set again each time the screen returns.
        Constants.comm.removeAd();
        Constants.comm.setScreenName("Zone-wise Puja");
        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Home.listViewIcon.setVisibility(View.GONE);
        return view;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // The dropdown image is hidden only while this screen is resumed; onPause shows it again.
        Home.dropDownImage.setVisibility(View.GONE);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        Home.dropDownImage.setVisibility(View.VISIBLE);
    }
}
