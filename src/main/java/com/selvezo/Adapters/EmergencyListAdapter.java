/*
 * Lists emergency entries as a heading with its description, read at the same index from two
 * parallel lists; the row count follows heading.
 */
package com.selvezo.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvezo.R;

import java.util.ArrayList;

public class EmergencyListAdapter extends ArrayAdapter {

    private ArrayList<String> heading, desc;

    public EmergencyListAdapter(@NonNull Context context , ArrayList<String> heading, ArrayList<String> desc) {
        // Resource 0 goes to the superclass because getView inflates emergency_list_layout itself.
        super(context , 0);

        this.heading = heading;
        this.desc = desc;

    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(int position , @Nullable View convertView , @NonNull ViewGroup parent) {

        // A view handed back for reuse is kept, and both text views are looked up again and
        // overwritten, so no old text survives.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.emergency_list_layout,parent,false);
        }

        TextView Heading = convertView.findViewById(R.id.headingEList);
        TextView Desc = convertView.findViewById(R.id.descEList);

        Heading.setText(heading.get(position));
        Desc.setText(desc.get(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return heading.size();
    }
}
