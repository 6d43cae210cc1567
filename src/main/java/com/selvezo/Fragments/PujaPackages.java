/*
 * Fetches tour packages as JSON over HTTP and lists them in a RecyclerView, while a GIF banner
 * appears after three seconds and hides five seconds later. onCreateView sets the host's chrome
 * through Constants.comm, which onAttach sets, and prepares seven parallel string lists. It starts
 * the AsyncTask in getPujaPackages only when Constants.isOnline reports a connection. The task
 * downloads on a background thread, and onPostExecute then clears and refills the lists, one entry
 * per response item at the same index in each list, and binds them to a new adapter.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selvezo.Adapters.PujaPackagesAdapter;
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

import pl.droidsonroids.gif.GifImageView;

public class PujaPackages extends Fragment{

    private View view;
    private RecyclerView rv;
    private GifImageView gifView;
    /**
     * Seven index-aligned lists: entry i of each list describes the same package.
     */
    private ArrayList<String> packageName, departurePoint, tourRate, tourDate, tourTime,
            tourDetails, webLink;
    /**
     * The handler is created on the main thread, so its runnables touch views there; runnable is
     * referenced inside its own inner callback so that a queued copy can be cancelled.
     */
    private Handler handler; private Runnable runnable;
    private LinearLayoutManager lm;

    public PujaPackages() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Constants.comm = (Communicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_puja_packages, container, false);
        Constants.comm.setScreenName("Puja Packages");
        Constants.comm.setTopBar();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.setFragmentContainer();
        Constants.comm.removeAd();

        gifView = view.findViewById(R.id.gifView);

        // Hidden at first, so the GIF appears only when the delayed runnable fires.
        gifView.setVisibility(View.GONE);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                gifView.setVisibility(View.VISIBLE);
                gifView.setImageResource(R.drawable.gif3);
                // Five seconds after showing, the GIF is hidden and any still-queued outer
                // runnable is dropped; with showAd(3000) it is visible from about 3 s to 8 s after
                // the view is built.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gifView.setVisibility(View.GONE);
                        handler.removeCallbacks(runnable);
                    }
                }, 5000);
            }
        };
        showAd(3000);
        packageName = new ArrayList<>();
        departurePoint = new ArrayList<>();
        tourRate = new ArrayList<>();
        tourDate = new ArrayList<>();
        tourTime = new ArrayList<>();
        tourDetails = new ArrayList<>();
        webLink = new ArrayList<>();

        rv = view.findViewById(R.id.rv);
        // When offline, no request is made and the RecyclerView never gets an adapter.
        if (Constants.isOnline(getActivity()))
            getPujaPackages();
        return view;
    }

    private void getPujaPackages() {
        new AsyncTask<String, Void, String>() {
            // The dialog uses the activity that is current when the task is built, and
            // onPreExecute shows it on the main thread.
            private ProgressDialog pd = new ProgressDialog(getActivity());
            @Override
            protected String doInBackground(String... params) {
                try {
                    // params[0] is the single URL that is passed to execute.
                    URL url = new URL(params[0]);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    // Connect and read each have a 30-second limit; a timeout surfaces as an
                    // IOException, whose message becomes the result.
                    con.setConnectTimeout(30000);
                    con.setReadTimeout(30000);
                    con.connect();
                    // Only HTTP 200 returns the body; any other code returns the status message,
                    // which lacks the JSON keys and so ends up in a toast.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK){
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null){
                            // Lines are joined without separators; JSON does not depend on line
                            // breaks between tokens, so the text still parses.
                            sb.append(line);
                        }
                        return sb.toString();
                    }
                    else {
                        return con.getResponseMessage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The result string also carries errors: an exception's message is returned in
                    // place of a body, and a null message reaches the NullPointerException handler
                    // below.
                    return e.getLocalizedMessage();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.setMessage("Please wait...");
                // The back button may cancel the dialog, but touches outside it do not; cancelling
                // the dialog does not stop the task.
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
                    // A body counts as package data only if both key names appear in it. A string
                    // containing "timeout" gets a fixed message, and any other string is shown
                    // as-is.
                    if (s.contains("tour_package") && s.contains("tour_details")) {

                        // Clearing first stops the lists from growing with duplicates if a later
                        // result is delivered to the same fragment.
                        packageName.clear();
                        departurePoint.clear();
                        tourRate.clear();
                        tourDate.clear();
                        tourTime.clear();
                        tourDetails.clear();
                        webLink.clear();

                        JSONObject j = new JSONObject(s);
                        // Expects a top-level object whose "response" array holds one object per
                        // package; a missing key throws JSONException, which is caught below and
                        // shown as a toast.
                        JSONArray jarray = j.getJSONArray("response");
                        int length = jarray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jobj = jarray.getJSONObject(i);
                            packageName.add(jobj.getString("tour_package"));
                            departurePoint.add(jobj.getString("departure_point"));
                            tourRate.add(jobj.getString("tour_rate"));
                            tourDate.add(jobj.getString("tour_date"));
                            tourTime.add(jobj.getString("tour_time"));
                            tourDetails.add(jobj.getString("tour_details"));

                            // website link
                            webLink.add("https://www.wbtdcl.com/package");
                        }
                        PujaPackagesAdapter adapter = new PujaPackagesAdapter(getActivity(), packageName, departurePoint, tourRate, tourDate, tourTime,
                                tourDetails, webLink);
                        // Each successful load attaches a new vertical layout manager.
                        lm = new LinearLayoutManager(getActivity());
                        rv.setAdapter(adapter);
                        rv.setLayoutManager(lm);
                    }
                    else if (s.contains("timeout")) {
                        Toast.makeText(getActivity(), "Request timed out.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(Constants.tourPackageUrl);
    }

    /**
     * Queues the GIF runnable once on the main-thread handler after the given delay in
     * milliseconds.
     */
    private void showAd(int delayMillisec) {
        handler.postDelayed(runnable, delayMillisec);
    }
}
