/*
 * Shows a list of occasions fetched as JSON, each with its date, time, day and sunrise and sunset
 * times. onCreateView first schedules a GIF overlay on a Handler. It then, if online, starts an
 * inline AsyncTask whose onPostExecute fills six parallel lists, one value per entry, and hands
 * them to NirghantaAdapter. The overlay timing and the network request run independently of each
 * other.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.selvezo.Adapters.NirghantaAdapter;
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

public class Nirghanta extends Fragment {

    private ListView lv;
    private ArrayList<String> occasion, occasionDate, occasionTime, occasionDay, sunriseTime, sunsetTime;
    private GifImageView gifView;
    private Handler handler;
    private Runnable runnable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the static Communicator that the onCreateView calls below depend on. The cast fails
        // with ClassCastException if the host does not implement it.
        Constants.comm = (Communicator)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nirghanta, container, false);
        Constants.comm.setScreenName("Nirghanta");
        Constants.comm.setTopBar();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.setFragmentContainer();
        Constants.comm.removeAd();

        gifView = view.findViewById(R.id.gifView);
        // Hidden until the handler shows it.
        gifView.setVisibility(View.GONE);
        handler = new Handler();
        // When run, shows the GIF, then posts a second task 5000 ms later that hides it again.
        runnable = new Runnable() {
            @Override
            public void run() {
                gifView.setVisibility(View.VISIBLE);
                gifView.setImageResource(R.drawable.gif1);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gifView.setVisibility(View.GONE);
                        // Drops any pending run of the show task, so the overlay does not reappear
                        // from a queued post.
                        handler.removeCallbacks(runnable);
                    }
                }, 5000);
            }
        };
        // With the delays used here the GIF appears 3000 ms after the view is created and is
        // hidden at 3000 + 5000 = 8000 ms.
        showAd(3000);

        lv = view.findViewById(R.id.nirghantaList);
        if (Constants.isOnline(getContext())) {
            // The callbacks run in the order onPreExecute, doInBackground, onPostExecute on the
            // same task, so the dialog created with the task is shown and then dismissed.
            new AsyncTask<String, Void, String>() {
                ProgressDialog pd = new ProgressDialog(getContext());
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        URL url = new URL(strings[0]);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        conn.connect();

                        int code = conn.getResponseCode();
                        // A status other than 200 returns the status message, and onPostExecute
                        // can only judge it by its text.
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
                        // The exception text is the result, so its wording decides which branch
                        // below handles it.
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
                    if (getContext() == null) {
                        return;
                    }
                    pd.dismiss();
                    super.onPostExecute(s);
                    try {
                        // "timeout" is tested first, so any text containing it shows only the
                        // timeout toast, even a body that holds data.
                        if (s.contains("timeout"))
                            Toast.makeText(getContext(), "Request timed out.", Toast.LENGTH_SHORT).show();
                        else if (s.contains("occation") && s.contains("occation_time")) {
                            occasion = new ArrayList<>();
                            occasionDate = new ArrayList<>();
                            occasionTime = new ArrayList<>();
                            occasionDay = new ArrayList<>();
                            sunriseTime = new ArrayList<>();
                            sunsetTime = new ArrayList<>();

                            JSONObject mainObj  = new JSONObject(s);
                            JSONArray arr = mainObj.getJSONArray("response");
                            int len = arr.length();
                            // Index i in each of the six lists belongs to entry i. A missing key
                            // in any entry throws JSONException and no adapter is set.
                            for (int i=0; i< len; i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                occasion.add(obj.getString("occation"));
                                occasionDate.add(obj.getString("occation_date"));
                                occasionTime.add(obj.getString("occation_time"));
                                occasionDay.add(obj.getString("occation_day"));
                                sunriseTime.add(obj.getString("sunrise_time"));
                                sunsetTime.add(obj.getString("sunset_time"));
                            }

                            NirghantaAdapter adapter = new NirghantaAdapter(getContext(), occasion, occasionDate, occasionTime, occasionDay, sunriseTime, sunsetTime);
                            lv.setAdapter(adapter);

                        }
                        else
                            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        // Reached when s is null, since contains is called on it first.
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute(Constants.nirghantaUrl);
        } else
            Constants.showSimpleMessage("Sorry!", "Network not available", getContext());

        return view;
    }

    private void showAd(int delay) {
        handler.postDelayed(runnable, delay);
    }
}
