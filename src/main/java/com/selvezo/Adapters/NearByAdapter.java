/*
 * Shows a card for each nearby-place category, with its name and a bundled image, in a
 * RecyclerView. Tapping a card maps the item's numeric id to a place keyword. It hands that
 * keyword to SharedFunctions.openGoogleMap, together with the latitude and longitude given at
 * construction. The location is fixed for each adapter instance, so showing a new position needs a
 * new adapter. The item list is read by position for both binding and clicks, and its size is the
 * item count.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.Models.NearByItems;
import com.selvezo.R;
import com.selvezo.Utils.SharedFunctions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**********************************************************************
 * Description  : This class is used to show the nearBy adapter.
 *********************************************************************/

public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.ViewHolder>
{
    private List<NearByItems> data;
    private Context context;
    /**
     * Latitude and longitude are kept as text and passed on unchanged for every card's tap.
     */
    private String lat,lng;

    /*************************************************************************************
     * Functionality : Constructor
     * Parameters    : Context Context, List<NearByItems> data,String lat,String lng
     **************************************************************************************/
    public NearByAdapter(Context context, List<NearByItems> data,String lat,String lng)
    {
        this.lat=lat;
        this.lng=lng;
        this.data = data;
        this.context = context;
    }


    /**
     * Caches the image, title and tappable card of one row, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView image;
        private TextView textView;
        private CardView whatsNearMeCards;

        /*************************************************************************************
         * Functionality : Constructor
         * Parameters    : View itemView
         **************************************************************************************/
        public ViewHolder(View itemView)
        {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.title);
            whatsNearMeCards = itemView.findViewById(R.id.whatsNearMeCards);
        }
    }

    /*************************************************************************************
     * Functionality : Set the view
     * Parameters    : ViewGroup parent, int viewType
     **************************************************************************************/
    @Override
    public NearByAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Rows are inflated with the parent's context and attachToRoot set to false, because the
        // RecyclerView adds them itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.near_by_items, parent, false);
        NearByAdapter.ViewHolder viewHolder = new NearByAdapter.ViewHolder(view);

        return viewHolder;
    }

    /*************************************************************************************
     * Functionality : Initialize the view
     * Parameters    : holder, final int position
     **************************************************************************************/
    @Override
    public void onBindViewHolder(final NearByAdapter.ViewHolder holder, final int position)
    {
        holder.textView.setText(data.get(position).getName());

        // getImage holds a drawable resource id, so Picasso loads a local resource rather than a
        // URL. resize to 128 by 128 is required for centerInside, which scales the image to fit
        // inside that box without cropping.
        Picasso.get().load(data.get(position).getImage().intValue()).centerInside().resize(128, 128).into(holder.image, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {

            }
        });

        // A new listener is set on every bind, replacing the one a recycled card had. It reads the
        // item at the position captured for this bind.
        holder.whatsNearMeCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //For ATM
                if (data.get(position).getId() + 1 == 1)
                {
                    // Ids start at 0, so adding 1 turns id 0 into case 1 (ATM) and id 11 into case
                    // 12, which opens the keyword Gas. Each branch tests a single value, so at
                    // most one branch opens the map per tap. An id outside 0 to 17 matches no
                    // branch, and the tap does nothing.
                    SharedFunctions.openGoogleMap(context,lat,lng,"ATM");
                }

                //For Bank
                if (data.get(position).getId() + 1 == 2)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Bank");
                }

                //For Hotel
                if (data.get(position).getId() + 1 == 3)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Hotel");
                }

                //For Restaurant
                if (data.get(position).getId() + 1 == 4)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Restaurant");
                }

                //For Hospital
                if (data.get(position).getId() + 1 == 5)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Hospital");
                }

                //For Pharmacies
                if (data.get(position).getId() + 1 == 6)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Pharmacies");
                }

                //For Pay And Use Toilet
                if (data.get(position).getId() + 1 == 7)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Pay And Use Toilets");
                }

                //For Bus Stop
                if (data.get(position).getId() + 1 == 8)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Bus Stop");
                }

                //For Train Station
                if (data.get(position).getId() + 1 == 9)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Train Station");
                }

                //For Metro Station
                if (data.get(position).getId() + 1 == 10)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Metro Station");
                }

                //For Police Station
                if (data.get(position).getId() + 1 == 11)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Police Station");
                }

                //For Petrol Pump
                if (data.get(position).getId() + 1 == 12)
                {
                    // The keyword differs from the category label here: the petrol pump case
                    // searches for Gas, and the garden case below searches for Park.
                    SharedFunctions.openGoogleMap(context,lat,lng,"Gas");
                }

                //For Garden
                if (data.get(position).getId() + 1 == 13)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Park");
                }

                //For Library
                if (data.get(position).getId() + 1 == 14)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Library");
                }

                //For Museum
                if (data.get(position).getId() + 1 == 15)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Museum");
                }

                //For Art Gallery
                if (data.get(position).getId() + 1 == 16)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Art Gallery");
                }

                //For Movie Theater
                if (data.get(position).getId() + 1 == 17)
                {
                    // The keyword uses the spelling Theatre, while the label says Theater.
                    SharedFunctions.openGoogleMap(context,lat,lng,"Movie Theatre");
                }

                //For Shopping Mall
                if (data.get(position).getId() + 1 == 18)
                {
                    SharedFunctions.openGoogleMap(context,lat,lng,"Shopping Mall");
                }
            }
        });
    }

    /*************************************************************************************
     * Functionality : returns the list size
     **************************************************************************************/
    @Override
    public int getItemCount()
    {
        // The item count follows the list size. The list is held by reference, so a caller that
        // changes it must then notify the adapter before rows match.
        return data.size();
    }
}
