/*
 * Shows each uploaded image as a row with its name beneath it. Two parallel lists are read at the
 * same position: image paths and names. The path list sets the row count, so the name list must be
 * at least as long. Each row view is inflated once, and its image and text views are cached in a
 * holder stored as the view's tag, which recycled rows read back. A non-empty path is appended to
 * a shared base address and loaded with Picasso; an empty path shows a fixed no-image drawable.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**********************************************************************
 * Description  : This class is used to show the images that are uploaded
 *               in the app.
 *********************************************************************/

public class MyUploadsAdapter extends ArrayAdapter
{
    private Context ctx;
    private ArrayList<String> imageLink;
    private ArrayList<String> commName;

    /*************************************************************************************
     * Functionality : Constructor
     * Parameters    : Context Context, int layoutResourceId, ArrayList<String> imageLink, ArrayList<String> commName
     **************************************************************************************/
    public MyUploadsAdapter(Context ctx, int layoutResourceId, ArrayList<String> imageLink, ArrayList<String> commName)
    {
        // The layout id goes only to the superclass, because getView inflates its own row layout
        // and this id does not shape those rows.
        super(ctx, layoutResourceId);

        this.ctx = ctx;
        this.imageLink = imageLink;
        this.commName = commName;
    }

    /*************************************************************************************
     * Functionality : Returns the image size
     **************************************************************************************/
    @Override
    public int getCount()
    {
        // The row count comes from the path list alone, so an empty list shows no rows.
        return imageLink.size();
    }

    /*************************************************************************************
     * Functionality : Sets the images to imageview and sets image name to textview
     * Parameters    : int position, View convertView, ViewGroup parent
     **************************************************************************************/
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyViewHolder aViewHolder=null;

        // A null convertView means no row is free to recycle, so a new one is inflated and its
        // holder is built. Otherwise the holder saved in the tag is reused, and no view lookups
        // are repeated.
        if(convertView==null)
        {
            aViewHolder = new MyViewHolder();

            LayoutInflater aInflater = LayoutInflater.from(ctx);
            convertView = aInflater.inflate(R.layout.gallery_item_layout, parent, false);

            aViewHolder.image = convertView.findViewById(R.id.image);
            aViewHolder.text = convertView.findViewById(R.id.text);

            // Storing the holder as the tag is what lets the else branch below recover it, so the
            // two branches must keep using the same holder type.
            convertView.setTag(aViewHolder);
        }
        else
        {
            aViewHolder = (MyViewHolder) convertView.getTag();
        }

        Log.e("imageLink", Constants.myUploadsImageBaseUrl + imageLink.get(position));

        // An empty path gets no network load, since appending it would request only the bare base
        // address.
        if(imageLink.get(position).equalsIgnoreCase(""))
        {
            // A load still pending for the upload this recycled row showed before is cancelled.
            Picasso.get().cancelRequest(aViewHolder.image);
            aViewHolder.image.setImageResource(R.drawable.no_image_found);
        }
        else
        {
            // Picasso shows the placeholder while loading and swaps in the no-image drawable if
            // the load fails. Loading into the same ImageView replaces any earlier request made
            // for a recycled row.
            Picasso.get().load(Constants.myUploadsImageBaseUrl + imageLink.get(position))
                    .error(R.drawable.no_image_found)
                    .placeholder(R.drawable.placeholder)
                    .into(aViewHolder.image);
        }

        // setClipToOutline exists only from API level 21, so older devices skip the clipping.
        if (Build.VERSION.SDK_INT >= 21)
        {
            aViewHolder.image.setClipToOutline(true);
        }

        // The name is read at the same position as the image path.
        aViewHolder.text.setText(commName.get(position));

        return convertView;
    }

    /*************************************************************************************
     Functionality : Holds the item views
     **************************************************************************************/
    class MyViewHolder
    {
        private ImageView image;
        private TextView text;
    }
}
