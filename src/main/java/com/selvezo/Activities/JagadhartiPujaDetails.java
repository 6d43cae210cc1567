/*
 * Shows the details of one puja, chosen by the "id" extra of the launching intent. onCreate posts
 * that id to FetchListByID.php and, on a good reply, fills in the name and main image. It then
 * attaches a click handler to each section (image picker, description, address, map, nearby
 * amenities, gallery) and fades the content in over the loading spinner. Every handler closes over
 * the strings parsed from that one reply, so none of them exist until a reply parses. The gallery
 * tap sends a second request on the same queue. The nearby tap goes through the static
 * seeWhatsNearby, which reads the static lat and lng that the reply and the tap set just before
 * it.
 */
package com.selvezo.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.github.ybq.android.spinkit.SpinKitView;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.selvezo.Adapters.NearByAdapter;
import com.selvezo.Adapters.PujaPhotoAdapter;
import com.selvezo.HTTPRequests.PostRequest;
import com.selvezo.Models.NearByItems;
import com.selvezo.Models.PujaPhotos;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.selvezo.Utils.SharedFunctions;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no state beyond the fields below; all views are looked up once in onCreate and reached from
 * the listeners through final locals.
 */
public class JagadhartiPujaDetails extends AppCompatActivity {
    /**
     * Static so that the static seeWhatsNearby can read them. Each detail response and each tap on
     * nearby amenities sets them to the coordinates of the puja on that screen, and they are null
     * until one loads.
     */
    private static String lat, lng;
    /**
     * Rebuilt on each successful gallery reply; the full-size viewer indexes it by the grid
     * position that was tapped.
     */
    private ArrayList<PujaPhotos> pujaPhotos;
    private PujaPhotoAdapter pujaPhotoAdapter;
    // One queue serves the detail request and every tap on the gallery.
    private RequestQueue requestQueue;
    /**
     * Builds the request, the success listener and the error listener, and sends the request last,
     * so the listeners are in place before any reply can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jagadharti_puja_details);
        // Final so the anonymous listeners below can capture these views; they are used only after
        // the detail reply arrives.
        final TextView nameView = findViewById(R.id.name);
        final ImageView image = findViewById(R.id.imageView);
        final FrameLayout frameLayout = findViewById(R.id.more);
        final ConstraintLayout descriptionLayout = findViewById(R.id.description);
        final ConstraintLayout addressLayout = findViewById(R.id.address);
        final ConstraintLayout seeOnMap = findViewById(R.id.seeOnMap);
        final ConstraintLayout nearbyAmenities = findViewById(R.id.nearbyAmenities);
        final ConstraintLayout gallery = findViewById(R.id.gallery);
        final SpinKitView spinKitView = findViewById(R.id.spin_kit);
        final ConstraintLayout constraintLayout = findViewById(R.id.content);
        // Sent as the "id" POST parameter; if the extra is absent the value is null and is put
        // into the map as such.
        String pujaId = getIntent().getStringExtra("id");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first object of the response array is used. An empty array or any
                    // missing key below throws JSONException, which is caught at the end. In that
                    // case a toast tells of it, the spinner stays, the content stays hidden and no
                    // click handlers are attached.
                    JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                    // Kept as a final local because the gallery request later sends this id from
                    // the reply, not the intent's pujaId.
                    final String id = jsonObject.getString("puja_id");
                    final String name = jsonObject.getString("name");
                    final String address = jsonObject.getString("address");
                    final String primaryImage = jsonObject.getString("image");
                    final String secondaryImage = jsonObject.getString("image1");
                    final String latitude = jsonObject.getString("latitude");
                    final String longitude = jsonObject.getString("longitude");
                    final String description = jsonObject.getString("description");
                    // Copied to the statics here so that seeWhatsNearby has coordinates even
                    // before the nearby section is tapped.
                    lat = latitude;
                    lng = longitude;
                    nameView.setText(name);
                    String imageUrl = Constants.baseUrl + "uploads/puja/normal/" + primaryImage;
                    // The same placeholder and error drawable is used for every image on this
                    // screen, so a failed load looks the same as one still loading.
                    Picasso.get().load(imageUrl).placeholder(R.drawable.jagadharti_thumb).error(R.drawable.jagadharti_thumb).into(image);
                    // The "more" frame is the only way into the two-image picker, so an empty
                    // image1 hides the picker entirely, even though its listener is still attached
                    // below.
                    if (!secondaryImage.isEmpty()) {
                        frameLayout.setVisibility(View.VISIBLE);
                    } else {
                        frameLayout.setVisibility(View.GONE);
                    }
                    // Opens a bottom sheet with both images. Tapping one closes the sheet and
                    // opens a centered viewer for the image that was picked.
                    frameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bottom padding is 10 dp turned into pixels for the current
                            // screen density.
                            DialogPlus dialogPlus = DialogPlus.newDialog(JagadhartiPujaDetails.this)
                                    .setContentHolder(new ViewHolder(R.layout.images_gris))
                                    .setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(final DialogPlus dialog, final View view) {
                                            // The Handler is made on the thread that runs this
                                            // click callback, so the delayed viewer is built on
                                            // that same thread.
                                            dialog.dismiss();
                                            // Open the viewer after the picker dialog has closed
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Built the same way as the gallery viewer further
                                                    // down. Only the image URL differs, and it is chosen
                                                    // by the tag of the tapped view.
                                                    DialogPlus dialogPlus = DialogPlus.newDialog(JagadhartiPujaDetails.this)
                                                            .setContentHolder(new ViewHolder(R.layout.image_viewer))
                                                            .setExpanded(false)
                                                            .setCancelable(true)
                                                            .setGravity(Gravity.CENTER)
                                                            .setContentBackgroundResource(R.color.jagadhartiListBackground)
                                                            .create();
                                                    dialogPlus.show();
                                                    View holderView = dialogPlus.getHolderView();
                                                    // The tag is compared with two string resources. A
                                                    // tag that matches neither still opens the viewer,
                                                    // but no image is loaded into it.
                                                    if (view.getTag().equals(getResources().getString(R.string.primaryImage))) {
                                                        ImageView pImageView = holderView.findViewById(R.id.image);
                                                        String imageUrl = Constants.baseUrl + "uploads/puja/normal/" + primaryImage;
                                                        Picasso.get().load(imageUrl).placeholder(R.drawable.jagadharti_thumb).error(R.drawable.jagadharti_thumb).into(pImageView);
                                                    }
                                                    if (view.getTag().equals(getResources().getString(R.string.secondaryImage))) {
                                                        ImageView sImageView = holderView.findViewById(R.id.image);
                                                        String imageUrl = Constants.baseUrl + "uploads/puja/normal/" + secondaryImage;
                                                        Picasso.get().load(imageUrl).placeholder(R.drawable.jagadharti_thumb).error(R.drawable.jagadharti_thumb).into(sImageView);
                                                    }
                                                }
                                            }, 500);
                                        }
                                    })
                                    .setExpanded(false)
                                    .setCancelable(true)
                                    .setGravity(Gravity.BOTTOM)
                                    .setContentBackgroundResource(R.color.jagadhartiListBackground)
                                    .setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))
                                    .create();
                            dialogPlus.show();
                            // The holder view exists only once the dialog has been created, so the
                            // two thumbnails are found and loaded after show().
                            View holderView = dialogPlus.getHolderView();
                            ImageView pImageView = holderView.findViewById(R.id.primaryImageView);
                            ImageView sImageView = holderView.findViewById(R.id.secondaryImageView);
                            String pImageUrl = Constants.baseUrl + "uploads/puja/normal/" + primaryImage;
                            String sImageUrl = Constants.baseUrl + "uploads/puja/normal/" + secondaryImage;
                            Picasso.get().load(pImageUrl).placeholder(R.drawable.jagadharti_thumb).error(R.drawable.jagadharti_thumb).into(pImageView);
                            Picasso.get().load(sImageUrl).placeholder(R.drawable.jagadharti_thumb).error(R.drawable.jagadharti_thumb).into(sImageView);
                        }
                    });
                    // Uses the same text_viewer sheet as the address section; both take the puja
                    // name as the title and differ only in the body text.
                    descriptionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogPlus dialogPlus = DialogPlus.newDialog(JagadhartiPujaDetails.this)
                                    .setContentHolder(new ViewHolder(R.layout.text_viewer))
                                    .setExpanded(false)
                                    .setCancelable(true)
                                    .setGravity(Gravity.BOTTOM)
                                    .setContentBackgroundResource(R.color.jagadhartiListBackground)
                                    .create();
                            dialogPlus.show();
                            View holderView = dialogPlus.getHolderView();
                            TextView title = holderView.findViewById(R.id.title);
                            TextView body = holderView.findViewById(R.id.body);
                            title.setText(name);
                            body.setText(description);
                        }
                    });
                    addressLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogPlus dialogPlus = DialogPlus.newDialog(JagadhartiPujaDetails.this)
                                    .setContentHolder(new ViewHolder(R.layout.text_viewer))
                                    .setExpanded(false)
                                    .setCancelable(true)
                                    .setGravity(Gravity.BOTTOM)
                                    .setContentBackgroundResource(R.color.jagadhartiListBackground)
                                    .create();
                            dialogPlus.show();
                            View holderView = dialogPlus.getHolderView();
                            TextView title = holderView.findViewById(R.id.title);
                            TextView addressTxt = holderView.findViewById(R.id.body);
                            title.setText(name);
                            addressTxt.setText(address);
                        }
                    });
                    // Passes the strings captured from this reply, not the static lat and lng, so
                    // it is unaffected by other instances of this activity.
                    seeOnMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedFunctions.showOnMap(JagadhartiPujaDetails.this, latitude, longitude, name);
                        }
                    });
                    // Sets the statics again before opening the dialog. They are shared by every
                    // instance of this activity, so a later detail reply in another instance could
                    // have changed them since this one loaded.
                    nearbyAmenities.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lat = latitude;
                            lng = longitude;
                            seeWhatsNearby(JagadhartiPujaDetails.this);
                        }
                    });
                    // Each tap sends a new request and rebuilds the photo list and adapter, so the
                    // grid always shows the latest server reply.
                    gallery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Not cancelable, so it stays up until the success or error listener
                            // below dismisses it.
                            final SweetAlertDialog pDialog = new SweetAlertDialog(JagadhartiPujaDetails.this, SweetAlertDialog.PROGRESS_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            pDialog.setTitleText("Loading");
                            pDialog.setCancelable(false);
                            pDialog.show();
                            Response.Listener<String> listener = new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Dismissed before parsing, so a reply that fails to parse
                                    // still clears the progress dialog, though it shows no toast;
                                    // only the stack trace is printed.
                                    if (pDialog.isShowing()) {
                                        pDialog.dismissWithAnimation();
                                    }
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // An empty array means no photos, so only a toast is shown
                                        // and no dialog opens. Example: a reply of "[]" gives
                                        // length 0 and reaches this branch.
                                        if (jsonArray.length() == 0) {
                                            Log.i("PujaLog", "Empty");
                                            Toasty.error(JagadhartiPujaDetails.this, "No Image Found.", Toast.LENGTH_SHORT, true).show();
                                        } else {
                                            // A fresh list, so photos from an earlier tap are not
                                            // added to this one.
                                            pujaPhotos = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                // This local id shadows the puja id captured above;
                                                // it is the photo id stored in each PujaPhotos
                                                // entry.
                                                String id = jsonObject.getString("id");
                                                String image = jsonObject.getString("image");
                                                pujaPhotos.add(new PujaPhotos(id, image));
                                            }
                                            pujaPhotoAdapter = new PujaPhotoAdapter(JagadhartiPujaDetails.this, pujaPhotos);
                                            // GridHolder(2) lays the photos out in two columns. A
                                            // tapped cell's position matches its index in
                                            // pujaPhotos because the adapter was built from that
                                            // list.
                                            DialogPlus dialogPlus = DialogPlus.newDialog(JagadhartiPujaDetails.this)
                                                    .setAdapter(pujaPhotoAdapter)
                                                    .setContentHolder(new GridHolder(2))
                                                    .setOnItemClickListener(new OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(DialogPlus dialog, Object item, View view, final int position) {
                                                            // Closes the grid first; the viewer opens 500 ms
                                                            // later, as with the two-image picker.
                                                            dialog.dismiss();
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    DialogPlus dialogPlus = DialogPlus.newDialog(JagadhartiPujaDetails.this)
                                                                            .setContentHolder(new ViewHolder(R.layout.image_viewer))
                                                                            .setExpanded(false)
                                                                            .setCancelable(true)
                                                                            .setGravity(Gravity.CENTER)
                                                                            .setContentBackgroundResource(R.color.jagadhartiListBackground)
                                                                            .create();
                                                                    dialogPlus.show();
                                                                    View view = dialogPlus.getHolderView();
                                                                    ImageView imageView = view.findViewById(R.id.image);
                                                                    // Gallery photos are loaded from the
                                                                    // "uploads/galary/normal/" folder, while the puja's
                                                                    // own images come from "uploads/puja/normal/".
                                                                    String imageUrl = Constants.baseUrl + "uploads/galary/normal/" + pujaPhotos.get(position).getImage();
                                                                    Picasso.get().load(imageUrl).placeholder(R.drawable.jagadharti_thumb).error(R.drawable.jagadharti_thumb).into(imageView);
                                                                }
                                                            }, 500);
                                                        }
                                                    })
                                                    .setExpanded(false)
                                                    .setCancelable(true)
                                                    .setGravity(Gravity.BOTTOM)
                                                    .setContentBackgroundResource(R.color.jagadhartiListBackground)
                                                    .setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))
                                                    .create();
                                            dialogPlus.show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            // Reports the failure type in a toast and then closes the progress
                            // dialog, so the screen is never left behind a dialog that cannot be
                            // cancelled.
                            Response.ErrorListener errorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The order matters: in Volley, NoConnectionError is a
                                    // subclass of NetworkError, so it has to be tested first to
                                    // get its own message. Any VolleyError of a type not listed
                                    // shows no toast.
                                    if (error instanceof NoConnectionError) {
                                        Toasty.error(JagadhartiPujaDetails.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                                    } else if (error instanceof TimeoutError) {
                                        Toasty.error(JagadhartiPujaDetails.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                                    } else if (error instanceof AuthFailureError) {
                                        Toasty.error(JagadhartiPujaDetails.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                                    } else if (error instanceof ServerError) {
                                        Toasty.error(JagadhartiPujaDetails.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                                    } else if (error instanceof NetworkError) {
                                        Toasty.error(JagadhartiPujaDetails.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                                    } else if (error instanceof ParseError) {
                                        Toasty.error(JagadhartiPujaDetails.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                                    }
                                    if (pDialog.isShowing()) {
                                        pDialog.dismissWithAnimation();
                                    }
                                }
                            };
                            Map<String, String> params = new HashMap<>();
                            // Sends the puja_id parsed from the detail reply, which may differ
                            // from the intent's id if the server maps it.
                            params.put("id", id);
                            // Posted on the activity's shared queue, which already exists because
                            // this code runs only after the detail request was sent.
                            PostRequest postRequest = new PostRequest(Constants.baseUrl + "jagadharti_puja/FetchImages.php", params, listener, errorListener);
                            requestQueue.add(postRequest);
                        }
                    });
                    // Fades the spinner out over 750 ms and only then fades the content in over
                    // 750 ms, so the two never overlap.
                    spinKitView.animate().alpha(0).setDuration(750).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Alpha is set to 0 before the view becomes visible, so the content
                            // doesn't flash at full opacity before its fade-in starts.
                            constraintLayout.setAlpha(0);
                            constraintLayout.setVisibility(View.VISIBLE);
                            // Clears the listener so that no end-of-animation callback stays
                            // attached to the content view.
                            constraintLayout.animate().alpha(1).setDuration(750).setListener(null);
                        }
                    });
                    Log.i("PujaLog", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The spinner and hidden content stay as they are, so the screen remains in
                    // its loading state after this toast.
                    Toasty.error(JagadhartiPujaDetails.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        // Same mapping of Volley errors to toasts as in the gallery. Here there is no dialog to
        // close, so on any error the spinner stays and the content stays hidden.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toasty.error(JagadhartiPujaDetails.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(JagadhartiPujaDetails.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(JagadhartiPujaDetails.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(JagadhartiPujaDetails.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(JagadhartiPujaDetails.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(JagadhartiPujaDetails.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("id", pujaId);
        PostRequest postRequest = new PostRequest(Constants.baseUrl + "jagadharti_puja/FetchListByID.php", params, listener, errorListener);
        // The queue is made here, just before the first request is added. The gallery handler uses
        // it later, and that handler exists only after this request has been answered.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);
    }

    /**
     * Static so it can be called with any Context. It has no coordinates of its own and hands the
     * current static lat and lng to NearByAdapter, which get null if no detail reply has loaded
     * yet.
     */
    public static void seeWhatsNearby(Context context) {
        List<NearByItems> nearByItemsList = new ArrayList<>();
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.nearby))
                .setExpanded(false)
                .create();
        dialog.show();
        View view = dialog.getHolderView();
        DiscreteScrollView scrollView = view.findViewById(R.id.picker);
        // The titles array sets the item count. Each item's icon is read from the icons array at
        // the same index, with 0 as the fallback resource id. The index x also serves as the item
        // id: for example, the third title becomes item 2.
        String[] title = context.getResources().getStringArray(R.array.near_by_titles);
        TypedArray icon = context.getResources().obtainTypedArray(R.array.near_by_icons);
        for (int x = 0; x < title.length; x++) {
            nearByItemsList.add(new NearByItems(x, title[x], icon.getResourceId(x, 0)));
        }
        // Recycled only after the loop has read every icon id, because a TypedArray cannot be read
        // once it has been recycled.
        icon.recycle();
        // With slide-on-fling set, a fling can move across several items instead of stopping at
        // the next one.
        scrollView.setSlideOnFling(true);
        NearByAdapter nearByAdapter = new NearByAdapter(context, nearByItemsList, lat, lng);
        scrollView.setAdapter(nearByAdapter);
        TextView headerTxt = view.findViewById(R.id.headerTxt);
        headerTxt.setText(R.string.nearby_title);
        ImageView close = view.findViewById(R.id.close);
        // The sheet is not made cancelable here, so this close icon is its explicit way out.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
