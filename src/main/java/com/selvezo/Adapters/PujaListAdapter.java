/*
 * Lists pujas in a RecyclerView and narrows them by name through a search filter. The constructor
 * combines ten parallel string lists into Pujas records held in original. Binding, counting and
 * clicks all read filtered, which starts as that same list. PujaFilter builds a new list of
 * matches off the UI thread, and publishResults swaps it into filtered and redraws, so a search
 * never changes original. A tap stores the row position in the static PujaList.pos, packs that
 * record into a Bundle for a new PujaDetails fragment, and swaps the fragment into Home's
 * container with a back-stack entry.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.Activities.Home;
import com.selvezo.Fragments.PujaDetails;
import com.selvezo.Fragments.PujaList;
import com.selvezo.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**********************************************************************
 * Description  : This class is used to show puja list.
 *********************************************************************/

public class PujaListAdapter extends RecyclerView.Adapter<PujaListAdapter.MyViewHolder> implements Filterable
{
    private Context ctx;
    /**
     * These lists are kept as handed in. Rows are built from them once in the constructor, so
     * later changes to these lists do not reach the display.
     */
    private ArrayList<String> name;
    private ArrayList<String> address;
    private ArrayList<String> imgLink;
    private ArrayList<String> lat;
    private ArrayList<String> lng;
    private ArrayList<String> desc;
    private ArrayList<String> anotherImage;
    private ArrayList<String> updatedFor;
    private ArrayList<String> rating;
    private ArrayList<String> pujaId;
    /**
     * One filter instance serves every getFilter call.
     */
    private PujaFilter pFilter = new PujaFilter();
    /**
     * Holds all pujas in input order; filtered points to this same list until the first search
     * publishes a new one.
     */
    private List<Pujas> original = new ArrayList<>();
    private List<Pujas> filtered = new ArrayList<>();

    /*************************************************************************************
     * Functionality : Constructor
     * Parameters    : Context Context, ArrayList<String> name,ArrayList<String> address,
     * ArrayList<String> imgLink,ArrayList<String> lat,ArrayList<String> lng,ArrayList<String> desc,
     * ArrayList<String> rating,ArrayList<String> pujaId,ArrayList<String> anotherImage,ArrayList<String> updatedFor
     **************************************************************************************/
    public PujaListAdapter(Context ctx, ArrayList<String> name, ArrayList<String> address, ArrayList<String> imgLink,
                          ArrayList<String> lat, ArrayList<String> lng, ArrayList<String> desc, ArrayList<String> rating,
                          ArrayList<String> pujaId, ArrayList<String> anotherImage, ArrayList<String> updatedFor) {

        this.ctx = ctx;
        this.name = name;
        this.address = address;
        this.imgLink = imgLink;
        this.lat = lat;
        this.lng = lng;
        this.desc = desc;
        this.anotherImage = anotherImage;
        this.updatedFor = updatedFor;
        this.rating = rating;
        this.pujaId = pujaId;


        // The loop runs to the length of name, so every other list must be at least that long, or
        // get throws IndexOutOfBoundsException.
        for (int i = 0; i < name.size(); i++)
        {
            // The arguments follow the Pujas constructor's order, with rating and pujaId before
            // anotherImage and updatedFor. This differs from this constructor's own parameter
            // order.
            Pujas aPujas = new Pujas(name.get(i), address.get(i), imgLink.get(i),
                    lat.get(i), lng.get(i), desc.get(i), rating.get(i), pujaId.get(i),anotherImage.get(i), updatedFor.get(i));
            original.add(aPujas);
        }

        filtered = original;
    }

    /*************************************************************************************
     * Functionality : Initialize the view
     * Parameters    : ViewGroup parent, int viewType
     **************************************************************************************/
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater vi = LayoutInflater.from(ctx);
        View v = vi.inflate(R.layout.puja_list_layout, parent, false);

