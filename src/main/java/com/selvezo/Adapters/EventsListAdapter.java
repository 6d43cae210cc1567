/*
 * Binds event records to RecyclerView rows from parallel string lists; a row shows the title,
 * committee name, date and time, plus an image that Picasso loads from the stored entry used as a
 * full URL, with no base URL added. Row count follows eventId, so every list read while binding
 * needs at least that many entries.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventsListAdapter extends RecyclerView.Adapter<EventsListAdapter.MyViewHolder> {

    private Context ctx;
    private ArrayList<String> eventId,
                                eventUserId,
                                eventCommitteeName,
                                eventTitle,
                                eventDate,
                                eventTime,
                                eventImage,
                                eventDetails;

    public EventsListAdapter(Context ctx,
                             ArrayList<String> eventId,
                             ArrayList<String> eventUserId,
                             ArrayList<String> eventCommitteeName,
                             ArrayList<String> eventTitle,
                             ArrayList<String> eventDate,
                             ArrayList<String> eventTime,
                             ArrayList<String> eventImage,
                             ArrayList<String> eventDetails) {
        this.ctx = ctx;
        this.eventId = eventId;
        this.eventUserId = eventUserId;
        this.eventCommitteeName = eventCommitteeName;
        this.eventTitle = eventTitle;
        this.eventDate = eventDate;
        this.eventTime = eventTime;
        this.eventImage = eventImage;
        this.eventDetails = eventDetails;
    }

    @NonNull
    @Override
    public EventsListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        return new EventsListAdapter.MyViewHolder(LayoutInflater.from(ctx).inflate(R.layout.events_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final EventsListAdapter.MyViewHolder vh, int position) {

        // All four text fields and the image read the same index, vh.getLayoutPosition(), so a row
        // never mixes entries from two events.
        vh.eventTitle.setText(eventTitle.get(vh.getLayoutPosition()));
        vh.committeeName.setText(eventCommitteeName.get(vh.getLayoutPosition()));
        vh.eventDate.setText(eventDate.get(vh.getLayoutPosition()));
        vh.eventTime.setText(eventTime.get(vh.getLayoutPosition()));

        // An empty entry means the event has no image. The fallback is set directly, because
        // Picasso throws IllegalArgumentException for an empty path. A load still pending for the
        // event this recycled row showed before is cancelled first.
        if(eventImage.get(vh.getLayoutPosition()).equalsIgnoreCase("")){
            Picasso.get().cancelRequest(vh.eventImage);
            vh.eventImage.setImageResource(R.drawable.no_image_found);
        }else {
            // A non-empty entry is loaded as is; the placeholder shows during the load and
            // no_image_found if it fails, and a new into() on the recycled view replaces any
            // earlier request for it.
            Picasso.get()
                    .load(eventImage.get(vh.getLayoutPosition()))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.no_image_found)
                    .into(vh.eventImage);
        }

        // Clipping to the outline needs API 21, so older devices show the image unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            vh.eventImage.setClipToOutline(true);
        }
    }

    @Override
    public int getItemCount() {

        // Row count comes from eventId; the title, committee, date, time and image lists are read
        // at the same positions.
        return eventId.size();
    }

    /**
     * Holds a row's views, looked up once when the row is inflated, so binding needs no
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView eventTitle, committeeName, eventDate, eventTime;
        private ImageView eventImage;

        public MyViewHolder(View v) {
            super(v);

            eventTitle = v.findViewById(R.id.eventTitle);
            committeeName = v.findViewById(R.id.committeeName);
            eventDate = v.findViewById(R.id.eventDate);
            eventTime = v.findViewById(R.id.eventTime);
            eventImage = v.findViewById(R.id.eventImage);

        }
    }
}
