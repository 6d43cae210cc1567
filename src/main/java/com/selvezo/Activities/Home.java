/*
 * Runs the app's main screen: a navigation drawer, a header with menu and list icons, and a bottom
 * tab bar around one fragment container whose content is swapped by replace transactions pushed
 * onto the back stack. The activity implements Communicator, so the hosted fragments can change
 * the active tab, the header icon, the container margins, the footer, the drawer lock and a
 * full-screen ad image. Login state comes from the "puja" SharedPreferences and is read again
 * every two seconds to keep the drawer's greeting and login or logout button current. Photo
 * sharing runs from a policy dialog to an upload form, then to a camera or gallery result in
 * onActivityResult, which fills the image fields that sharePuja posts as JSON. Back presses pop
 * fragments until only the first "home" entry is left, where a second press within two seconds
 * closes the activity.
 */
package com.selvezo.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.selvezo.Fragments.AboutPuja;
import com.selvezo.Fragments.AwardedPujas;
import com.selvezo.Fragments.ContactUs;
import com.selvezo.Fragments.EmergencyContactsCategory;
import com.selvezo.Fragments.Events;
import com.selvezo.Fragments.FamousPujas;
import com.selvezo.Fragments.Favourites;
import com.selvezo.Fragments.GalleryCategory;
import com.selvezo.Fragments.HomeFragment;
import com.selvezo.Fragments.MyUploads;
import com.selvezo.Fragments.PujaList;
import com.selvezo.Fragments.PujaMapsAreaFragment;
import com.selvezo.Fragments.PujaPackages;
import com.selvezo.Fragments.SearchBarFragment;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.selvezo.helpers.IntentHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class Home extends AppCompatActivity implements Communicator, FragmentManager.OnBackStackChangedListener {
    /**
     * Read only by the drop-down image's listener, which opens the search screen only while this
     * is false.
     */
    public static Boolean isShown = false;
    /**
     * Static, so code without a Home instance can reach these views; they are assigned in
     * initViews, stay null until a Home has run onCreate, and are replaced by each new Home.
     */
    public static ImageView homeTab, dropDownImage, listViewIcon, menuIcon;
    /**
     * Assigned in initViews to the support fragment manager; every navigation branch in ocl that
     * uses it needs initViews to have run first.
     */
    public static FragmentManager manager;
    /**
     * Handed unchanged to PujaList as its "response" argument when the list icon is tapped in map
     * mode; starts as an empty string.
     */
    public static String response = "";
    /**
     * Overwritten by each navigation click, so it only ever holds the most recently started
     * transaction.
     */
    public static FragmentTransaction transaction;
    public LinearLayout footer, fragmentContainer;
    public TextView screenName;
    private ImageView galleryTabIcon, famousPujaTabIcon, eventsTabIcon, pujaPlanTabIcon, crossBtnDrawer, adImg;
    private LinearLayout famousPujaTab, galleryTab, eventsTab, pujaPlanTab, nirghantaDrawer, aboutPujaDrawer, pujaSongDrawer,
            contactUsDrawer, pujaMaps, jagadharti, rateUsDrawer, drawer, cm_msg, search, pujaPackagesDrawer,
            sharePujaDrawer, awardedPujasDrawer, emergencyContactsDrawer;
    private TextView famousPujaText, galleryText, eventsText, pujaPlanText, userNameDrawer;
    private DrawerLayout drawerLayout;
    private HomeFragment homeFragment;
    private Button logoutBtn, loginBtn;
    /**
     * Set for two seconds after the first back press at the root screen; a second press while it
     * is true finishes the activity.
     */
    private Boolean exitPressed = false;
    private FrameLayout adFrame;
    /**
     * Drawable ids for the full-screen ad; showBigAd picks one by index, so the order they are
     * added in onCreate fixes which index shows which image.
     */
    private ArrayList<Integer> imagesBig = new ArrayList<>();
    /**
     * handler and runnable form the delayed ad display: showBigAd posts runnable, removeAd cancels
     * it if it has not run yet.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * Hides the ad overlay and sets resource id 0, which clears the drawable so the large image is
     * no longer held by the view; closeBtn does the same two steps.
     */
    public void dismissAd() {
        adFrame.setVisibility(View.GONE);
        adImg.setImageResource(0);
    }

    /**
     * One listener serves every drawer item, tab and header icon, switching on the clicked view's
     * id. Most drawer branches follow one pattern: hide the list icon, close the drawer, replace
     * the homeFragment container with a new fragment, and use the same string as the fragment tag
     * and the back stack name. Tapping the same drawer item twice pushes two entries, so back has
     * to be pressed twice to leave it.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.aboutPujaDrawer: {
                    listViewIcon.setVisibility(View.GONE);
                    drawerLayout.closeDrawer(drawer);
                    String screenTagAboutPujaDrawer = "aboutPujaDrawer";
                    transaction = manager.beginTransaction();
                    transaction.replace(R.id.homeFragment, new AboutPuja(), screenTagAboutPujaDrawer);
                    transaction.addToBackStack(screenTagAboutPujaDrawer);
                    transaction.commit();
                    break;
                }
                case R.id.awardedPujasDrawer: {
                    listViewIcon.setVisibility(View.GONE);
                    drawerLayout.closeDrawer(drawer);
                    String screenTagAwardedPujasDrawer = "awardedPujasDrawer";

                    transaction = manager.beginTransaction();
                    transaction.replace(R.id.homeFragment, new AwardedPujas(), screenTagAwardedPujasDrawer);
                    transaction.addToBackStack(screenTagAwardedPujasDrawer);
                    transaction.commit();
                    break;
                }
                case R.id.contactUsDrawer: {
                    listViewIcon.setVisibility(View.GONE);
                    drawerLayout.closeDrawer(drawer);
                    String screenTagContactUsDrawer = "contactUsDrawer";
                    transaction = manager.beginTransaction();
                    transaction.replace(R.id.homeFragment, new ContactUs(), screenTagContactUsDrawer);
                    transaction.addToBackStack(screenTagContactUsDrawer);
                    transaction.commit();
                    break;
                }

                // The cross only closes the drawer and changes no screen.
                case R.id.crossBtnDrawer:
                    drawerLayout.closeDrawer(drawer);
                    break;

                case R.id.emergencyContactDrawer: {
                    listViewIcon.setVisibility(View.GONE);
                    drawerLayout.closeDrawer(drawer);
                    String screenTagEmergencyContactDrawer = "emergencyContactDrawer";
                    transaction = manager.beginTransaction();
                    transaction.replace(R.id.homeFragment, new EmergencyContactsCategory(), screenTagEmergencyContactDrawer);
                    transaction.addToBackStack(screenTagEmergencyContactDrawer);
                    transaction.commit();
                    break;
                }
                // Tab branches act only while the tab's tag is "inActive"; setActive then marks it
                // "active", so tapping the tab already shown does nothing.
                case R.id.eventsTab:
                    String screenTagEvent = "null";
                    if (eventsTab.getTag().toString().equalsIgnoreCase("inActive")) {
                        screenTagEvent = "eventsTab";
                        setActive("events");
                        listViewIcon.setVisibility(View.GONE);
                        transaction = manager.beginTransaction();
                        transaction.replace(R.id.homeFragment, new Events(), screenTagEvent);
                        transaction.addToBackStack(screenTagEvent);
                        transaction.commit();
                    }
                    break;
                case R.id.galleryTab:
                    String screenTagGallery = "null";
                    if (galleryTab.getTag().toString().equalsIgnoreCase("inActive")) {
                        screenTagGallery = "galleryCategory";
                        setActive("gallery");
                        listViewIcon.setVisibility(View.GONE);
                        transaction = manager.beginTransaction();
                        transaction.replace(R.id.homeFragment, new GalleryCategory(), screenTagGallery);
                        transaction.addToBackStack(screenTagGallery);
                        transaction.commit();
                    }
                    break;
                // The list icon's tag says which view is current: in "mapView" it pushes PujaList
                // carrying the static response text, in "listView" it goes back to the previous
                // screen; any other tag is ignored.
                case R.id.homeListViewIcon:
                    String screenTagListView = "null";
                    Fragment fragment;

                    if (listViewIcon.getTag().toString().equalsIgnoreCase("mapView")) {
                        screenTagListView = "pujaListCat";
                        transaction = manager.beginTransaction();
                        fragment = new PujaList();
                        Bundle bundle = new Bundle();
                        bundle.putString("response", response);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.homeFragment, fragment, screenTagListView);
                        transaction.addToBackStack(screenTagListView);
                        transaction.commit();
                    } else if (listViewIcon.getTag().toString().equalsIgnoreCase("listView")) {
                        onBackPressed();
                    }
                    break;
                // A new HomeFragment is pushed on top rather than popping back to the first one,
                // so the back stack keeps growing and the root check in onBackPressed is not
                // reached from here.
                case R.id.homeTab:
                    String screenTagHomeTab = "null";
                    if (homeTab.getTag().toString().equalsIgnoreCase("inActive")) {
                        screenTagHomeTab = "homeTab";
                        setActive("home");
                        listViewIcon.setVisibility(View.GONE);
                        transaction = manager.beginTransaction();
                        transaction.replace(R.id.homeFragment, new HomeFragment(), screenTagHomeTab);
                        transaction.addToBackStack(screenTagHomeTab);
                        transaction.commit();
                    }
                    break;
                // The 300 ms delay lets the drawer start closing before JagadhartiPuja covers the
                // screen.
                case R.id.jagadharti:
                    drawerLayout.closeDrawer(drawer);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(Home.this, JagadhartiPuja.class));
                        }
                    }, 300);
                    break;
                case R.id.loginBtn:
                    // Home is finished here, so after logging in the user returns through a fresh
                    // Home; an earlier guest prompt's flag would make SignIn only finish.
                    Constants.isFromAnotherActivity = false;
                    startActivity(new Intent(Home.this, SignIn.class));
                    finish();
                    break;
                // Logging out clears the flag and the stored user id, but the stored name stays;
                // it is only shown while isLoggedIn is true, so the greeting reverts to guest.
                case R.id.logoutBtn:
                    ed.putBoolean("isLoggedIn", false);
                    ed.putString("userId", "");
                    Constants.isFromAnotherActivity = false;
                    ed.apply();
                    startActivity(new Intent(Home.this, SignIn.class));
                    finish();
                    break;
                // menuIcon's tag sets its role: "menuIcon" opens the drawer, while "backIcon" and
                // "crossIcon" both act as a back press; setTopBar and resetTopBar switch between
                // the first two.
                case R.id.menuIcon:
                    if (menuIcon.getTag().toString().equalsIgnoreCase("menuIcon")) {
                        drawerLayout.openDrawer(drawer);
                    } else if (menuIcon.getTag().toString().equalsIgnoreCase("backIcon")) {
                        onBackPressed();
                    } else if (menuIcon.getTag().toString().equalsIgnoreCase("crossIcon")) {
                        onBackPressed();
                    }
                    break;
                case R.id.nirghantaDrawer: {
                    listViewIcon.setVisibility(View.GONE);
                    drawerLayout.closeDrawer(drawer);
                    String screenTagNirghantaDrawer = "nirghantaDrawer";
                    transaction = manager.beginTransaction();
                    // Fully qualified because no import for Nirghanta is listed.
                    transaction.replace(R.id.homeFragment, new com.selvezo.Fragments.Nirghanta(), screenTagNirghantaDrawer);
                    transaction.addToBackStack(screenTagNirghantaDrawer);
                    transaction.commit();
                    break;
                }
                // The puja map and search branches push with a null back stack name through a
                // fresh transaction, and leave listViewIcon as it was.
                case R.id.pujaMap:
                    FragmentTransaction f = getSupportFragmentManager().beginTransaction();
                    f.replace(R.id.homeFragment, new PujaMapsAreaFragment(), "PujaMaps");
                    f.addToBackStack(null);
                    f.commit();
                    drawerLayout.closeDrawer(drawer);
                    break;

                case R.id.pujaPackagesDrawer: {
                    listViewIcon.setVisibility(View.GONE);
                    drawerLayout.closeDrawer(drawer);
                    String screenTagPujaPackagesDrawer = "pujaPackagesDrawer";
                    transaction = manager.beginTransaction();
                    transaction.replace(R.id.homeFragment, new PujaPackages(), screenTagPujaPackagesDrawer);
                    transaction.addToBackStack(screenTagPujaPackagesDrawer);
                    transaction.commit();
                    break;
                }
                // Favourites need a login; a guest sees a prompt instead, and the tab stays
                // inactive.
                case R.id.pujaPlanTab:
                    if (isLoggedIn()) {
                        String screenTagPujaPlan = "null";
                        if (pujaPlanTab.getTag().toString().equalsIgnoreCase("inActive")) {
                            screenTagPujaPlan = "favouritesTab";
                            setActive("favourites");
                            listViewIcon.setVisibility(View.GONE);
                            transaction = manager.beginTransaction();
                            transaction.replace(R.id.homeFragment, new Favourites(), screenTagPujaPlan);
                            transaction.addToBackStack(screenTagPujaPlan);
                            transaction.commit();

                        }
                    } else {
                        // Login from this prompt keeps Home open and sets the flag to true, so
                        // SignIn only finishes and returns here, where the two-second poll updates
                        // the drawer.
                        new AlertDialog.Builder(Home.this).setTitle("Sorry!").setMessage("Your are not logged in. Please login to view Favourite Pujas.")
                                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Constants.isFromAnotherActivity = true;
                                        startActivity(new Intent(Home.this, SignIn.class));
                                    }
                                }).setNegativeButton("Cancel", null)
                                .create().show();
                    }
                    break;
                // Starts VideoPlayer with a fixed video id under the "YoutubeID" extra, then
                // closes the drawer.
                case R.id.pujaSong:
                    Intent i = new Intent(getApplicationContext(), VideoPlayer.class);
                    i.putExtra("YoutubeID", "e76U3aUoeJk");
                    startActivity(i);
                    drawerLayout.closeDrawer(drawer);
                    break;

                // Tries the store app's market URI first; if no activity handles it, the same
                // details page for this package is opened over https instead.
                case R.id.rateUs:
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    break;
                // Opens the search screen with two empty arguments, tagged "Search", and closes
                // the drawer.
                case R.id.search_menu_item:
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.homeFragment, SearchBarFragment.newInstance("", ""), "Search");
                    ft.addToBackStack(null);
                    ft.commit();
                    drawerLayout.closeDrawer(drawer);
                    break;

                // Sharing needs a login. A logged-in user first sees the full-screen upload policy
                // dialog; Next opens the upload form, and My Uploads shows the user's earlier
                // uploads.
                case R.id.sharePujaDrawer:
                    drawerLayout.closeDrawer(drawer);
                    if (isLoggedIn()) {
                        // uDialog and dialog are fields so the nested listeners, and
                        // onActivityResult through the image field, can reach the dialogs opened
                        // here.
                        uDialog = new Dialog(Home.this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                        uDialog.setContentView(R.layout.user_upload_dialog);

                        final CheckBox iAgreeCb = uDialog.findViewById(R.id.iAgreeCb);
                        WebView uploadPolicy = uDialog.findViewById(R.id.uploadPolicy);
                        String htmlContentUploadPolicy =
                                "<html>\n" +
                                        "<body>\n" +
                                        "<div><strong>Sharadotsav Photo Uploading</strong></div>\n" +
                                        "<div><hr /></div>\n" +
                                        "<h4><strong>Photograph Upload Policy (Terms of Reference):</strong></h4>\n" +
                                        "<div><hr /></div>\n" +
                                        "<div>\n" +
                                        "<ol>\n" +
                                        "<li>The photographs should clearly bring out the <strong>Spirit of Durga Puja</strong>.</li>\n" +
                                        "<li>The Users can upload photos starting from <strong>11<sup>th</sup> October 2021</strong> to <strong>15<sup>th</sup> of October 2021</strong>.</li>\n" +
                                        "<li>A <strong>maximum of Five (5) images will be accepted</strong> from each user.</li>\n" +
                                        "<li>Once the image/s captured and uploaded the same photo can not be deleted.</li>\n" +
                                        "<li>Users will have to register on the Sharadotsav Mobile App</li>\n" +
                                        "<li>Please note, this is not a competition and hence no winners would be selected or declared.</li>\n" +
                                        "<li>Department of Tourism, Government of West Bengal reserves the right to publish or use any of the photographs uploaded.</li>\n" +
                                        "<li>All the photos uploaded would be treated as the exclusive property of Department of Tourism, Government of West Bengal and may or may not be displayed over a year on the Department's Website & Mobile App</li>\n" +
                                        "<li>Department of Tourism, Government of West Bengal or its consultant retain the right to make any changes to the event and/or the facility to upload the photos, Terms of Reference and in any matter related to it without any prior notice.</li>\n" +
                                        "<li>No edited photo(s) would be accepted and the user is discouraged from uploading any edited photo(s) and/or any photo(s) with any watermark on them. Any photo(s) uploaded outside of the mentioned theme and/or with any kind of marking (watermark) will NOT be accepted under any circumstances.</li>\n" +
                                        "</ol>\n" +
                                        "</div>\n" +
                                        "</body>\n" +
                                        "</html>";
                        // The charset in the MIME type lets the WebView read the HTML as UTF-8.
                        uploadPolicy.loadData(htmlContentUploadPolicy, "text/html; charset=utf-8", "UTF-8");

                        Button nextBtn = uDialog.findViewById(R.id.nextBtn);

                        // A policy accepted before is remembered, so the box starts ticked on
                        // later visits.
                        if (sp.getBoolean("isAgreedUploadPolicy", false)) {
                            iAgreeCb.setChecked(true);
                        }

                        nextBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Agreement is stored before the form opens; leaving the box
                                // unticked shows a message and keeps the policy dialog open.
                                if (iAgreeCb.isChecked()) {
                                    ed.putBoolean("isAgreedUploadPolicy", true);
                                    ed.apply();
                                    uDialog.dismiss();
                                    dialog = new Dialog(Home.this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                                    dialog.setContentView(R.layout.share_puja_layout);

                                    // The image's tag marks whether a photo is chosen: "0" here,
                                    // "1" once onActivityResult has shown a captured or picked
                                    // image.
                                    image = dialog.findViewById(R.id.imageToShare);
                                    image.setTag("0");
                                    final EditText email = dialog.findViewById(R.id.email);
                                    final EditText pujaTitle = dialog.findViewById(R.id.pujaTitle);

                                    // The gallery result comes back through onActivityResult under
                                    // IntentHelper.FILE_PICK_IMAGE_REQUEST_CODE.
                                    final Button selectGallery = dialog.findViewById(R.id.selectGallery);
                                    selectGallery.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            IntentHelper.chooseFileIntent(Home.this);
                                        }
                                    });

                                    // Tapping the image launches the camera; the photo comes back
                                    // under REQUEST_TAKE_PHOTO.
                                    image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dispatchTakePictureIntent();
                                        }
                                    });

                                    Button uploadBtn = dialog.findViewById(R.id.uploadBtn);

                                    uploadBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // All three inputs must be present before the email is
                                            // checked. The title is checked trimmed but sent as
                                            // typed, so "  Durga  " passes and is sent with its
                                            // spaces.
                                            if (!image.getTag().toString().equalsIgnoreCase("0") &&
                                                    !email.getText().toString().trim().equalsIgnoreCase("") &&
                                                    !pujaTitle.getText().toString().trim().equalsIgnoreCase("")) {
                                                if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                                                    // encodedImage and imgFileName are read at click
                                                    // time, so the latest photo captured or picked is
                                                    // the one sent.
                                                    sharePuja(dialog, encodedImage, imgFileName, email.getText().toString().trim(),
                                                            pujaTitle.getText().toString(), sp.getString("userId", ""));
                                                } else {
                                                    Constants.showSimpleMessage("Sorry", "Please enter a valid email address.", Home.this);
                                                }
                                            } else {
                                                Constants.showSimpleMessage("Sorry", "All fields are mandatory. ", Home.this);
                                            }
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    Constants.showSimpleMessage("Sorry!", "You have to agree to the Upload Policy to proceed.", Home.this);
                                }
                            }
                        });

                        // My Uploads closes the policy dialog and pushes the MyUploads fragment
                        // without the agreement check.
                        Button myUploadsBtn = uDialog.findViewById(R.id.myUploadsBtn);
                        myUploadsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uDialog.dismiss();
                                getSupportFragmentManager().beginTransaction().
                                        replace(R.id.homeFragment, new MyUploads(), "myUploads").
                                        addToBackStack("myUploads").commit();
                            }
                        });
                        uDialog.show();
                    } else {
                        new AlertDialog.Builder(Home.this).setTitle("Sorry!").setMessage("Your are not logged in. Please login to Share Puja.")
                                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Constants.isFromAnotherActivity = true;
                                        startActivity(new Intent(Home.this, SignIn.class));
                                    }
                                }).setNegativeButton("Cancel", null)
                                .create().show();
                    }
                    break;

                // The famous pujas tab's view id is sharingPujaTab.
                case R.id.sharingPujaTab:
                    String screenTagFamousPujas = "null";
                    if (famousPujaTab.getTag().toString().equalsIgnoreCase("inActive")) {
                        screenTagFamousPujas = "famousPujas";
                        setActive("famousPujas");
                        listViewIcon.setVisibility(View.GONE);
                        transaction = manager.beginTransaction();
                        transaction.replace(R.id.homeFragment, new FamousPujas(), screenTagFamousPujas);
                        transaction.addToBackStack(screenTagFamousPujas);
                        transaction.commit();
                    }
                    break;
            }
        }
    };
    /**
     * Name sent as file_name with the upload: the camera file's name, or a random number for a
     * gallery pick.
     */
    private String imgFileName;
    /**
     * Index into imagesBig for the next ad display; set by showBigAd.
     */
    private int imageNumber = 0;
    /**
     * Absolute path of the file the camera is asked to write to; set by createImageFile and read
     * back when the camera returns.
     */
    private String mCurrentPhotoPath;
    /**
     * Request codes that let onActivityResult tell the camera result from the share result.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_SHARE = 10;
    /*Variable Declarations*/
    private Dialog dialog, uDialog;
    /**
     * sp and ed both point at the "puja" preferences; every write in this class goes through ed
     * followed by apply.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    /**
     * The preview on the upload form; null until the form has been opened, which the photo
     * branches of onActivityResult check.
     */
    private ImageView image;
    /**
     * Base64 of the JPEG bytes for the chosen photo; sent as "img" in the upload.
     */
    private String encodedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and sp must be loaded before
        // initViews, which reads the "isFirst" flag.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sp = getSharedPreferences("puja", Context.MODE_PRIVATE);
        ed = sp.edit();
        initViews();
        // img2 is index 0, so showBigAd(0) shows img2 and showBigAd(1) shows img1.
        imagesBig.add(R.drawable.img2);
        imagesBig.add(R.drawable.img1);
        imagesBig.add(R.drawable.img3);
        imagesBig.add(R.drawable.img4);
        adFrame = findViewById(R.id.adFrame);
        adImg = findViewById(R.id.ad_image_view);
        View closeBtn = findViewById(R.id.closeBtn);
        // Closing the ad hides the overlay and clears its image, like dismissAd.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adFrame.setVisibility(View.GONE);
                adImg.setImageResource(0);
            }
        });

        // The runnable reads imageNumber when it runs, not when it is posted, so the latest
        // showBigAd index is the one shown.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                adFrame.setVisibility(View.VISIBLE);
                adImg.setImageResource(imagesBig.get(imageNumber));
            }
        };
        // ocl is already built by the time these run, since field initialisers run before
        // onCreate; its click code relies on manager, which initViews has just set.
        listViewIcon.setOnClickListener(ocl);
        menuIcon.setOnClickListener(ocl);
        pujaMaps.setOnClickListener(ocl);
        jagadharti.setOnClickListener(ocl);
        search.setOnClickListener(ocl);

        nirghantaDrawer.setOnClickListener(ocl);
        aboutPujaDrawer.setOnClickListener(ocl);
        contactUsDrawer.setOnClickListener(ocl);
        pujaPackagesDrawer.setOnClickListener(ocl);
        sharePujaDrawer.setOnClickListener(ocl);
        awardedPujasDrawer.setOnClickListener(ocl);
        emergencyContactsDrawer.setOnClickListener(ocl);
        crossBtnDrawer.setOnClickListener(ocl);
        logoutBtn.setOnClickListener(ocl);
        loginBtn.setOnClickListener(ocl);
        pujaSongDrawer.setOnClickListener(ocl);

        // The greeting uses the first word of the stored name: "Firstname Lastname" gives "Welcome
        // Firstname", an empty name gives "Welcome", and a name starting with a space keeps its
        // whole text because its first word is empty.
        if (isLoggedIn()) {
            logoutBtn.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            String userName = "";
            String name = sp.getString("name", "");
            if (!"".equals(name)) {
                if (!"".equals(name.split(" ")[0])) {
                    name = name.split(" ")[0];
                }
            }
            if (!"".equals(name)) {
                userName = " " + name;
            }

            userNameDrawer.setText("Welcome" + userName);
        } else {
            logoutBtn.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            userNameDrawer.setText("Welcome Guest");
            // Shown on every creation of Home while not logged in, with the launcher icon as its
            // image.
            new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE).setTitleText("You are logged in as guest!")
                    .setContentText("You will be able enjoy all the features of Sharadotsav with the exception of Uploading Photos, Adding Pujas to Favourite List & Providing Rating For Pujas.\n" +
                            "Please Login to avail these features.")
                    .setCustomImage(R.mipmap.ic_launcher_round).show();
        }
        // Starts the two-second polling loop that keeps the drawer's greeting and buttons in step
        // with login changes made elsewhere.
        checkIfLoggedIn();
        // The map screens show pujas only with location access, and photos are kept in external storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

        // The rate-us and tab listeners are set after the permission request; all of them share
        // ocl.
        rateUsDrawer.setOnClickListener(ocl);
        famousPujaTab.setOnClickListener(ocl);
        galleryTab.setOnClickListener(ocl);
        homeTab.setOnClickListener(ocl);
        eventsTab.setOnClickListener(ocl);
        pujaPlanTab.setOnClickListener(ocl);
    }

    /**
     * Posts a check two seconds ahead; each run updates the greeting and login or logout buttons
     * with the same rules as onCreate, then schedules the next run. The chain stops only when a
     * run finds the activity destroyed.
     */
    private void checkIfLoggedIn() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without this check the loop would keep running, and touching views, after Home
                // is gone.
                if (isDestroyed()) {
                    return;
                }
                if (isLoggedIn()) {
                    logoutBtn.setVisibility(View.VISIBLE);
                    loginBtn.setVisibility(View.GONE);
                    String userName = "";
                    String name = sp.getString("name", "");
                    if (!"".equals(name)) {
                        if (!"".equals(name.split(" ")[0])) {
                            name = name.split(" ")[0];
                        }
                    }
                    if (!"".equals(name)) {
                        userName = " " + name;
                    }
                    userNameDrawer.setText("Welcome" + userName);
                } else {
                    logoutBtn.setVisibility(View.GONE);
                    loginBtn.setVisibility(View.VISIBLE);
                    userNameDrawer.setText("Welcome Guest");
                }
                checkIfLoggedIn();
            }
        }, 2000);
    }

    /**
     * Pops the first entry and everything above it, which empties the back stack; an empty stack
     * is left as is.
     */
    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Looks up the views, shows the one-time search prompt and commits the starting "home" entry.
     * It depends on sp and on the layout from onCreate.
     */
    private void initViews() {
        screenName = findViewById(R.id.screenName);
        menuIcon = findViewById(R.id.menuIcon);
        listViewIcon = findViewById(R.id.homeListViewIcon);
        dropDownImage = findViewById(R.id.dropDownImage);
        // Tapping the drop-down image opens the search screen tagged "Home" with a null back stack
        // name, but only while isShown is false.
        dropDownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShown == false) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.homeFragment, SearchBarFragment.newInstance("", ""), "Home");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });
        // "isFirst" defaults to true, so the prompt shows until the user answers it once.
        if (sp.getBoolean("isFirst", true)) {
            new MaterialTapTargetPrompt.Builder(Home.this)
                    .setTarget(dropDownImage)
                    .setPrimaryText("Search Puja")
                    .setSecondaryText("Search for a specific puja")
                    .setFocalColour(getResources().getColor(R.color.colorAccent))
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt
                            .PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
                            // The prompt was answered, so it is not shown again
                            if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                                ed.putBoolean("isFirst", false);
                                ed.apply();
                            }
                        }
                    })
                    .show();
        }
        fragmentContainer = findViewById(R.id.homeFragment);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawer = findViewById(R.id.drawer);
        famousPujaTab = findViewById(R.id.sharingPujaTab);
        galleryTab = findViewById(R.id.galleryTab);
        homeTab = findViewById(R.id.homeTab);
        eventsTab = findViewById(R.id.eventsTab);
        pujaPlanTab = findViewById(R.id.pujaPlanTab);
        famousPujaText = findViewById(R.id.sharingPujaTabText);
        galleryText = findViewById(R.id.galleryTabText);
        eventsText = findViewById(R.id.eventsTabText);
        pujaPlanText = findViewById(R.id.pujaPlanTabText);
        famousPujaTabIcon = findViewById(R.id.sharingPujaTabIcon);
        galleryTabIcon = findViewById(R.id.galleryTabIcon);
        eventsTabIcon = findViewById(R.id.eventsTabIcon);
        pujaPlanTabIcon = findViewById(R.id.pujaPlanTabIcon);
        footer = findViewById(R.id.footer);
        // Keeping this instance lets the first screen stay the same HomeFragment while other
        // screens are pushed over it.
        homeFragment = new HomeFragment();
        manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(this);
        // The starting screen is itself added to the back stack, so the count is 1 at the root;
        // onBackPressed relies on that to offer exit instead of popping to an empty container.
        transaction = manager.beginTransaction();
        transaction.replace(R.id.homeFragment, homeFragment, "home");
        transaction.addToBackStack("home");
        transaction.commit();
        pujaMaps = findViewById(R.id.pujaMap);
        jagadharti = findViewById(R.id.jagadharti);
        search = findViewById(R.id.search_menu_item);
        nirghantaDrawer = findViewById(R.id.nirghantaDrawer);
        aboutPujaDrawer = findViewById(R.id.aboutPujaDrawer);
        contactUsDrawer = findViewById(R.id.contactUsDrawer);
        pujaPackagesDrawer = findViewById(R.id.pujaPackagesDrawer);
        sharePujaDrawer = findViewById(R.id.sharePujaDrawer);
        awardedPujasDrawer = findViewById(R.id.awardedPujasDrawer);
        emergencyContactsDrawer = findViewById(R.id.emergencyContactDrawer);
        crossBtnDrawer = findViewById(R.id.crossBtnDrawer);
        userNameDrawer = findViewById(R.id.userNameDrawer);
        logoutBtn = findViewById(R.id.logoutBtn);
        rateUsDrawer = findViewById(R.id.rateUs);
        loginBtn = findViewById(R.id.loginBtn);
        pujaSongDrawer = findViewById(R.id.pujaSong);
    }

    /**
     * Marks exactly one tab "active" and the rest "inActive", and swaps each icon and label colour
     * to match. The tags are what ocl checks before navigating, so this must run whenever the
     * shown screen changes. An unknown condition changes nothing.
     */
    @Override
    public void setActive(String condition) {
        switch (condition) {
            case "home":
                famousPujaTab.setTag("inActive");
                galleryTab.setTag("inActive");
                homeTab.setTag("active");
                eventsTab.setTag("inActive");
                pujaPlanTab.setTag("inActive");
                famousPujaTabIcon.setImageResource(R.drawable.sharing_puja);
                famousPujaText.setTextColor(getResources().getColor(R.color.headingText));
                // homeTab is itself the icon view, so its image is swapped directly, while the
                // other tabs have separate icon views.
                homeTab.setImageResource(R.drawable.home_selected);
                galleryTabIcon.setImageResource(R.drawable.gallery);
                eventsTabIcon.setImageResource(R.drawable.events);
                pujaPlanTabIcon.setImageResource(R.drawable.puja_plan);
                galleryText.setTextColor(getResources().getColor(R.color.headingText));
                eventsText.setTextColor(getResources().getColor(R.color.headingText));
                pujaPlanText.setTextColor(getResources().getColor(R.color.headingText));
                break;

            case "gallery":
                famousPujaTab.setTag("inActive");
                galleryTab.setTag("active");
                homeTab.setTag("inActive");
                eventsTab.setTag("inActive");
                pujaPlanTab.setTag("inActive");
                famousPujaTabIcon.setImageResource(R.drawable.sharing_puja);
                famousPujaText.setTextColor(getResources().getColor(R.color.headingText));
                homeTab.setImageResource(R.drawable.home);
                galleryTabIcon.setImageResource(R.drawable.gallery_selected);
                eventsTabIcon.setImageResource(R.drawable.events);
                pujaPlanTabIcon.setImageResource(R.drawable.puja_plan);
                galleryText.setTextColor(getResources().getColor(R.color.colorAccent));
                eventsText.setTextColor(getResources().getColor(R.color.headingText));
                pujaPlanText.setTextColor(getResources().getColor(R.color.headingText));
                break;
            case "events":
                famousPujaTab.setTag("inActive");
                galleryTab.setTag("inActive");
                homeTab.setTag("inActive");
                eventsTab.setTag("active");
                pujaPlanTab.setTag("inActive");
                famousPujaTabIcon.setImageResource(R.drawable.sharing_puja);
                famousPujaText.setTextColor(getResources().getColor(R.color.headingText));
                homeTab.setImageResource(R.drawable.home);
                galleryTabIcon.setImageResource(R.drawable.gallery);
                eventsTabIcon.setImageResource(R.drawable.events_selected);
                pujaPlanTabIcon.setImageResource(R.drawable.puja_plan);
                galleryText.setTextColor(getResources().getColor(R.color.headingText));
                eventsText.setTextColor(getResources().getColor(R.color.colorAccent));
                pujaPlanText.setTextColor(getResources().getColor(R.color.headingText));
                break;
            case "famousPujas":
                famousPujaTab.setTag("active");
                galleryTab.setTag("inActive");
                homeTab.setTag("inActive");
                eventsTab.setTag("inActive");
                pujaPlanTab.setTag("inActive");
                famousPujaTabIcon.setImageResource(R.drawable.sharing_puja_selected);
                famousPujaText.setTextColor(getResources().getColor(R.color.colorAccent));
                homeTab.setImageResource(R.drawable.home);
                galleryTabIcon.setImageResource(R.drawable.gallery);
                eventsTabIcon.setImageResource(R.drawable.events);
                pujaPlanTabIcon.setImageResource(R.drawable.puja_plan);
                galleryText.setTextColor(getResources().getColor(R.color.headingText));
                eventsText.setTextColor(getResources().getColor(R.color.headingText));
                pujaPlanText.setTextColor(getResources().getColor(R.color.headingText));
                break;
            case "favourites":
                famousPujaTab.setTag("inActive");
                galleryTab.setTag("inActive");
                homeTab.setTag("inActive");
                eventsTab.setTag("inActive");
                pujaPlanTab.setTag("active");
                famousPujaTabIcon.setImageResource(R.drawable.sharing_puja);
                famousPujaText.setTextColor(getResources().getColor(R.color.headingText));
                homeTab.setImageResource(R.drawable.home);
                galleryTabIcon.setImageResource(R.drawable.gallery);
                eventsTabIcon.setImageResource(R.drawable.events);
                pujaPlanTabIcon.setImageResource(R.drawable.puja_plan_selected);
                galleryText.setTextColor(getResources().getColor(R.color.headingText));
                eventsText.setTextColor(getResources().getColor(R.color.headingText));
                pujaPlanText.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            // The empty condition marks every tab inactive, for screens that belong to no tab.
            case "":
                famousPujaTab.setTag("inActive");
                galleryTab.setTag("inActive");
                homeTab.setTag("inActive");
                eventsTab.setTag("inActive");
                pujaPlanTab.setTag("inActive");
                famousPujaTabIcon.setImageResource(R.drawable.sharing_puja);
                famousPujaText.setTextColor(getResources().getColor(R.color.headingText));
                homeTab.setImageResource(R.drawable.home);
                galleryTabIcon.setImageResource(R.drawable.gallery);
                eventsTabIcon.setImageResource(R.drawable.events);
                pujaPlanTabIcon.setImageResource(R.drawable.puja_plan);
                galleryText.setTextColor(getResources().getColor(R.color.headingText));
                eventsText.setTextColor(getResources().getColor(R.color.headingText));
                pujaPlanText.setTextColor(getResources().getColor(R.color.headingText));
                break;
        }
    }

    /**
     * The "backIcon" tag makes the next tap on menuIcon act as a back press.
     */
    @Override
    public void setTopBar() {
        menuIcon.setTag("backIcon");
        menuIcon.setImageResource(R.drawable.back_icon);
    }

    /**
     * Keeps the 50 dp top margin for the header and removes the bottom one, for use while the
     * footer is hidden. On a density of 3.0, 50 dp becomes 150 px and 0 dp stays 0.
     */
    @Override
    public void setFragmentContainer() {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
        Resources r = getResources();
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());

        p.setMargins(0, top, 0, bottom);
        fragmentContainer.setLayoutParams(p);
    }

    /**
     * Hides the footer and the home tab icon; resetFooter brings both back.
     */
    @Override
    public void removeFooter() {
        footer.setVisibility(View.GONE);
        homeTab.setVisibility(View.GONE);
    }

    /**
     * The 10 ms delay runs the display on the next turn of the main thread. i must be 0 to 3, as
     * imagesBig has four entries, or the runnable fails when it reads the list.
     */
    @Override
    public void showBigAd(int i) {
        imageNumber = i;
        handler.postDelayed(runnable, 10);
    }

    /**
     * Only cancels a display that has not run yet; an ad already showing stays until closeBtn or
     * dismissAd hides it.
     */
    @Override
    public void removeAd() {
        handler.removeCallbacks(runnable);

    }

    /**
     * Restores the drawer-opening role of menuIcon that setTopBar replaced.
     */
    @Override
    public void resetTopBar() {
        menuIcon.setTag("menuIcon");
        menuIcon.setImageResource(R.drawable.home_menu_icon);
    }

    /**
     * Brings back the 60 dp bottom margin, which leaves room for the footer; at a density of 3.0
     * this is 150 px at the top and 180 px at the bottom.
     */
    @Override
    public void resetFragmentContainer() {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
        Resources r = getResources();
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, r.getDisplayMetrics());
        p.setMargins(0, top, 0, bottom);
        fragmentContainer.setLayoutParams(p);
    }

    @Override
    public void resetFooter() {
        footer.setVisibility(View.VISIBLE);
        homeTab.setVisibility(View.VISIBLE);
    }

    /**
     * At the root entry, the first press only warns and arms exitPressed; a second press within
     * two seconds finishes Home. With more entries, the default handling pops one.
     */
    @Override
    public void onBackPressed() {
        if (manager.getBackStackEntryCount() == 1) {
            if (exitPressed) {
                finish();
            } else {
                exitPressed = true;
                Toast toast = Toast.makeText(this, "Press again to exit.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // After 2000 ms the flag clears again, so a press at 2.5 s only shows the warning
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPressed = false;
                    }
                }, 2000);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registered in initViews, but takes no action when the back stack changes.
     */
    @Override
    public void onBackStackChanged() {

    }

    /**
     * Fragments set the header title through this and read it back with getScreenName.
     */
    @Override
    public void setScreenName(String screenNameText) {
        screenName.setText(screenNameText);
    }

    @Override
    public String getScreenName() {
        return screenName.getText().toString();
    }

    /**
     * false locks the drawer closed and true unlocks it; a null argument fails when it is unboxed.
     */
    @Override
    public void setDrawerEnabled(Boolean b) {
        if (!b) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Login state is only this stored flag, false when nothing has been saved.
     */
    @Override
    public boolean isLoggedIn() {
        return sp.getBoolean("isLoggedIn", false);
    }


    /**
     * Handles three results: a camera photo, a share target choice and a gallery pick. The two
     * photo branches fill the preview, its tag, encodedImage and imgFileName for the upload form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mCurrentPhotoPath was set by createImageFile just before the camera was launched. This
        // branch depends on it still holding that path. Both it and the form's image are gone when
        // the activity was recreated meanwhile, and the photo is then dropped with the form.
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO && image != null) {
            try {
                // The file is decoded at full size, so a very large photo can run out of memory,
                // which the catch below reports.
                Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The bitmap is compressed again as a quality-100 JPEG, and these bytes, not the
                // file on disk, are what gets uploaded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                image.setImageBitmap(bitmap);
                image.setTag("1");
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // NO_WRAP leaves out line breaks, so the Base64 text goes into the JSON string as
                // one piece.
                encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
                File file = new File(mCurrentPhotoPath);
                // The camera file's name, such as "PUJA_" plus its timestamp and ".jpg", is sent
                // as file_name.
                imgFileName = file.getName();
            } catch (OutOfMemoryError e) {
                Toast.makeText(this, "Memory full. Please release some memory and try again", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_SHARE) {
            // The returned intent names the app the user picked; it is logged, then reused as the
            // share intent itself.
            if (data != null) {
                Log.e("appName", data.getComponent().flattenToShortString().toLowerCase());
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent shareIntent = data;
                // The image path and description come from the preferences keys "shareImageURI"
                // and "shareDesc"; an empty path gives a file URI with no usable file.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sp.getString("shareImageURI", ""))));
                shareIntent.putExtra(Intent.EXTRA_TEXT, sp.getString("shareDesc", ""));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharadotsav");
                // The read and write grant flags travel with the intent to the app that receives
                // it.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(shareIntent);
            }
        } else if (resultCode == RESULT_OK && requestCode == IntentHelper.FILE_PICK_IMAGE_REQUEST_CODE && image != null) {
            // The picked image's content URI; an empty or missing one ends the handling with the
            // form left as it was.
            Uri filePath = data.getData();
            if (filePath == null || filePath.toString().isEmpty()) {
                return;
            }
            try {
                // The content resolver loads the whole image; the same JPEG re-encoding as the
                // camera branch follows.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                image.setImageBitmap(bitmap);
                image.setTag("1");
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
                // A gallery pick has no file name of its own, so a random number such as "0.4812…"
                // is used as file_name.
                imgFileName = String.valueOf(new Random().nextDouble());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other result, such as a cancelled capture, resets the tag to "0", so the form
            // asks for a photo again even if an earlier image is still shown.
            if (image != null) {
                image.setTag("0");
            }
        }
    }


    /**
     * Builds the target path for a new camera photo and records it in mCurrentPhotoPath; only the
     * folder is created here, the camera writes the file.
     */
    private File createImageFile() {
        // The name is "PUJA_", a yyyyMMdd_HHmmss timestamp and ".jpg".
        String imageFileName = "PUJA_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        // mkdir creates only the last folder level, under the external storage root.
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/Sharadotsav");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File image = new File(storageDir + "/" + imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks a camera app to write a full-size photo into the file from createImageFile, so the
     * result data is not needed and the path is read back from mCurrentPhotoPath.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no activity able to capture images, nothing happens and the form is unchanged.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                // The FileProvider authority is the app's package name.
                Uri photoURI = FileProvider.getUriForFile(Home.this, getPackageName(), photoFile);
                Log.e("photoFile", photoURI.getPath());
                // Each activity that can take the capture gets read and write access to the URI,
                // since the one the user picks is not known in advance.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Posts the photo and form fields as JSON to Constants.imgUploadUrl on a background thread
     * while a progress dialog blocks input, then reports the server's answer in a toast. The form
     * dialog is closed unless the result text contains "timeout".
     */
    private void sharePuja(final Dialog dialog, final String encodedImage, final String file_name, final String email, final String pujaTitle, final String userId) {
        // The connectivity check happens before any work; offline, nothing is sent.
        if (Constants.isOnline(this)) {
            new AsyncTask<String, Void, String>() {
                // The progress dialog is built when the task is created on the main thread, before
                // onPreExecute shows it.
                ProgressDialog pd = new ProgressDialog(Home.this);

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    pd.setMessage("Please wait...");
                    pd.setCanceledOnTouchOutside(false);
                    pd.setCancelable(false);
                    pd.show();
                }

                // Returns the response body on HTTP 200, the status reason text on other codes, or
                // the exception's message on a failure, so every outcome arrives in onPostExecute
                // as one string.
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        // The JSON keys userid, email, puja_name, file_name and img are what the
                        // upload sends; img is the whole Base64 image.
                        JSONObject jsonParam = new JSONObject();
                        jsonParam.put("userid", userId);
                        jsonParam.put("email", email);
                        jsonParam.put("puja_name", pujaTitle);
                        jsonParam.put("file_name", file_name);
                        jsonParam.put("img", encodedImage);

                        // The URL is the single argument given to execute.
                        URL url = new URL(strings[0]);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        // Both connecting and reading wait up to 30 seconds before failing with an
                        // exception.
                        urlConnection.setReadTimeout(30000);
                        urlConnection.setConnectTimeout(30000);
                        urlConnection.connect();
                        // The body is written as the bytes of the JSON text; the Base64 image and
                        // the keys are ASCII, so no characters are lost there.
                        DataOutputStream localDataOutputStream = new DataOutputStream(new BufferedOutputStream(urlConnection.getOutputStream()));
                        localDataOutputStream.writeBytes(jsonParam.toString());
                        localDataOutputStream.flush();
                        localDataOutputStream.close();
                        // Only 200 counts as success here; other success codes go to the
                        // reason-text branch.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            // Lines are joined without their line breaks, which does not change
                            // the meaning of the JSON.
                            while ((line = in.readLine()) != null) {
                                sb.append(line);
                            }
                            return sb.toString();
                        } else {
                            // A reason text such as "Not Found" is not JSON, so onPostExecute ends
                            // in its JSONException branch.
                            return urlConnection.getResponseMessage();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return e.getLocalizedMessage();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return e.getLocalizedMessage();
                    }
                }

                // The progress dialog is dismissed first, so it closes whatever the result. A
                // result containing "timeout" keeps the form open; any other result closes it
                // before parsing, so a failed parse leaves the form closed.
                @Override
                protected void onPostExecute(String s) {
                    pd.dismiss();
                    super.onPostExecute(s);
                    try {
                        if (s.contains("timeout")) {
                            Toast.makeText(Home.this, "Request timed out", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            JSONObject jo = new JSONObject(s);
                            // The server's fields are expected inside a "response" object; a
                            // missing one raises a JSONException.
                            jo = jo.getJSONObject("response");
                            // With no "status" field, "0" is assumed, which is handled as a
                            // failure.
                            String status = "0";
                            if (jo.has("status")) {
                                status = jo.getString("status");
                            }
                            if (status.equals("1")) {
                                Toast.makeText(Home.this, "Image uploaded successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                // On failure the first of "error", "msg" and "Message" that is
                                // present is shown; with none, a fixed retry message appears.
                                if (jo.has("error")) {
                                    Toast.makeText(Home.this, jo.getString("error"), Toast.LENGTH_LONG).show();
                                } else if (jo.has("msg")) {
                                    Toast.makeText(Home.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
                                } else if (jo.has("Message")) {
                                    Toast.makeText(Home.this, jo.getString("Message"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(Home.this, "Image not uploaded successfully. Please try again", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(Home.this, "Connection takes too long...", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Home.this, "Image not uploaded successfully. Please try again", Toast.LENGTH_LONG).show();
                    }
                }
            }.execute(Constants.imgUploadUrl);
        } else {
            // The form stays open with what was entered, so the user can try again.
            Constants.showSimpleMessage("Sorry!", "Network not available", this);
        }
    }


}
