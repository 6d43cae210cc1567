/*
 * Shows contact details. It sets up the host screen, checks the network and fetches the contact
 * entries. The first entry's address, phones and mail go into a text block, and every entry's
 * fields go, as parallel lists, to ContactListAdapter for the rows.
 */
package com.selvezo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.selvezo.Adapters.ContactListAdapter;
import com.selvezo.HTTPRequests.GetRequest;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Contact us: the organiser's address, phones and mail, and a button per link.
 */
public class ContactUs extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Communicator, or the cast throws; the shared static field then
        // points at this host for the calls in onCreateView.
        Constants.comm = (Communicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        final ListView lv = view.findViewById(R.id.contactList);
        final TextView details = view.findViewById(R.id.contactDetails);

        // Screen setup comes before the network check, so the title and bars are set even when
        // offline.
        Constants.comm.setScreenName("Contact Us");
        Constants.comm.setActive("");
        Constants.comm.setTopBar();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.setFragmentContainer();
        Constants.comm.removeAd();

        if (!Constants.isOnline(getContext())) {
            Constants.showSimpleMessage("Sorry!", "Network not available.", getContext());
            return view;
        }
        GetRequest.send(getContext(), Constants.contactUsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // There are seven parallel lists, one per field, and index i of each holds
                    // entry i.
                    ArrayList<String> caption = new ArrayList<>(), link = new ArrayList<>(), address = new ArrayList<>(), contact1 = new ArrayList<>(),
                            contact2 = new ArrayList<>(), contact3 = new ArrayList<>(), mail = new ArrayList<>();
                    // Any entry missing one of the seven keys throws here, so neither the text
                    // block nor the list is filled and the message appears as a toast.
                    JSONArray arr = new JSONObject(response).getJSONArray("response");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        caption.add(obj.getString("caption"));
                        link.add(obj.getString("link"));
                        address.add(obj.getString("address"));
                        contact1.add(obj.getString("contact1"));
                        contact2.add(obj.getString("contact2"));
                        contact3.add(obj.getString("contact3"));
                        mail.add(obj.getString("mail"));
                    }
                    // With an empty array there is no first entry, so the text block keeps its
                    // layout text and the list gets an adapter with no rows.
                    if (arr.length() > 0) {
                        // For address "X", phones "1", "2", "3" and mail "m", this gives "X\n1  2
                        // 3\nm": the address, then the phones two spaces apart, then the mail.
                        details.setText(address.get(0) + "\n" + contact1.get(0) + "  " + contact2.get(0) + "  " + contact3.get(0) + "\n" + mail.get(0));
                    }
                    lv.setAdapter(new ContactListAdapter(getContext(), R.layout.contact_list_layout, caption, link, address, contact1, contact2, contact3, mail));
                } catch (JSONException e) {
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
