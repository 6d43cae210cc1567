/*
 * Backs a list of puja category names. The row count is taken from the stored list rather than
 * from the superclass's own item store. The layout id passed in reaches only the superclass.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**********************************************************************
 * Description  : This class is used to show the puja categories.
 *********************************************************************/
public class PujaListCategoryAdapter extends ArrayAdapter
{
    private ArrayList<String>cat;
    private Context ctx;

    /*************************************************************************************
     * Functionality : Constructor
     * Parameters    : Context context,int listLayoutResourceId,ArrayList<String> cats
     **************************************************************************************/
    public PujaListCategoryAdapter(Context context, int listLayoutResourceId, ArrayList<String> cats)
    {
        // No items are ever added to the superclass, so rows can appear only because getCount
        // below reads from cat.
        super(context, listLayoutResourceId);
        this.cat=cats;
        this.ctx=context;
    }

    @Override
    public int getCount()
    {
        // The count follows the category list. The list is held by reference, so changes to it
        // show after notifyDataSetChanged.
        return cat.size();
    }

    /*************************************************************************************
     * Functionality : Returns the given view
     * Parameters    : int position, View convertView, ViewGroup parent
     **************************************************************************************/
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder aViewHolder = null;

        if (convertView == null)
        {
            aViewHolder = new ViewHolder();
        }
        else
        {
            // A recycled row's holder is read from its tag, which must be a ViewHolder, or the
            // cast throws ClassCastException.
            aViewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /*************************************************************************************
     Functionality : Holds the item views
     **************************************************************************************/
    class ViewHolder
    {
        TextView zones;
    }
}
