/*
 * Shows the puja schedule as a list. After an online check it fetches the schedule once and splits
 * each JSON entry into six parallel string lists, which it hands to NirghantaAdapter. The lists
 * share the entry's index, so index i of every list describes one occasion.
 */
package com.selvezo.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.selvezo.Adapters.NirghantaAdapter;
import com.selvezo.HTTPRequests.GetRequest;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The puja schedule (Nirghanta) as a screen of its own, for the Jagadharti screen.
 */
public class Nirghanta extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_nirghanta);
        // The layout's GIF view is not used on this screen, so it is hidden before anything else
        // loads.
        findViewById(R.id.gifView).setVisibility(View.GONE);
        final ListView lv = findViewById(R.id.nirghantaList);
        // When offline, the dialog is shown and no request is sent, so the list has no adapter and
        // stays empty.
        if (!Constants.isOnline(this)) {
            Constants.showSimpleMessage("Sorry!", "Network not available", this);
            return;
        }
        GetRequest.send(this, Constants.nirghantaUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ArrayList<String> occasion = new ArrayList<>(), date = new ArrayList<>(), time = new ArrayList<>(), day = new ArrayList<>(),
                            sunrise = new ArrayList<>(), sunset = new ArrayList<>();
                    // Each entry must carry all six keys, because getString throws on a missing
                    // one. That aborts the whole parse, so no rows are shown and the exception
                    // message appears as a toast.
                    JSONArray arr = new JSONObject(response).getJSONArray("response");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        occasion.add(obj.getString("occation"));
                        date.add(obj.getString("occation_date"));
                        time.add(obj.getString("occation_time"));
                        day.add(obj.getString("occation_day"));
                        sunrise.add(obj.getString("sunrise_time"));
                        sunset.add(obj.getString("sunset_time"));
                    }
                    // The adapter is built only after every entry has parsed, so the list never
                    // shows a partial schedule.
                    lv.setAdapter(new NirghantaAdapter(Nirghanta.this, occasion, date, time, day, sunrise, sunset));
                } catch (JSONException e) {
                    Toast.makeText(Nirghanta.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
