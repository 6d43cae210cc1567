/*
 * Fills a list row for each occasion with its name, date, time, day, sunrise and sunset, all read
 * from six parallel lists at the same position. The occasion list sets the row count, so the other
 * five must be at least as long. Dates arrive as year-month-day text and are shown as
 * day-month-year; text that fails to parse is shown as received. Rows are recycled when possible,
 * but the six text views are looked up again on each call because no holder is kept.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvezo.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**********************************************************************
 * Description  : This class is used to show the nirghanta details.
 *********************************************************************/

public class NirghantaAdapter extends ArrayAdapter
{
    /**
     * These views are reassigned on every getView call and point only to the row bound last, so
     * they carry nothing between calls.
     */
    private TextView occasionText;
    private TextView occasionDateText;
    private TextView occasionTimeText;
    private TextView occasionDayText;
    private TextView sunriseTimeText;
    private TextView sunsetTimeText;

    /**
     * Parses the incoming dates, and the format field below writes them back out in day-first
     * order. Both are lenient by default, so an out-of-range month or day rolls over instead of
     * failing.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat format = new SimpleDateFormat("dd-MM-yyyy");


    private ArrayList<String> occasion;
    private ArrayList<String> occasionDate;
    private ArrayList<String> occasionTime;
    private ArrayList<String> occasionDay;
    private ArrayList<String> sunriseTime;
    private ArrayList<String> sunsetTime;

    /*************************************************************************************
     * Functionality : Constructor
     * Parameters    : Context context, ArrayList<String> occasion, ArrayList<String> occasionDate,
     *                  ArrayList<String> occasionTime, ArrayList<String> occasionDay,ArrayList<String> sunriseTime,
     *                  ArrayList<String> sunsetTime
     **************************************************************************************/
    public NirghantaAdapter(Context context, ArrayList<String> occasion, ArrayList<String> occasionDate,
                            ArrayList<String> occasionTime, ArrayList<String> occasionDay,
                            ArrayList<String> sunriseTime, ArrayList<String> sunsetTime) {
        // Resource 0 is never inflated by the superclass, because getView builds its own rows.
        super(context,0);

        this.occasion = occasion;
        this.occasionDate = occasionDate;
        this.occasionTime = occasionTime;
        this.occasionDay = occasionDay;
        this.sunriseTime = sunriseTime;
        this.sunsetTime = sunsetTime;
    }

    /*************************************************************************************
     * Functionality : returns the list size
     **************************************************************************************/
    @Override
    public int getCount()
    {
        // The occasion list alone sets the count; the other lists are indexed without a bounds
        // check.
        return occasion.size();
    }

    /*************************************************************************************
     * Functionality : Initialize the view
     * Parameters    : int position, View v, ViewGroup parent
     **************************************************************************************/
    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        // A new row is inflated only when no recycled row is offered.
        if (v == null)
        {
            v = LayoutInflater.from(getContext()).inflate(R.layout.nirghanta_item_layout, parent, false);
        }

        occasionText = v.findViewById(R.id.occasion);
        occasionDateText = v.findViewById(R.id.occasionDate);
        occasionTimeText = v.findViewById(R.id.occasionTime);
        occasionDayText = v.findViewById(R.id.occasionDay);
        sunriseTimeText = v.findViewById(R.id.sunriseTime);
        sunsetTimeText = v.findViewById(R.id.sunsetTime);

        occasionText.setText(occasion.get(position));

        // Starts as the raw text, so a parse failure falls back to showing the date unchanged.
        String oDate = occasionDate.get(position);

        try
        {
            // parse reads from the start of the text and ignores anything after a valid date, so a
            // trailing time part is dropped. Input in yyyy-MM-dd form comes out as dd-MM-yyyy.
            oDate = format.format(formatter.parse(occasionDate.get(position)));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        occasionDateText.setText(oDate);
        occasionTimeText.setText(occasionTime.get(position));
        occasionDayText.setText(occasionDay.get(position));
        sunriseTimeText.setText(sunriseTime.get(position));
        sunsetTimeText.setText(sunsetTime.get(position));

        return v;
    }
}
