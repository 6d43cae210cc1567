/*
 * Shows the gallery categories in a grid, loaded from a server, and opens a Gallery fragment for
 * the tapped category. The layout is inflated once and cached in view, and only that first
 * inflation wires the click handler and starts the background GET of Constants.galleryCategoryUrl.
 * The reply is parsed on the UI thread into three parallel lists that feed both the grid adapter
 * and the click handler. Every onCreateView call, including a return from the back stack, resets
 * the host activity's drawer, title, active item, top bar, container, footer and ad through the
 * shared Constants.comm.
 */
package com.selvezo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selvezo.Adapters.GalleryCategoryAdapter;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.selvezo.Utils.MyGridView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryCategory extends Fragment
{
    /**
     * Parallel lists indexed by grid position. onPostExecute rebuilds all three together, so index
     * i is the same category in each.
     */
    private ArrayList<String> catId;
    private ArrayList<String> catName;
    private ArrayList<String> catImage;
    private MyGridView gv;
    /**
     * Kept across onCreateView calls, so coming back from the back stack reuses this layout and
     * its data without fetching again.
     */
    private View view;

    public GalleryCategory()
    {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement Communicator. The
        // field is static, so whichever fragment attached last sets it.
        Constants.comm = (Communicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        if (view==null)
        {
            view=inflater.inflate(R.layout.fragment_gallery_category, container, false);
            gv= view.findViewById(R.id.galleryGridView);

            // catId and catName stay null until a fetch succeeds, but until then the grid has no
            // adapter and so no items to tap.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Gallery galleryFragment=new Gallery();
                    Bundle bundle=new Bundle();
                    bundle.putString("selectedCatId",catId.get(i));
                    bundle.putString("selectedCatName",catName.get(i));

                    galleryFragment.setArguments(bundle);
                    // The Gallery fragment replaces this one in the homeFragment container and
                    // goes on the back stack, so Back returns to the cached grid.
                    getFragmentManager().beginTransaction()
                                        .replace(R.id.homeFragment,galleryFragment,"galleryView")
                                        .addToBackStack("galleryView")
                                        .commit();
                }
            });

            // Runs only on the first inflation. If the device is offline, only a message is shown,
            // and this instance never retries because view is no longer null.
            if (Constants.isOnline(getActivity()))
                getCategory();
            else
                Constants.showSimpleMessage("Sorry!","Network not available. Please try again later.",getActivity());
        }

        // Runs on every onCreateView, so the host chrome is reset each time this screen is shown
        // again.
        Constants.comm.setDrawerEnabled(true);
        Constants.comm.setScreenName("Gallery");
        Constants.comm.setActive("gallery");
        Constants.comm.resetTopBar();
        Constants.comm.resetFragmentContainer();
        Constants.comm.resetFooter();
        Constants.comm.removeAd();
        return view;
    }


    private void getCategory()
    {
        // doInBackground returns either the response body or an error text. onPostExecute tells
        // the two apart by the content of the string.
        new AsyncTask<String,Void,String>(){
            ProgressDialog pd=new ProgressDialog(getActivity());

            @Override
            protected String doInBackground(String... strings)
            {
                try {
                    URL url = new URL(strings[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Both timeouts are 30 seconds. A timeout raises an IOException, whose message
                    // is returned below.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);

                    conn.connect();

                    // Any status other than 200 returns the status message text instead of a body,
                    // and that text later appears as a toast.
                    if (conn.getResponseCode()==HttpURLConnection.HTTP_OK)
                    {
                        BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder sb=new StringBuilder();
                        String line=null;
                        while ((line=br.readLine())!=null)
                        {
                            // readLine drops line breaks, so the lines are joined with no
                            // separator. This does not affect JSON parsing.
                            sb.append(line);
                        }
                        return sb.toString();
                    }
                    else
                        return conn.getResponseMessage();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                    // The message can be null. Then s.contains in onPostExecute throws
                    // NullPointerException, which the catch there shows as a toast.
                    return ex.getLocalizedMessage();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.setMessage("Please wait...");
                pd.setCancelable(true);
                // Back can dismiss the dialog but a touch outside cannot. Dismissing it does not
                // stop the task.
                pd.setCanceledOnTouchOutside(false);
                pd.show();

            }

            @Override
            protected void onPostExecute(String s) {
                // The screen was left or recreated meanwhile: its window and dialog are gone.
                if (getActivity() == null) {
                    return;
                }
                pd.dismiss();
                super.onPostExecute(s);

                try
                {
                    // The text counts as category data only if both key names appear in it. Any
                    // other text containing "timeout" gets a fixed toast, and everything else is
                    // shown as it is.
                    if (s.contains("gallery_cat_id") && s.contains("gallery_cat"))
                    {
                        JSONObject main=new JSONObject(s);
                        // Expects a top-level object holding a "response" array. An element
                        // without gallery_cat_id or gallery_cat throws JSONException, which is
                        // shown as a toast.
                        JSONArray array=main.getJSONArray("response");
                        int count=array.length();
                        catId=new ArrayList<>();
                        catName=new ArrayList<>();
                        catImage=new ArrayList<>();

                        for (int x=0;x<count;x++)
                        {
                            JSONObject temp=array.getJSONObject(x);
                            catId.add(temp.getString("gallery_cat_id"));
                            catName.add(temp.getString("gallery_cat"));
                            // isNull is true both for a missing key and for JSON null, so either
                            // case stores an empty string.
                            catImage.add(temp.isNull("image")?"":temp.getString("image"));
                        }

                        GalleryCategoryAdapter adapter=new GalleryCategoryAdapter(getActivity(),0,catId,catName,catImage);
                        gv.setAdapter(adapter);
                    }
                    else if (s.contains("timeout"))
                    {
                        Toast.makeText(getActivity(), "Request timed out.", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                    }

                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(Constants.galleryCategoryUrl);
    }


}
