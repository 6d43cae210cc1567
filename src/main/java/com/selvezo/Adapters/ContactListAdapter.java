/*
 * Fills a list with one link button per entry: getView shows a button captioned from caption whose
 * click opens the matching link with ACTION_VIEW, and hides the row when either value is empty.
 * The data lives in the caption and link lists, not in the ArrayAdapter's own storage, so getCount
 * is overridden to caption.size().
 */
package com.selvezo.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvezo.R;

import java.util.ArrayList;

public class ContactListAdapter extends ArrayAdapter {

    private ArrayList<String> caption, link, address, contact1, contact2, contact3, mail;
    private int layout;
    private Context context;

    public ContactListAdapter(Context context, int resource, ArrayList<String> caption, ArrayList<String> link, ArrayList<String> address, ArrayList<String> contact1, ArrayList<String> contact2, ArrayList<String> contact3, ArrayList<String> mail) {
        super(context, resource);

        layout = resource;
        this.context = context;

        this.caption = caption;
        this.link = link;
        this.address = address;
        this.contact1 = contact1;
        this.contact2 = contact2;
        this.contact3 = contact3;
        this.mail = mail;
    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(final int position , @Nullable View v , @NonNull ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }

        LinearLayout layout = v.findViewById(R.id.linear_layout);

        Button button = v.findViewById(R.id.display);

        // equalsIgnoreCase("") is true only for an empty string, so a caption of spaces still
        // counts as present; a null entry throws NullPointerException here.
        if (caption.get(position).equalsIgnoreCase("") || link.get(position).equalsIgnoreCase("")) {
            // Recycled views may arrive hidden or shown, so both branches set the visibility
            // explicitly.
            layout.setVisibility(View.GONE);
        }else {

            layout.setVisibility(View.VISIBLE);
            // Trims leading and trailing whitespace and collapses each run of spaces to one, so "
            // Call   us " becomes "Call us".
            button.setText(caption.get(position).trim().replaceAll(" +" , " "));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is final, so the listener reads the link for the row it was bound
                    // to; if no installed app handles the URI, startActivity throws
                    // ActivityNotFoundException.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.get(position))));
                }
            });
        }

        return v;
    }

    @Override
    public int getCount() {
        return caption.size();
    }
}