        return new MyViewHolder(v);
    }

    /*************************************************************************************
     * Functionality : Initialize the view
     * Parameters    : MyViewHolder holder, int position
     **************************************************************************************/
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        // Corners are rounded with radius 5 and no margin, and a new transformation is built on
        // each bind.
        RoundedCornersTransformation trans = new RoundedCornersTransformation(5, 0);

        // An empty link skips Picasso. A non-empty link is loaded as a full address, with no base
        // prefix added.
        if (filtered.get(position).getImgLink().equalsIgnoreCase(""))
        {
            // A load still pending for the puja this recycled row showed before is cancelled.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.no_image_found);
        }
        else
        {
            Picasso.get().load(filtered.get(position).getImgLink())
                    .placeholder(R.drawable.placeholder)
                    .transform(trans).error(R.drawable.no_image_found)
                    .into(holder.imageView);
        }

        // setClipToOutline exists only from API level 21, so older devices skip the clipping.
        if (Build.VERSION.SDK_INT >= 21)
        {
            holder.imageView.setClipToOutline(true);
        }

        holder.addressText.setText(filtered.get(position).getAddress());
        holder.nameText.setText(filtered.get(position).getName());
    }

    /*************************************************************************************
     * Functionality : returns the list size
     **************************************************************************************/
    @Override
    public int getItemCount()
    {
        // Counts the current filtered list, so the row total drops as a search narrows it and
        // returns to the full total when an empty query matches every name.
        return filtered.size();
    }

    /*************************************************************************************
     * Functionality : Gives the filter.
     **************************************************************************************/
    @Override
    public Filter getFilter()
    {
        return pFilter;
    }

    /*************************************************************************************
     * Functionality : Holds the puja row views and opens the puja details on click
     **************************************************************************************/
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameText;
        private TextView addressText;
        private ImageView imageView;

        /*************************************************************************************
         * Functionality : Initialize the view
         * Parameters    : View view
         **************************************************************************************/
        public MyViewHolder(View v)
        {
            super(v);

            nameText = v.findViewById(R.id.name);
            addressText = v.findViewById(R.id.address);
            imageView = v.findViewById(R.id.image);

            // The listener is set once per holder and reads the holder's position at tap time, so
            // a recycled holder opens the puja it currently shows.
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Fragment frag;
                    frag = new PujaDetails();

                    Bundle b = new Bundle();

                    // getLayoutPosition indexes filtered, since that is the list on screen. The
                    // position is also kept in the static PujaList.pos as text and parsed back to
                    // an int for each lookup below.
                    PujaList.pos = String.valueOf(getLayoutPosition());

                    b.putString("position", PujaList.pos);
                    b.putString("name", filtered.get(Integer.parseInt(PujaList.pos)).getName());
                    b.putString("address", filtered.get(Integer.parseInt(PujaList.pos)).getAddress());
                    // Every occurrence of thumb in the link is replaced with normal, so a link
                    // with a thumb path segment asks for the normal-size image instead.
                    b.putString("image", filtered.get(Integer.parseInt(PujaList.pos)).getImgLink().replace("thumb", "normal"));
                    b.putString("desc", filtered.get(Integer.parseInt(PujaList.pos)).getDesc());
                    // lat and lng must hold numeric text; otherwise Double.parseDouble throws and
                    // the tap ends before any fragment is shown.
                    b.putDouble("lat", Double.parseDouble(filtered.get(Integer.parseInt(PujaList.pos)).getLat()));
                    b.putDouble("lng", Double.parseDouble(filtered.get(Integer.parseInt(PujaList.pos)).getLng()));
                    b.putString("rating", filtered.get(Integer.parseInt(PujaList.pos)).getRating());
                    b.putString("pujaId",filtered.get(Integer.parseInt(PujaList.pos)).getPujaId());
                    b.putString("anotherImage",filtered.get(Integer.parseInt(PujaList.pos)).getAnotherImage());
                    b.putString("updatedFor",filtered.get(Integer.parseInt(PujaList.pos)).getUpdatedFor());

                    frag.setArguments(b);

                    // The transaction goes through static fields on Home, so Home must have set
                    // its manager before any row is tapped. The new fragment replaces whatever is
                    // in homeFragment, and pressing back returns to the list.
                    Home.transaction = Home.manager.beginTransaction();
                    Home.transaction.replace(R.id.homeFragment, frag, "pujaDetails");
                    Home.transaction.addToBackStack("pujaDetails");
                    Home.transaction.commit();
                }
            });
        }
    }

    /*************************************************************************************
     * Sets/Gets the pujas Name/address/image/lat/lng/desc/rating/pujaId
     **************************************************************************************/
    private class Pujas implements Serializable
    {
        /**
         * Holds one puja's fields, all as text; lat and lng are parsed only when a row is tapped.
         */
        private String name;
        private String address;
        private String imgLink;
        private String lat;
        private String lng;
        private String desc;
        private String anotherImage;
        private String rating;
        private String pujaId;
        private String updatedFor;

        public Pujas(String name, String address, String imgLink, String lat, String lng,
                     String desc, String rating, String pujaId, String anotherImage, String updatedFor)
        {
            this.name = name;
            this.address = address;
            this.imgLink = imgLink;
            this.lat = lat;
            this.lng = lng;
            this.desc = desc;
            this.anotherImage = anotherImage;
            this.rating = rating;
            this.pujaId = pujaId;
            this.updatedFor = updatedFor;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setAddress(String address)
        {
            this.address = address;
        }

        public void setImgLink(String imgLink)
        {
            this.imgLink = imgLink;
        }

        public void setLat(String lat)
        {
            this.lat = lat;
        }

        public void setLng(String lng)
        {
            this.lng = lng;
        }

        public void setRating(String rating)
        {
            this.rating = rating;
        }

        public void setPujaId(String pujaId)
        {
            this.pujaId = pujaId;
        }

        public void setAnotherImage(String anotherImage)
        {
            this.anotherImage = anotherImage;
        }

        public void setUpdatedFor(String updatedFor)
        {
            this.updatedFor = updatedFor;
        }

        public String getName()
        {
            return name;
        }

        public String getAddress()
        {
            return address;
        }

        public String getDesc()
        {
            return desc;
        }

        public String getImgLink()
        {
            return imgLink;
        }

        public String getLat()
        {
            return lat;
        }

        public String getLng()
        {
            return lng;
        }

        public String getPujaId()
        {
            return pujaId;
        }

        public String getRating()
        {
            return rating;
        }

        public String getAnotherImage()
        {
            return anotherImage;
        }

        public String getUpdatedFor()
        {
            return updatedFor;
        }
    }

    /*************************************************************************************
     Filters the pujas by name
     **************************************************************************************/
    private class PujaFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Callers must pass a non-null constraint, because toString is called on it. Both the
            // query and the names are lowercased with the default locale, so matching ignores
            // case.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // A fresh list is built on each run, so original is only read here.
            List<Pujas> list = new ArrayList<>(original.size());

            for (int i = 0; i < original.size(); i++)
            {
                // contains matches anywhere in the name, so the query bc matches the name Abcd,
                // and an empty query matches every puja.
                if (original.get(i).getName().toLowerCase().contains(filterString))
                {
                    list.add(original.get(i));
                }
            }

            results.values = list;
            results.count = list.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results)
        {
            // Runs on the UI thread after filtering, and swaps in the new list before
            // notifyDataSetChanged redraws every row.
            filtered = (List<Pujas>) results.values;
            notifyDataSetChanged();
        }
    }
}
