/*
 * Builds a screen with three cards. The list card fetches pujas with a GET request, parses the
 * JSON array into models and shows them in a bottom sheet; tapping a row opens
 * JagadhartiPujaDetails with that puja's id. The gallery card sends a POST, shows the photos in a
 * two-column bottom sheet, and tapping one opens a centered image viewer. The third card just
 * starts Nirghanta. Each successful response replaces a list field, and the item clicks read from
 * that field, so a row's position must match the index of the last list stored.
 */
package com.selvezo.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.ViewHolder;
import com.selvezo.Adapters.JagadhartiAdapter;
import com.selvezo.Adapters.PujaGalleryAdapter;
import com.selvezo.HTTPRequests.GetRequest;
import com.selvezo.HTTPRequests.PostRequest;
import com.selvezo.Models.PujaGallery;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JagadhartiPuja extends AppCompatActivity {

    /**
     * Replaced on each gallery response that parses. The grid's item click and the delayed image
     * loader index it by position, so it must stay the same list the grid adapter was built from.
     */
    private ArrayList<PujaGallery> pujaGalleries;
    /**
     * Replaced each time the list response parses. The sheet's item click reads getId() at the
     * tapped position from whatever list is stored here when the tap happens.
     */
    private ArrayList<com.selvezo.Models.JagadhartiPuja> jagadhartiPujaList;
    /**
     * A new adapter is created on every successful list response; the previous one is simply
     * dropped.
     */
    private JagadhartiAdapter jagadhartiAdapter;
    // One queue serves every tap on the cards.
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jagadharti_puja);
        // Created before any card listener is set, so every click handler finds a ready queue.
        requestQueue = Volley.newRequestQueue(this);

        // Tapping the card with id list loads the puja list and shows it in a bottom sheet.
        CardView undoClick= findViewById(R.id.list);
        undoClick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Not cancelable, so the user can't close it while the request runs. It is final
                // because both anonymous listeners capture it, and each listener dismisses it.
                final SweetAlertDialog pDialog = new SweetAlertDialog(JagadhartiPuja.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();
                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed only if it is still showing, so an already
                        // closed dialog is not dismissed again.
                        if(pDialog.isShowing())
                            pDialog.dismissWithAnimation();
                        try {
                            // The body must be a top-level JSON array, and every element needs all
                            // eight keys, because getString throws JSONException for a missing
                            // key. For example, with three objects where the second lacks
                            // "latitude", the first entry is added, then the catch shows the toast
                            // and returns before any sheet is built.
                            JSONArray jsonArray = new JSONArray(response);
                            // Assigned before the loop, so after a failure partway through, the
                            // field holds only the entries parsed before the bad element.
                            jagadhartiPujaList = new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("puja_id");
                                String name = jsonObject.getString("name");
                                String address = jsonObject.getString("address");
                                String image = jsonObject.getString("image");
                                String image1 = jsonObject.getString("image1");
                                String lat = jsonObject.getString("latitude");
                                String lon = jsonObject.getString("longitude");
                                String description = jsonObject.getString("description");
                                // The arguments are passed in this order: id, name, address,
                                // image, image1, lat, lon, description.
                                jagadhartiPujaList.add(new com.selvezo.Models.JagadhartiPuja(id,name,address,image,image1,lat,lon,description));
                            }

                        } catch (JSONException e) {
                            // A malformed list opens no sheet.
                            e.printStackTrace();
                            Toasty.error(JagadhartiPuja.this,"Oops! Parse  Error.",Toast.LENGTH_SHORT,true).show();
                            return;
                        }

                        // The adapter wraps the same list instance, so a row's position in the
                        // sheet equals its index in jagadhartiPujaList.
                        jagadhartiAdapter=new JagadhartiAdapter(JagadhartiPuja.this,jagadhartiPujaList);
                        // The sheet is expanded, cancelable and anchored to the bottom. Its 10dp
                        // bottom padding is converted to pixels for the display and truncated by
                        // the int cast; for example, at density 3.0 it is 30px.
                        DialogPlus dialog = DialogPlus.newDialog(JagadhartiPuja.this)
                                .setContentHolder(new ListHolder())
                                .setAdapter(jagadhartiAdapter)
                                .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                        // Only the puja_id string is passed, under the extra key
                                        // "id"; no other field of the model travels with the
                                        // Intent.
                                        Intent intent = new Intent(JagadhartiPuja.this,JagadhartiPujaDetails.class);
                                        intent.putExtra("id",jagadhartiPujaList.get(position).getId());
                                        startActivity(intent);
                                    }
                                })
                                .setExpanded(true)
                                .setCancelable(true)
                                .setGravity(Gravity.BOTTOM)
                                .setContentBackgroundResource(R.color.jagadhartiListBackground)
                                .setPadding(0,0,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics()))
                                .create();
                        dialog.show();

                    }
                };
                // Each Volley error subclass gets its own toast. NoConnectionError is tested
                // before NetworkError because in Volley it is a subclass of NetworkError, so
                // reversing the order would show the network message instead. Any other
                // VolleyError type only dismisses the dialog, with no toast.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(pDialog.isShowing())
                            pDialog.dismissWithAnimation();
                        if(error instanceof NoConnectionError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Connection Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof TimeoutError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Timeout Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof AuthFailureError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Authentication Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof ServerError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Server Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof NetworkError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Network Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof ParseError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Parse  Error.",Toast.LENGTH_SHORT,true).show();
                        }
                    }
                };

                // Adding the request to the queue starts it asynchronously. onClick returns at
                // once, and the progress dialog stays up until one of the two listeners runs.
                GetRequest getRequest = new GetRequest(Constants.baseUrl + "jagadharti_puja/FetchList.php",responseListener,errorListener);
                requestQueue.add(getRequest);
            }
        });

        // Tapping the card with id gallery loads photos and shows them as a grid in a bottom
        // sheet.
        CardView photoClick= findViewById(R.id.gallery);
        photoClick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                final SweetAlertDialog pDialog = new SweetAlertDialog(JagadhartiPuja.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();
                Log.i("Mira","Clicked");
                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(pDialog.isShowing())
                            pDialog.dismissWithAnimation();
                        try {
                            // Each element needs id, image and caption. The catch also covers
                            // building and showing the sheet, so on a parse failure nothing is
                            // shown except the printed stack trace, and the progress dialog has
                            // already been dismissed.
                            JSONArray jsonArray = new JSONArray(response);
                            pujaGalleries = new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String image = jsonObject.getString("image");
                                String caption = jsonObject.getString("caption");
                                pujaGalleries.add(new PujaGallery(id, image, caption));
                            }
                            // GridHolder(2) lays the photos out in two columns, filled from this
                            // adapter in pujaGalleries order.
                            PujaGalleryAdapter pujaGalleryAdapter=new PujaGalleryAdapter(JagadhartiPuja.this,pujaGalleries);
                            DialogPlus dialog = DialogPlus.newDialog(JagadhartiPuja.this)
                                    .setAdapter(pujaGalleryAdapter)
                                    .setContentHolder(new GridHolder(2))
                                    .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(DialogPlus dialog, Object item, View view, final int position) {
                                            // The grid sheet is dismissed first. Handler posts the
                                            // viewer 500 ms later on the thread that created it,
                                            // here the main thread, so the two sheets are never
                                            // shown at once. position is final because the
                                            // Runnable captures it.
                                            dialog.dismiss();
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogPlus imageDialog=DialogPlus.newDialog(JagadhartiPuja.this)
                                                            .setContentHolder(new ViewHolder(R.layout.image_viewer))
                                                            .setExpanded(false)
                                                            .setCancelable(true)
                                                            .setGravity(Gravity.CENTER)
                                                            .setContentBackgroundResource(R.color.jagadhartiListBackground)
                                                            .create();
                                                    imageDialog.show();
                                                    // The view is looked up only after show(). The
                                                    // image_viewer layout must contain a view with id
                                                    // image for Picasso to load into.
                                                    ImageView imageView= imageDialog.getHolderView().findViewById(R.id.image);
                                                    // The URL joins baseUrl, the fixed folder path and
                                                    // the stored file name; for example, image "a.jpg"
                                                    // gives baseUrl + "uploads/galary/normal/a.jpg". The
                                                    // thumbnail is shown while loading and if loading
                                                    // fails. pujaGalleries is read when the Runnable
                                                    // runs, 500 ms after the tap, not when the tap
                                                    // happens.
                                                    Picasso.get().load(Constants.baseUrl + "uploads/galary/normal/"+pujaGalleries.get(position).getImage()).placeholder(R.drawable.jagadharti_thumb).error(R.drawable.jagadharti_thumb).into(imageView);
                                                }
                                            },500);

                                        }
                                    })
                                    .setExpanded(false)
                                    .setCancelable(true)
                                    .setGravity(Gravity.BOTTOM)
                                    .setContentBackgroundResource(R.color.jagadhartiListBackground)
                                    .setPadding(0,0,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics()))
                                    .create();
                            dialog.show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Uses the same error-to-toast mapping as the list card, but here the progress
                // dialog is dismissed after the toast instead of before.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(error instanceof NoConnectionError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Connection Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof TimeoutError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Timeout Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof AuthFailureError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Authentication Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof ServerError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Server Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof NetworkError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Network Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        else if(error instanceof ParseError)
                        {
                            Toasty.error(JagadhartiPuja.this,"Oops! Parse  Error.",Toast.LENGTH_SHORT,true).show();
                        }
                        if(pDialog.isShowing())
                            pDialog.dismissWithAnimation();
                    }
                };
                // The request carries one parameter under the key "id", with the same fixed value
                // on every tap.
                Map<String,String> param = new HashMap<>();
                param.put("id","55");
                PostRequest postRequest = new PostRequest(Constants.baseUrl + "jagadharti_puja/FetchPhotos.php",param,responseListener,errorListener);
                requestQueue.add(postRequest);

            }
        });

        // Starts Nirghanta with no extras and makes no network call.
        CardView nirghantaClick= findViewById(R.id.nirghanta);
        nirghantaClick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(JagadhartiPuja.this,Nirghanta.class);
                startActivity(intent);

            }
        });

    }
}
